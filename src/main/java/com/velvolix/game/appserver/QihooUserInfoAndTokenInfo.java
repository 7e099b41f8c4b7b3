package com.velvolix.game.appserver;

/**
 * A 360 user with the access token that the game server gave for it.
 */
public class QihooUserInfoAndTokenInfo extends QihooUserInfo
{
	public String getAccess_Token()
	{
		throw new UnsupportedOperationException();
	}

	public String toJsonString()
	{
		throw new UnsupportedOperationException();
	}

	public static QihooUserInfoAndTokenInfo parseJson(String json)
	{
		throw new UnsupportedOperationException();
	}
}
