/*
 * Prepares the platform layer and launches its web viewers, payment and login. initAll does the
 * setup. It reads the app identifiers from string resources and stores drawable IDs in the shared
 * GaiaResourceIDManager. It decrypts the consumer key pair, records the app version and download
 * market, and captures a WebView's default user agent. It then starts PullInfoService.
 * getUserAgent later prefixes that captured agent's extra text with app, market, SDK and version
 * tags. The two viewer launchers route each URL by the tests in GaiaMelbevioJpUtil. Payment and
 * login are handed to manager classes.
 */
package com.tellelio.gaia.android.platform.entagjp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.velvolix.game.login.LoginManager;
import com.velvolix.game.payment.PaymentManager;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.GaiaMelbevioJpUtil;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.GaiaSubWebViewer;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.GaiaWebViewer;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.KeyManager;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.iab.IabManager;
import com.tellelio.gaia.android.sdk.util.GaiaCipher;
import com.tellelio.gaia.android.sdk.util.GaiaHex;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;
import com.tellelio.gaia.android.sdk.util.GaiaModeUtil;
import com.tellelio.gaia.android.sdk.util.GaiaResourceIDManager;
import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;
import com.tellelio.gaia.android.sdk.util.service.PullInfoService;

public class GaiaMelbevioJp extends GaiaMelbevioAdaptor {
	/**
	 * Stays null until setPsid is called; getPsid returns whatever was last set.
	 */
	private String pSid = null;

	@Override
	public String getPsid() {
		return pSid;
	}

	@Override
	public void setPsid(String psid) {
		pSid = psid;
	}

	@Override
	public String getUserAgent() {
		// Each step prepends, so the tags end up in the reverse of the order they are added.
		// Example: appId 10, versionCode 5, versionName 1.0, market android and extra text X give
		// "gaia_app_ver(5 1.0) gaia_dlm(android) gaia_sdk(2.6.0) gaia_appid(10) X".
		String add_param = GaiaResourceManager._getInstance()._getString(
				"user_agent_add");
		add_param = "gaia_appid(" + mApplicationId + ") " + add_param;
		add_param = "gaia_sdk(" + GaiaMelbevioJp.this.getVersion() + ") "
				+ add_param;
		add_param = "gaia_dlm(" + this.getDlMarket() + ") " + add_param;
		add_param = "gaia_app_ver(" + this.getAppVersionCode() + " "
				+ this.getAppVersionName() + ") " + add_param;

		// In debug mode every "sdk" in the base agent is replaced before the tags are appended;
		// otherwise the base agent is used unchanged.
		if (GaiaModeUtil._isDebugMode()) {
			return userAgent.replace("sdk", "HTCX06HT") + " " + add_param;
		} else {
			return userAgent + " " + add_param;
		}
	}

	@Override
	public void initAll(Context ctx, Integer envId, Integer appId,
			Integer appName, Integer appSiteId) {
		GaiaModeUtil._initialize(ctx);

		// obtain resource handler and package name
		setResources(ctx.getResources());
		// The Integer parameters are string resource IDs: their resolved values are stored here,
		// while the raw IDs go to the registry below.
		setEnvironment(ctx.getString(envId));
		setApplicationId(ctx.getString(appId));
		setApplicationFullName(ctx.getString(appName));
		setmApplicationPackageName(ctx.getPackageName());

		GaiaResourceIDManager resIDManager = GaiaResourceIDManager
				._getInstance();
		resIDManager._setEnvironment(envId);
		resIDManager._setApplicationID(appId);
		resIDManager._setApplicationFullName(appName);
		// appSiteId is optional; when it is null the registry's site ID is left as it was.
		if (appSiteId != null) {
			resIDManager._setApplicationSiteID(appSiteId);
		}
		// getResourceId resolves drawables by name; the viewers read these IDs later, for example
		// for the menu icons in GaiaSubWebViewer.
		resIDManager._setGaiaLogo(getResourceId("gaia_logo", "drawable"));
		resIDManager._setGaiaLogoS(getResourceId("gaia_logo_s", "drawable"));
		resIDManager._setGaiaGame(getResourceId("gaia_game", "drawable"));
		resIDManager._setGaiaGameDim(getResourceId("gaia_game_dim", "drawable"));
		resIDManager._setGaiaMenu(getResourceId("gaia_menu", "drawable"));
		resIDManager
				._setGaiaMenuDim(getResourceId("gaia_menu_dim", "drawable"));
		resIDManager._setGaiaBar(getResourceId("gaia_bar", "drawable"));
		resIDManager._setGaiaClose(getResourceId("gaia_close", "drawable"));
		resIDManager._setGaiaCloseDim(getResourceId("gaia_close_dim",
				"drawable"));
		resIDManager._setGaiaHeader(getResourceId("gaia_header", "drawable"));
		resIDManager._setMenuBack(getResourceId("gaia_ic_menu_back", "drawable"));
		resIDManager._setMenuClose(getResourceId("gaia_ic_menu_close",
				"drawable"));
		resIDManager._setMenuMygame(getResourceId("gaia_ic_menu_mygame",
				"drawable"));
		resIDManager._setMenuRefresh(getResourceId("gaia_ic_menu_refresh",
				"drawable"));

		KeyManager km = KeyManager._getInstance();
		// obtain consumerKey and secretKey
		km._init();
		// Both keys arrive from KeyManager as hex strings. They are decoded to bytes and
		// AES-decrypted with the application ID as the first argument, so setApplicationId must
		// already have run.
		setConsumer(
				GaiaCipher._decryptByAES(getApplicationId(), GaiaHex
						._decodeHex(km._goGetConsumerKey())),
				GaiaCipher._decryptByAES(getApplicationId(), GaiaHex
						._decodeHex(km._goGetSecretKey())));

		// Each initialisation starts from the state of having no access token.
		setGotAccessToken(false);

		// get application versionCode and versionName
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup fails, both version values keep whatever they held before and
			// only an error is logged.
			setAppVersionCode(packageInfo.versionCode + "");
			setAppVersionName(packageInfo.versionName);
		} catch (Exception e) {
			GaiaLogUtil
					.e("===========get application versionCode VersionName failed ."
							+ e.getMessage());
		}

