/*
 * Abstract base for a platform SDK object. Plain setters and getters hold the app's identity,
 * resources, OAuth consumer and login flag, and subclasses supply initAll, login and the viewers.
 * Each platform call picks a method, an endpoint name and a path and goes through request, which
 * joins the server address, the endpoint string from GaiaResourceManager and the path. request
 * encodes any body as JSON and hands the call to a new GaiaAsyncRequest, whose answer reaches the
 * caller's Handler. The page methods look up a URL string by key and open it in the subclass's web
 * viewer.
 */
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

import com.tellelio.gaia.android.sdk.util.GaiaAsyncRequest;
import com.velvolix.game.common.Const;

import java.util.LinkedHashMap;

import org.json.JSONObject;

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
	/**
	 * Null until setConsumer is called.
	 */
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
		// Needs setResources and setmApplicationPackageName to have been called first.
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
		// Each call makes a new consumer that replaces the earlier one.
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
		// Reports only the flag set by setGotAccessToken; no token is checked here.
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
	public String getMemberId(Context ctx)
	{
		return ctx.getSharedPreferences("gaia", Context.MODE_PRIVATE).getString("member_id", "");
	}

	public boolean setAppdata(String field, String value, Handler handler)
	{
		// The field is both the last path segment and the only JSON key: field score with value 10
		// gives PUT …/@me/@self/@app/score with body {"score":"10"}.
		return request("PUT", "appdata", "/@me/@self/@app/" + field, map(field, value), handler);
	}

	public boolean getAppdata(String field, Handler handler)
	{
		return request("GET", "appdata", "/@me/@self/@app/" + field, null, handler);
	}

	public boolean deleteAppdata(String field, Handler handler)
	{
		return request("DELETE", "appdata", "/@me/@self/@app/" + field, null, handler);
	}

	/**
	 * The caller's map becomes the JSON body as given.
	 */
	public boolean getPaymentIdAsync(Map<String, Object> payment, Handler handler)
	{
		return request("POST", "payment", "/@me/@self/@app", payment, handler);
	}

	public boolean getPaymentStatusAsync(String paymentId, Handler handler)
	{
		return request("GET", "payment", "/@me/@self/@app/" + paymentId, null, handler);
	}

	public boolean getCoin(Handler handler)
	{
		return request("GET", "coin", "/@me/@self", null, handler);
	}

	public boolean doVirtualCurrency(Map<String, Object> action, Handler handler)
	{
		return request("POST", "virtualcurrency", "/@me/@self/@app", action, handler);
	}

	public boolean setActivity(String title, String url, String featureUrl, String webUrl, Handler handler)
	{
		// The four values go into the body in this order, under these names.
		return request("POST", "activities", "/@me/@self/@app",
				map("title", title, "url", url, "featureUrl", featureUrl, "webUrl", webUrl), handler);
	}

	public boolean setMessage(Map<String, Object> message, Handler handler)
	{
		return request("POST", "messages", "/@me/@outbox", message, handler);
	}

	public boolean getFreeWordByGroupAsync(String group, int count, int startIndex, Handler handler)
	{
		// Group g, count 20, start 1 gives the path /@me/@self/@app/g?count=20&startIndex=1.
		return request("GET", "freeword", "/@me/@self/@app/" + group + page(count, startIndex), null, handler);
	}

	public boolean getFreeWordByGroupIdAsync(String group, String id, int count, int startIndex, Handler handler)
	{
		return request("GET", "freeword", "/@me/@self/@app/" + group + "/" + id + page(count, startIndex), null, handler);
	}

	public boolean setFreeWordAsync(String group, String data, Handler handler)
	{
		return request("POST", "freeword", "/@me/@self/@app/" + group, map("data", data), handler);
	}

	public boolean deleteFreeWordAsync(String group, String id, Handler handler)
	{
		return request("DELETE", "freeword", "/@me/@self/@app/" + group + "/" + id, null, handler);
	}

	public boolean getSelfRejectListAsync(int count, int startIndex, Handler handler)
	{
		return request("GET", "rejectlist", "/@me/@self" + page(count, startIndex), null, handler);
	}

	public boolean getPersonRejectListAsync(String userId, int count, int startIndex, Handler handler)
	{
		return request("GET", "rejectlist", "/" + userId + "/@self" + page(count, startIndex), null, handler);
	}

	public boolean isSelfRejectedByAppAsync(String userId, int count, int startIndex, Handler handler)
	{
		// The user id goes into the path as given, with no encoding.
		return request("GET", "rejectlist", "/@app/@self/" + userId + page(count, startIndex), null, handler);
	}

	public boolean getAppRejectInfoAsync(int count, int startIndex, Handler handler)
	{
		return request("GET", "rejectlist", "/@app/@self" + page(count, startIndex), null, handler);
	}

	public boolean getFriendListAsync(int count, int startIndex, boolean hasApp, Handler handler)
	{
		// The paging part already opens the query with ?, so the filters join with &: count 10,
		// start 1, hasApp true gives /@me/@friends?count=10&startIndex=1&hasApp=true&fields=id.
		return request("GET", "person", "/@me/@friends" + page(count, startIndex) + "&hasApp=" + hasApp + "&fields=id", null, handler);
	}

	public boolean getScoreAsync(Handler handler)
	{
		return request("GET", "score", "/@me/@self/@app", null, handler);
	}

	public boolean getScoreAsync(String category, Handler handler)
	{
		return request("GET", "score", "/@me/@self/@app/" + category, null, handler);
	}

	public boolean postScoreAsync(String value, Handler handler, Context ctx)
	{
		// The context is handed on, but request uses it only for a GET, so this POST ignores it.
		return request("POST", "score", "/@me/@self/@app", map("value", value), handler, ctx);
	}

	public boolean postScoreAsync(String value, String category, Handler handler, Context ctx)
	{
		return request("POST", "score", "/@me/@self/@app/" + category, map("value", value), handler, ctx);
	}

	/**
	 * The player, whom GaiaAsyncRequest answers on the device from the saved login (through ctx).
	 */
	public boolean getUserBasicInfoSelfAsync(Handler handler, Context ctx)
	{
		// The empty rest leaves the URL as the server address plus the people endpoint string.
		return request("GET", "people", "", null, handler, ctx);
	}

	public boolean getUserBasicInfoFriendAsync(String userId, Handler handler)
	{
		return request("GET", "person", "/@me/@friends/" + userId, null, handler);
	}

	public boolean getUserProfileSelfAsync(Handler handler, Context ctx)
	{
		// The field filter is appended straight to the endpoint string.
		return request("GET", "people", "?fields=@all", null, handler, ctx);
	}

	public boolean getUserProfileFriendAsync(String userId, Handler handler)
	{
		return request("GET", "person", "/@me/@friends/" + userId + "?fields=@all", null, handler);
	}

	public boolean getUserThumbnailUrlFriendAsync(String userId, Handler handler)
	{
		return request("GET", "person", "/@me/@friends/" + userId + "?fields=thumbnailUrl", null, handler);
	}

	public boolean getDesignatedUserBasicInfoAsync(String userId, Handler handler)
	{
		return request("GET", "person", "/" + userId + "/@self", null, handler);
	}

	public boolean getDesignatedUserProfileAsync(String userId, Handler handler)
	{
		return request("GET", "person", "/" + userId + "/@self?fields=@all", null, handler);
	}

	public boolean getUserBasicInfoFriendsAsync(int count, int startIndex, boolean hasApp, Handler handler)
	{
		return request("GET", "person", "/@me/@friends" + page(count, startIndex) + "&hasApp=" + hasApp, null, handler);
	}

	public boolean getUserProfileFriendsAsync(int count, int startIndex, boolean hasApp, Handler handler)
	{
		return request("GET", "person", "/@me/@friends" + page(count, startIndex) + "&hasApp=" + hasApp + "&fields=@all", null, handler);
	}

	public String getSettlementRealUrl()
	{
		// Read from the resources on every call, not cached.
		return GaiaResourceManager._getInstance()._getString("gaia_settlement_real_url");
	}

	public String getAvatarThumbnailURL()
	{
		return GaiaResourceManager._getInstance()._getString("gaia_avatar_thumbnail_url");
	}

	public String getMinimailUrl()
	{
		return GaiaResourceManager._getInstance()._getString("gaia_minimail_url");
	}

	public String getFriendInviteUrl()
	{
		return GaiaResourceManager._getInstance()._getString("gaia_friend_invite_url");
	}

	/**
	 * Queues the request (GET, POST, PUT or DELETE) to the game server's endpoint of that name (the
	 * string api_endpoint_NAME) followed by rest, with the body as JSON; its answer goes to the
	 * handler. The context, handed to a GET, lets the player's own data be read from the saved login.
	 */
	private boolean request(String method, String endpoint, String rest, Map<String, Object> body, Handler handler, Context... ctx)
	{
		// The three parts are joined with nothing between them, so the endpoint string and rest
		// carry their own slashes; endpoint coin reads the string api_endpoint_coin.
		String url = Const.SERVER_ADDRESS + GaiaResourceManager._getInstance()._getString("api_endpoint_" + endpoint) + rest;
		// Every GET and DELETE here passes a null body, so only POST and PUT build JSON.
		String json = body == null ? null : new JSONObject(body).toString();
		GaiaAsyncRequest request = new GaiaAsyncRequest(handler);
		// Any method other than GET, POST or PUT is sent as a DELETE, and the body is not sent.
		if ("GET".equals(method))
		{
			// ctx reaches the GET as the varargs array, which is empty when the caller gave no
			// context.
			request._apiRequestGet(url, ctx);
		}
		else if ("POST".equals(method))
		{
			request._apiRequestPost(url, json);
		}
		else if ("PUT".equals(method))
		{
			request._apiRequestPut(url, json);
		}
		else
		{
			request._apiRequestDelete(url);
		}
		// Always true: the request is only handed off here, so success or failure reaches the
		// caller through the handler alone.
		return true;
	}

	private static String page(int count, int startIndex)
	{
		// Count 20 from index 1 gives ?count=20&startIndex=1, so it must start the query of the
		// path.
		return "?count=" + count + "&startIndex=" + startIndex;
	}

	/**
	 * The map of the names and values given in turn.
	 */
	private static Map<String, Object> map(Object... namesAndValues)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Takes the arguments in name and value pairs and needs an even count: map("title", t,
		// "url", u) gives {title=t, url=u}, with the LinkedHashMap keeping that order.
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			map.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return map;
	}

	// ---- Viewers and the platform's pages ----

	public void startDialogWebViewer(Activity act, String url)
	{
		// A new dialog viewer is made for each call.
		new GaiaDialogViewer(act).loadUrl(url);
	}

	public void showLeaderBoard(Activity act)
	{
		startWebViewer(act, GaiaResourceManager._getInstance()._getString("gaia_leaderboard_url"));
	}

	public void showLeaderBoardCategory(Activity act, String category)
	{
		// The category is URL-encoded so a space or & cannot break the query; "a b" is sent as
		// a%20b.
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
		// Takes the same viewer path as the other pages, with the URL from getFriendInviteUrl.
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
		// A chooser with a null title uses the system's default title and asks the user each time.
		act.startActivity(Intent.createChooser(intent, null));
	}
}
