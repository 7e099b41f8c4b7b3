/*
 * Exposes one constant label string for this core build.
 */
package com.melbevio.android.p2p.core.settings;

public class Version {
	public static final String VERSION = "P2PCore: 1.0-RC2 $Rev: 400 $";
}