		// get download market (AndroidManifest.xml)
		try {
			ApplicationInfo appliInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data. A missing or empty
			// dl_market leaves the current market unchanged.
			String market = appliInfo.metaData != null
					? appliInfo.metaData.getString("dl_market") : null;
			if ((market != null) && !("".equals(market))) {
				GaiaFactory.getGaia().setDlMarket(market);
				GaiaLogUtil.d("===========download market = " + market);
			}
		} catch (PackageManager.NameNotFoundException e) {
			GaiaLogUtil.d("initAll get dl_market NameNotFoundException : "
					+ e.getMessage());
		}

		// UA
		WebView wv = new WebView(ctx);
		// The WebView exists only to read its default user agent, which becomes the base that
		// getUserAgent extends.
		CookieSyncManager.createInstance(ctx);
		GaiaFactory.getGaia().setUserAgent(
				wv.getSettings().getUserAgentString());

		// The billing check depends on the market read just above, and runs only when that market
		// is exactly "android".
		if ("android".equals(GaiaFactory.getGaia().getDlMarket())) {
			IabManager.startCheckBillingSupported(ctx);
		}

		// The service gets the "pull_infor_url" resource string as its "url" extra.
		Intent intent = new Intent(ctx, PullInfoService.class);
		intent.putExtra("url", GaiaResourceManager
				._getInstance()._getString("pull_infor_url"));
		ctx.startService(intent);
	}

	@Override
	public void finish(Activity act) {
		// nothing
	}

	@Override
	public void startWebViewer(Activity act, String url) {
		// startWebViewer and startSubWebViewer each forward to the other when the util class says
		// the URL belongs there; only otherwise does each open its own activity.
		if (GaiaMelbevioJpUtil._isForSubWebViewerUrl(url)) {
			startSubWebViewer(act, url);
		} else {
			Intent intent = new Intent(act, GaiaWebViewer.class);
			intent.putExtra("url", url);
			act.startActivity(intent);
		}
	}

	@Override
	public void startSubWebViewer(Activity act, String url) {
		if (GaiaMelbevioJpUtil._isForWebViewerUrl(url)) {
			startWebViewer(act, url);
		} else {
			Intent intent = new Intent(act, GaiaSubWebViewer.class);
			intent.putExtra("url", url);
			act.startActivity(intent);
		}
	}

	@Override
	public void paymentLogin(final Activity act, final String userid,
			final String m_product_id) {

		// The Handler binds to the calling thread's Looper, so the caller needs one, as the UI
		// thread has. The worker thread only posts back, so PaymentManager.paymentManager runs on
		// the calling thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						PaymentManager
								.paymentManager(act, userid, m_product_id);
					}
				});
			}
		}).start();

	}

	@Override
	public String getVersion() {
		// This string is what getUserAgent puts in its gaia_sdk tag.
		return "2.6.0";
	}

	@Override
	public void platformLogin(Activity act, GaiaEventListener listener) {
		// A new LoginManager is made per call, and the listener receives its outcome.
		new LoginManager(act, listener).startLoginFor360();
	}
}
