/*
 * Stand-in for the Tencent Weibo SDK (a sign-in service): the user's profile. It answers at once,
 * {"data":{"head":...,"nick":...}}, made from the account's token.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI
{
	private final AccountModel account;

	public UserAPI(AccountModel account)
	{
		this.account = account;
	}

	public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> cls, int requestCode)
	{
		String token = account.getAccessToken();
		try
		{
			JSONObject data = new JSONObject().put("head", "head_" + token).put("nick", "weibo_" + token);
			callback.onResult(new ModelResult(new JSONObject().put("data", data)));
		}
		catch (JSONException e)
		{
			callback.onResult(null);
		}
	}
}
