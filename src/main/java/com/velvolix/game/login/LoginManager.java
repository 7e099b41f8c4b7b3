/*
 * Runs the login flow in stages. startLoginFor360 opens the login screen through Matrix, and
 * mLoginCallback turns the JSON reply into an authorization code. onGotAuthorizationCode shows a
 * progress dialog and starts a TokenInfoTask that exchanges the code, with this object as its
 * listener. onGotTokenInfo then retitles the dialog, and getLoginResultText saves the token and
 * user fields to shared preferences, notifies eventListener and closes the dialog. mProgress and
 * the task fields are shared between stages so each dialog's cancel listener can reach the running
 * task.
 */
package com.velvolix.game.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.velvolix.game.appserver.QihooUserInfoAndTokenInfo;
import com.velvolix.game.appserver.QihooUserInfoTask;
import com.velvolix.game.appserver.TokenInfoListener;
import com.velvolix.game.appserver.TokenInfoTask;
import com.velvolix.game.ch_360.R;
import com.velvolix.game.tools.DataSaveUtil;
import com.velvolix.game.tools.ProgressUtil;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginManager是用来控制登录流程的类
 */


public class LoginManager implements TokenInfoListener {

	/**
	 * Used to build the intent, read string resources and write preferences.
	 */
	private Context context;
	/**
	 * Receives the single success notification at the end of getLoginResultText.
	 */
	private GaiaEventListener eventListener;

	public LoginManager(Context context,GaiaEventListener listener) {
		this.context = context;
		this.eventListener = listener;
	}

	protected static final String RESPONSE_TYPE_CODE = "code";

	/**
	 * One dialog serves both stages: it is created for the token request, retitled for the user
	 * stage, and dismissed on a failed token or after saving.
	 */
	private ProgressDialog mProgress;

	/**
	 * Assigned only when the returned token is non-empty; getLoginResultText reads it.
	 */
	private QihooUserInfoAndTokenInfo mTokenInfo;
	private TokenInfoTask mTokenTask;
	private QihooUserInfoTask mUserInfoTask;

	/*
	 * 构造登录接口的Intent
	 * @param 一个bool值，true为横屏，false为竖屏
	 * 
	 * @param 一个bool值，true为启动登录界面就是透明背景，不会出现背景一闪而过的现象。false不透明背景，可能会出现一闪而过的现象。
	 */
	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
		Bundle bundle = new Bundle();
		// 这个是界面的方向标记。true是横屏，false是竖屏
		bundle.putBoolean("screen_orientation",isLandScape);
		// 这个用于指定界面背景透明标记。一般指定为true, 可避免出现短暂的白屏。
		bundle.putBoolean("login_bg_transparent",isBgTransparent);
		/** response_type是Authorization Code的模式,该模式可用于所有具有server端的应用，安全性更高 * */
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// 登录功能码
		bundle.putInt("function_code", 1);

		// The intent is not started directly but handed to Matrix.invokeActivity, so the result
		// comes back to mLoginCallback.
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 获取AccessToken
	 */
	public void onGotAuthorizationCode(String authorizationCode) {
		// A null or empty code does nothing, so no dialog appears, no request is sent and
		// eventListener is never notified.
		if (!TextUtils.isEmpty(authorizationCode)) {
			// A new task per call, kept in the field so the dialog's cancel listener can cancel
			// it.
			mTokenTask = TokenInfoTask.newInstance();
			mProgress = ProgressUtil.show(context, R.string.get_token_title,
					R.string.get_token_message,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (mTokenTask != null) {
								mTokenTask.doCancel();
							}
						}
					});
			System.out.println("请求应用服务器，用AuthorizationCode换取AccessToken");
			// Passing this as the listener routes the exchange result into onGotTokenInfo.
			mTokenTask.doRequest(context, authorizationCode,
					Matrix.getAppKey(context), this);
		}
	}

	/**
	 * 处理AuthorizationCode
	 */
	private String parseAuthorizationCode(String data) {
		System.out.println("从Json字符中获取授权码");
		String authorizationCode = null;
		// Returns null for empty data, a nonzero errno or any JSON error; for example
		// {"errno":0,"data":{"code":"abc"}} gives "abc", while {"errno":1} gives null.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				int errCode = jsonObject.getInt("errno");
				if (errCode == 0) {
					JSONObject jo = jsonObject.getJSONObject("data");
					// A missing data key makes getJSONObject throw JSONException, which the catch
					// handles, so the result stays null.
					if (jo != null)
						authorizationCode = jo.getString("code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("LoginManager", "parseAuthorizationCode=" + authorizationCode);
		return authorizationCode;
	}

	// 回调函数
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d("LoginManager", "mLoginCallback, data is " + data);
			// A null result passes straight through and is ignored by onGotAuthorizationCode.
			String authorizationCode = parseAuthorizationCode(data);
			onGotAuthorizationCode(authorizationCode);
		}
	};

	public void startLoginFor360() {
		// 构造登录界面的意图。
		Intent intent = getLoginIntent(true, true);
		// The two flags request landscape orientation and a transparent background.
		Matrix.invokeActivity(context, intent, mLoginCallback);
	}

	@Override
	public void onGotTokenInfo(QihooUserInfoAndTokenInfo tokenInfo) {
		// A null tokenInfo or an empty token only closes the dialog and sends no notification.
		if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getAccess_Token())) {
			System.out.println("应用服务器通过此方法返回AccessToken");
			mTokenInfo = tokenInfo;
			// The dialog is kept open but retitled, and its cancel listener now targets this task
			// instead of the token task.
			mUserInfoTask = QihooUserInfoTask.newInstance();
			ProgressUtil.setText(mProgress, context.getString(R.string.get_user_title),
					context.getString(R.string.get_user_message),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (mUserInfoTask != null) {
								mUserInfoTask.doCancel();
							}
						}
					});
			// Called for its side effects; the returned text is discarded.
			getLoginResultText();
		} else {
			ProgressUtil.dismiss(mProgress);
		}
	}

	private String getLoginResultText() {
		String result;
		// Nothing is saved or notified on this branch.
		if (mTokenInfo == null) {
			result = context.getString(R.string.nologin);
		} else {
			result = context.getString(R.string.formal_account);
			if (mTokenInfo != null && !TextUtils.isEmpty(mTokenInfo.getAccess_Token())) {
				result += "TokenInfo=" + mTokenInfo.toJsonString() + "\n\n";
				// The token info is serialized and parsed again, and the saved values are read
				// from that parsed copy.
				QihooUserInfoAndTokenInfo temp = QihooUserInfoAndTokenInfo.parseJson(mTokenInfo.toJsonString());
				DataSaveUtil.saveSharePersistent(context, "AccessToken_360", temp.getAccess_Token());
				// The id is prefixed with "360_", so an id of 12345 is stored as "360_12345".
				DataSaveUtil.saveSharePersistent(context, "UserID", "360_"+temp.getId());
				DataSaveUtil.saveSharePersistent(context, "UserNiceName", temp.getName());
				DataSaveUtil.saveSharePersistent(context, "UserAvatar", temp.getAvatar());
				GaiaLogUtil.d("UserID:360_"+temp.getId());

				// Cookies are flushed to storage before the listener is told the login finished.
				CookieSyncManager.getInstance().sync();
				// Code 2 with a null payload signals success; UserInfoUtil sends the same code
				// after saving its profile fields.
				eventListener.notify(Integer.valueOf(2), null);
				ProgressUtil.dismiss(mProgress);
				GaiaLogUtil.d("本地已经存有账号登录信息UserID： 360_"+temp.getId());
			}
		}
		return result;
	}
}
