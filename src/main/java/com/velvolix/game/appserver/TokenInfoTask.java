package com.velvolix.game.appserver;

import android.content.Context;

/**
 * Asks the game server for the token and user behind a 360 authorization code.
 */
public class TokenInfoTask
{
	public static TokenInfoTask newInstance()
	{
		throw new UnsupportedOperationException();
	}

	public void doRequest(Context context, String code, String appKey, TokenInfoListener listener)
	{
		throw new UnsupportedOperationException();
	}

	public void doCancel()
	{
		throw new UnsupportedOperationException();
	}
}
