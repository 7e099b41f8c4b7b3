/*
 * Holds the settings package's SDK version label as one constant.
 */
package com.melbevio.android.p2p.sdk.settings;

public class Version {
	public static final String VERSION = "P2PeSdk: 1.0-RC2 $Rev: 412 $";
}
