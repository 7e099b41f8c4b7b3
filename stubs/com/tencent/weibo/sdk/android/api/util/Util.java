/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): the values that it saves, in its own
 * SharedPreferences file "tencent_weibo".
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util
{
	public static String getSharePersistent(Context context, String key)
	{
		return context.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).getString(key, "");
	}
}
