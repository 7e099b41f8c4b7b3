package com.velvolix.game.login;

import android.app.Activity;

import com.velvolix.game.common.Const;
import com.velvolix.game.tools.DataSaveUtil;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.base.Gaia;

import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnity;

/**
 * Starts the login of this build's channel (Const.REGACCOUNTTYPE) and records it as the current
 * login type, which the next start reads back.
 */
public class LoginDialog
{
	public static void showLoginDialog(Activity activity, Gaia gaia, GaiaEventListener listener)
	{
		Const.CURRONT_REGACCOUNTTYPE = Const.REGACCOUNTTYPE;
		DataSaveUtil.saveSharePersistent(activity, "regAccountType", Const.REGACCOUNTTYPE);
		gaia.platformLogin(activity, listener != null ? listener : GaiaUnity.PLATFORM_LOGIN);
	}
}
