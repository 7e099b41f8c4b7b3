/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): the values that it saves.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util
{
	public static String getSharePersistent(Context context, String key)
	{
		throw new UnsupportedOperationException();
	}
}
