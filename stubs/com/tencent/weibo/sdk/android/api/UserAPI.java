/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): the user's profile.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class UserAPI
{
	public UserAPI(AccountModel account)
	{
	}

	public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> cls, int requestCode)
	{
		throw new UnsupportedOperationException();
	}
}
