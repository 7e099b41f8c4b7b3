package com.melbevio.android.p2p.core;

/**
 * The Class Version.
 */
public class Version {
	/** The Constant VERSION. */
	public static final String VERSION = "P2PCore: 1.0-b3.0 $Rev: 10825 $";
}
