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
	public static String getAppKey(Context context)
	{
		throw new UnsupportedOperationException();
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

	private static void login(Context context, Intent intent, IDispatcherCallback callback)
	{
		throw new UnsupportedOperationException();
	}

	// ---- Pay ----

	private static void pay(Context context, Intent intent, IDispatcherCallback callback)
	{
		throw new UnsupportedOperationException();
	}
}
