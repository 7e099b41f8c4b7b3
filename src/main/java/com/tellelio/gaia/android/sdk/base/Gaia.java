package com.tellelio.gaia.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;

import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.util.GaiaDialogViewer;
import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;

import java.util.Map;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Gaia's core: the state that initAll sets and the calls that the game and the viewers make.
 */
public abstract class Gaia
{
	protected String mApplicationId = null;
	protected String userAgent = null;

	private Resources resources = null;
	private String environment = null;
	private String applicationFullName = null;
	private String mApplicationPackageName = null;
	private CommonsHttpOAuthConsumer mOAuthConsumer = null;
	private boolean gotAccessToken = false;
	private String appVersionCode = null;
	private String appVersionName = null;
	private String dlMarket = null;
	private Boolean inAppBillingSupport = null;

	public static int getTimeoutForInternalHTTPConnection()
	{
		return 30000;
	}

	public Resources getResources()
	{
		return resources;
	}

	public void setResources(Resources resources)
	{
		this.resources = resources;
	}

	/**
	 * The id of the app's resource of that name and type, 0 where there is none.
	 */
	public int getResourceId(String name, String type)
	{
		return resources.getIdentifier(name, type, mApplicationPackageName);
	}

	public void setEnvironment(String environment)
	{
		this.environment = environment;
	}

	public String getApplicationId()
	{
		return mApplicationId;
	}

	public void setApplicationId(String applicationId)
	{
		mApplicationId = applicationId;
	}

	public void setApplicationFullName(String applicationFullName)
	{
		this.applicationFullName = applicationFullName;
	}

	public void setmApplicationPackageName(String packageName)
	{
		mApplicationPackageName = packageName;
	}

	public void setConsumer(String consumerKey, String consumerSecret)
	{
		mOAuthConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
	}

	public CommonsHttpOAuthConsumer getmOAuthConsumer()
	{
		return mOAuthConsumer;
	}

	public void setGotAccessToken(boolean gotAccessToken)
	{
		this.gotAccessToken = gotAccessToken;
	}

	public boolean isLoggedIn()
	{
		return gotAccessToken;
	}

	public String getAppVersionCode()
	{
		return appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode)
	{
		this.appVersionCode = appVersionCode;
	}

	public String getAppVersionName()
	{
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName)
	{
		this.appVersionName = appVersionName;
	}

	public String getDlMarket()
	{
		return dlMarket;
	}

	public void setDlMarket(String dlMarket)
	{
		this.dlMarket = dlMarket;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	/**
	 * Null until IabManager has answered.
	 */
	public Boolean isInAppBillingSupport()
	{
		return inAppBillingSupport;
	}

	public void setInAppBillingSupport(Boolean inAppBillingSupport)
	{
		this.inAppBillingSupport = inAppBillingSupport;
	}

	public abstract String getPsid();

	public abstract void setPsid(String psid);

	public abstract String getUserAgent();

	public abstract void initAll(Context ctx, Integer envId, Integer appId, Integer appName, Integer appSiteId);

	public abstract void finish(Activity act);

	public abstract void startWebViewer(Activity act, String url);

	public abstract void startSubWebViewer(Activity act, String url);

	public abstract void paymentLogin(Activity act, String userid, String m_product_id);

	public abstract String getVersion();

	public abstract void platformLogin(Activity act, GaiaEventListener listener);

	// ---- Platform calls (answered to the handler given) ----

	/**
	 * The member id that Gaia keeps, empty when it keeps none.
	 */
	public String getMemberId(Context ctx) { throw new UnsupportedOperationException(); }

	public boolean setAppdata(String field, String value, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getAppdata(String field, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean deleteAppdata(String field, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getPaymentIdAsync(Map<String, Object> payment, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getPaymentStatusAsync(String paymentId, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getCoin(Handler handler) { throw new UnsupportedOperationException(); }

	public boolean doVirtualCurrency(Map<String, Object> action, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean setActivity(String title, String url, String featureUrl, String webUrl, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean setMessage(Map<String, Object> message, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getFreeWordByGroupAsync(String group, int count, int startIndex, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getFreeWordByGroupIdAsync(String group, String id, int count, int startIndex, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean setFreeWordAsync(String group, String data, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean deleteFreeWordAsync(String group, String id, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getSelfRejectListAsync(int count, int startIndex, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getPersonRejectListAsync(String userId, int count, int startIndex, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean isSelfRejectedByAppAsync(String userId, int count, int startIndex, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getAppRejectInfoAsync(int count, int startIndex, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getFriendListAsync(int count, int startIndex, boolean hasApp, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getScoreAsync(Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getScoreAsync(String category, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean postScoreAsync(String value, Handler handler, Context ctx) { throw new UnsupportedOperationException(); }

	public boolean postScoreAsync(String value, String category, Handler handler, Context ctx) { throw new UnsupportedOperationException(); }

	public boolean getUserBasicInfoSelfAsync(Handler handler, Context ctx) { throw new UnsupportedOperationException(); }

	public boolean getUserBasicInfoFriendAsync(String userId, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getUserProfileSelfAsync(Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getUserProfileFriendAsync(String userId, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getUserThumbnailUrlFriendAsync(String userId, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getDesignatedUserBasicInfoAsync(String userId, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getDesignatedUserProfileAsync(String userId, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getUserBasicInfoFriendsAsync(int count, int startIndex, boolean hasApp, Handler handler) { throw new UnsupportedOperationException(); }

	public boolean getUserProfileFriendsAsync(int count, int startIndex, boolean hasApp, Handler handler) { throw new UnsupportedOperationException(); }

	public String getSettlementRealUrl() { throw new UnsupportedOperationException(); }

	public String getAvatarThumbnailURL() { throw new UnsupportedOperationException(); }

	public String getMinimailUrl() { throw new UnsupportedOperationException(); }

	public String getFriendInviteUrl() { throw new UnsupportedOperationException(); }

	// ---- Viewers and the platform's pages ----

	public void startDialogWebViewer(Activity act, String url)
	{
		new GaiaDialogViewer(act).loadUrl(url);
	}

	public void showLeaderBoard(Activity act)
	{
		startWebViewer(act, GaiaResourceManager._getInstance()._getString("gaia_leaderboard_url"));
	}

	public void showLeaderBoardCategory(Activity act, String category)
	{
		startWebViewer(act, GaiaResourceManager._getInstance()._getString("gaia_leaderboard_url") + "?category=" + Uri.encode(category));
	}

	public void showAchievement(Activity act)
	{
		startWebViewer(act, GaiaResourceManager._getInstance()._getString("gaia_achievement_url"));
	}

	public void showSapInfo(Activity act)
	{
		startWebViewer(act, GaiaResourceManager._getInstance()._getString("gaia_sapinfo_url"));
	}

	public void showInviteFriendDialog(Activity act)
	{
		startWebViewer(act, getFriendInviteUrl());
	}

	/**
	 * Hands the invitation (subject, then the body and the url as text) to a mail or messaging app
	 * that the user picks.
	 */
	public void showInviteFriendDialog(Activity act, String url, String subject, String body)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body + "\n" + url);
		act.startActivity(Intent.createChooser(intent, null));
	}
}
