package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.content.Context;

/**
 * Where and how InstallUtils downloads the APK.
 */
public class Configs
{
	public static String getDownloadBaseUrl(Context context)
	{
		throw new UnsupportedOperationException();
	}

	public static int getConnectionTimeout(Context context)
	{
		throw new UnsupportedOperationException();
	}

	public static int getSoTimeout(Context context)
	{
		throw new UnsupportedOperationException();
	}

	public static String getUserAgent(Context context)
	{
		throw new UnsupportedOperationException();
	}
}
