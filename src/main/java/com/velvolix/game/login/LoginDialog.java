package com.velvolix.game.login;

import android.app.Activity;

import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.base.Gaia;

public class LoginDialog
{
	public static void showLoginDialog(Activity activity, Gaia gaia, GaiaEventListener listener)
	{
		throw new UnsupportedOperationException();
	}
}
