/*
 * Small static checks: whether airplane mode is on, whether a Gaia is the platform adaptor, and
 * whether a string is null or empty.
 */
package com.tellelio.gaia.android.sdk.util;

import android.content.Context;
import android.provider.Settings;

import com.tellelio.gaia.android.platform.entagjp.sdk.GaiaMelbevioAdaptor;
import com.tellelio.gaia.android.sdk.base.Gaia;

public class GaiaUtil
{
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneMode(Context context)
	{
		// A missing setting reads as 0, so it counts as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean _isMelbevioPlatform(Gaia gaia)
	{
		// False for null, as instanceof is for any null reference.
		return gaia instanceof GaiaMelbevioAdaptor;
	}

	public static boolean _isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
}
