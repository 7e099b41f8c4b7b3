package com.velvolix.game.appserver;

import android.content.Context;

import com.velvolix.game.common.Const;
import com.velvolix.game.common.SdkHttpListener;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita.Base64;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Asks the game server for the token and user behind a 360 authorization code. The request's
 * data, {"code":...,"appKey":...}, and the answer, the JSON of QihooUserInfoAndTokenInfo, go as
 * Base64, URL-encoded, like the app's other requests to the game server.
 */
public class TokenInfoTask
{
	private static final String TOKEN_INFO_API = "/api/getTokenInfo.php?data=";

	private SdkHttpTask mSdkHttpTask;

	public static TokenInfoTask newInstance()
	{
		return new TokenInfoTask();
	}

	/**
	 * Answers the listener on the main thread, with null when the request or its JSON fails.
	 */
	public void doRequest(Context context, String code, String appKey, final TokenInfoListener listener)
	{
		String data = "{\"code\":\"" + code + "\",\"appKey\":\"" + appKey + "\"}";
		mSdkHttpTask = new SdkHttpTask(new SdkHttpListener()
		{
			@Override
			public void onResponse(String result)
			{
				QihooUserInfoAndTokenInfo tokenInfo = null;
				if (result != null)
				{
					try
					{
						byte[] json = Base64.decode(URLDecoder.decode(result, "UTF-8"));
						tokenInfo = QihooUserInfoAndTokenInfo.parseJson(new String(json, "UTF-8"));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				listener.onGotTokenInfo(tokenInfo);
			}

			@Override
			public void onCancelled()
			{
				// A cancelled request answers nobody.
			}
		});
		try
		{
			mSdkHttpTask.execute(Const.SERVER_ADDRESS + TOKEN_INFO_API
					+ URLEncoder.encode(Base64.encodeBytes(data.getBytes("UTF-8")), "UTF-8"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void doCancel()
	{
		if (mSdkHttpTask != null)
		{
			mSdkHttpTask.cancel(true);
			mSdkHttpTask = null;
		}
	}
}
