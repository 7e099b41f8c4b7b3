/*
 * Writes debug and error lines to the Android log, under the tag "Gaia" unless the caller names
 * another.
 */
package com.tellelio.gaia.android.sdk.util;

import android.util.Log;

public class GaiaLogUtil
{
	private static final String TAG = "Gaia";

	public static void d(String msg)
	{
		d(TAG, msg);
	}

	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void e(String msg)
	{
		e(TAG, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
