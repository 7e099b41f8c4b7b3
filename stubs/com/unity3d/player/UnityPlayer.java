/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which this machine
 * lacks: a plain view, the members that GaiaUnityActivity calls, and UnitySendMessage, which
 * prints each message that the app sends to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer
{
	private final View view;
	private final Bundle settings = new Bundle();

	/**
	 * What the engine was last told (pause, resume, a key, a configuration), for the host to see.
	 */
	public static String lastEvent;

	public UnityPlayer(Activity activity)
	{
		view = new View(activity);
	}

	public Bundle getSettings()
	{
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888)
	{
	}

	public View getView()
	{
		return view;
	}

	public void quit()
	{
	}

	public void pause()
	{
		lastEvent = "pause";
	}

	public void resume()
	{
		lastEvent = "resume";
	}

	public void configurationChanged(Configuration newConfig)
	{
		lastEvent = "configurationChanged " + newConfig.orientation;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		lastEvent = "keyDown " + keyCode;
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		lastEvent = "keyUp " + keyCode;
		return true;
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
