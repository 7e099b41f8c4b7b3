/*
 * Holds the SDK's version label as a single string constant.
 */
package com.melbevio.android.p2p.sdk;

public class Version {
	public static final String VERSION = "P2PeSdk: 1.0-b3.0 $Rev: 10825 $";
}
