package com.tellelio.gaia.android.sdk.base;

import com.tellelio.gaia.android.platform.entagjp.sdk.GaiaMelbevioJp;

public class GaiaFactory
{
	private static final Gaia sGaia = new GaiaMelbevioJp();

	/**
	 * The one Gaia of the process.
	 */
	public static Gaia getGaia()
	{
		return sGaia;
	}
}
