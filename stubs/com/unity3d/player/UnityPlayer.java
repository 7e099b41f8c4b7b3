/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which this machine
 * lacks: a plain view and the members that GaiaUnityActivity calls.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer
{
	public UnityPlayer(Activity activity)
	{
	}

	public Bundle getSettings()
	{
		throw new UnsupportedOperationException();
	}

	public void init(int glesMode, boolean trueColor8888)
	{
	}

	public View getView()
	{
		throw new UnsupportedOperationException();
	}

	public void quit()
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void configurationChanged(Configuration newConfig)
	{
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		throw new UnsupportedOperationException();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		throw new UnsupportedOperationException();
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		throw new UnsupportedOperationException();
	}
}
