package com.velvolix.game.appserver;

/**
 * The request for the 360 user that LoginManager may cancel. The token answer already carries the
 * user, so nothing starts it, and cancelling it has nothing to stop.
 */
public class QihooUserInfoTask
{
	public static QihooUserInfoTask newInstance()
	{
		return new QihooUserInfoTask();
	}

	public void doCancel()
	{
	}
}
