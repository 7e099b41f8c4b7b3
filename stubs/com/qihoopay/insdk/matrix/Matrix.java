/*
 * Stand-in for the 360 game SDK (a sign-in and pay service): login (function_code 1) and pay
 * (function_code 2). The pay answers unpaid; only a test may set it to paid (answerPaid).
 */
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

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
					PackageManager.GET_META_DATA).metaData.getString("QHOPENSDK_APPKEY");
		}
		catch (PackageManager.NameNotFoundException e)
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
		String code = UUID.randomUUID().toString().replace("-", "");
		callback.onFinished("{\"errno\":0,\"data\":{\"code\":\"" + code + "\"}}");
	}

	// ---- Pay ----

	/**
	 * Set by tests alone; nothing in the app sets it. While it is false the pay answers unpaid.
	 */
	public static boolean answerPaid = false;

	/**
	 * Answers error_code 1 for a request that lacks what a charge needs, -1 (unpaid) for the rest,
	 * or 0 (paid) when a test set answerPaid.
	 */
	private static void pay(Context context, Intent intent, IDispatcherCallback callback)
	{
		String[] needed = { "access_token", "qihoo_user_id", "amount", "product_id", "app_user_id" };
		int code = answerPaid ? 0 : -1;
		String message = answerPaid ? "paid " + intent.getStringExtra("amount") : "not paid: no pay service here";
		for (String key : needed)
		{
			String value = intent.getStringExtra(key);
			if (value == null || value.length() == 0)
			{
				code = 1;
				message = "the pay request lacks " + key;
			}
		}
		callback.onFinished("{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}");
	}
}
