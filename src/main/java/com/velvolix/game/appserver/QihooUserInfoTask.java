package com.velvolix.game.appserver;

public class QihooUserInfoTask
{
	public static QihooUserInfoTask newInstance()
	{
		throw new UnsupportedOperationException();
	}

	public void doCancel()
	{
		throw new UnsupportedOperationException();
	}
}
