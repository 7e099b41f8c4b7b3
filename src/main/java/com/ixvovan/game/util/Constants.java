package com.ixvovan.game.util;

public class Constants
{
	/** The OBB folder under the shared storage. */
	public static final String EXP_PATH = "/Android/obb/";
}
