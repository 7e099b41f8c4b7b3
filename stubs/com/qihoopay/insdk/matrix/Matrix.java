/*
 * Stand-in for the 360 game SDK (a sign-in and pay service): login (function_code 1) and pay
 * (function_code 2).
 */
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix
{
	/**
	 * The app key, from the manifest's meta-data QHOPENSDK_APPKEY.
	 */
	public static String getAppKey(Context context)
	{
		try
		{
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		}
		catch (android.content.pm.PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback)
	{
		switch (intent.getIntExtra("function_code", 0))
		{
			case 1:
				login(context, intent, callback);
				break;
			case 2:
				pay(context, intent, callback);
				break;
			default:
				break;
		}
	}

	// ---- Login ----

	/**
	 * Signs the player in at once and answers a new authorization code.
	 */
	private static void login(Context context, Intent intent, IDispatcherCallback callback)
	{
		String code = java.util.UUID.randomUUID().toString().replace("-", "");
		callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + code + "\"}}");
	}

	// ---- Pay ----

	private static void pay(Context context, Intent intent, IDispatcherCallback callback)
	{
		throw new UnsupportedOperationException();
	}
}
