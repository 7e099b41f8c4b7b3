/*
 * Bridges Gaia's request results to Unity. Initialize fills the public Handler fields, each bound
 * to its own Unity method name, and PLATFORM_LOGIN, which sends the login event code; all of them
 * stay null until Initialize runs. A request posts a Message to one of these handlers with what
 * set to success or error, and the handler turns it into JSON on the main looper and sends it with
 * UnitySendMessage. The target object name is read at send time. The remaining methods log under
 * one tag and turn Unity's JSON strings into maps.
 */
package jp.co.velmetia.gaia.android.sdk.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.util.GaiaAsyncRequest;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands Gaia's answers to the Unity object that SetCallbackObjectName names: each handler sends
 * its answer under a method name of its own, as JSON with the status and result, or the error.
 */
public class GaiaUnity
{
	/**
	 * Log tag for the logging methods and for JSON errors inside the handlers.
	 */
	private static final String TAG = "Unity";

	/**
	 * The Unity object that receives every message; "GaiaUnity" until SetCallbackObjectName
	 * changes it.
	 */
	private static String sCallbackObjectName = "GaiaUnity";

	/**
	 * Each handler is replaced by a fresh one whenever Initialize runs again; a request that still
	 * holds an old handler sends under the same method name.
	 */
	public static Handler SET_APPDATA;
	public static Handler GET_APPDATA;
	public static Handler DELETE_APPDATA;
	public static Handler GET_PAYMENT_ID_ASYNC;
	public static Handler GET_PAYMENT_STATUS_ASYNC;
	public static Handler GET_COIN;
	public static Handler DO_VIRTUAL_CURRENCY;
	public static Handler SET_ACTIVITY;
	public static Handler SET_MESSAGE;
	public static Handler GET_FREE_WORD_BY_GROUP_ASYNC;
	public static Handler GET_FREE_WORD_BY_GROUP_ID_ASYNC;
	public static Handler SET_FREE_WORD_ASYNC;
	public static Handler DELETE_FREE_WORD_ASYNC;
	public static Handler GET_SELF_REJECT_LIST_ASYNC;
	public static Handler GET_PERSON_REJECT_LIST_ASYNC;
	public static Handler IS_SELF_REJECTED_BY_APP_ASYNC;
	public static Handler GET_APP_REJECT_INFO_ASYNC;
	public static Handler GET_FRIEND_LIST_ASYNC;
	public static Handler GET_SCORE_ASYNC;
	public static Handler POST_SCORE_ASYNC;
	public static Handler GET_USER_BASIC_INFO_SELF_ASYNC;
	public static Handler GET_USER_BASIC_INFO_FRIEND_ASYNC;
	public static Handler GET_USER_PROFILE_SELF_ASYNC;
	public static Handler GET_USER_PROFILE_FRIEND_ASYNC;
	public static Handler GET_USER_THUMBNAIL_URL_FRIEND_ASYNC;
	public static Handler GET_DESIGNATED_USER_BASIC_INFO_ASYNC;
	public static Handler GET_DESIGNATED_USER_PROFILE_ASYNC;
	public static Handler GET_USER_BASIC_INFO_FRIENDS_ASYNC;
	public static Handler GET_USER_PROFILE_FRIENDS_ASYNC;
	public static Handler API_REQUEST_GET;
	public static Handler API_REQUEST_POST;
	public static Handler API_REQUEST_PUT;
	public static Handler API_REQUEST_DELETE;

	public static GaiaEventListener PLATFORM_LOGIN;

	/**
	 * Must run before any request uses these fields and before login uses PLATFORM_LOGIN, which
	 * LoginDialog takes when the caller passes no listener.
	 */
	public static void Initialize()
	{
		SET_APPDATA = callback("OnSetAppdata");
		GET_APPDATA = callback("OnGetAppdata");
		DELETE_APPDATA = callback("OnDeleteAppdata");
		GET_PAYMENT_ID_ASYNC = callback("OnGetPaymentIdAsync");
		GET_PAYMENT_STATUS_ASYNC = callback("OnGetPaymentStatusAsync");
		GET_COIN = callback("OnGetCoin");
		DO_VIRTUAL_CURRENCY = callback("OnDoVirtualCurrency");
		SET_ACTIVITY = callback("OnSetActivity");
		SET_MESSAGE = callback("OnSetMessage");
		GET_FREE_WORD_BY_GROUP_ASYNC = callback("OnGetFreeWordByGroupAsync");
		GET_FREE_WORD_BY_GROUP_ID_ASYNC = callback("OnGetFreeWordByGroupIdAsync");
		SET_FREE_WORD_ASYNC = callback("OnSetFreeWordAsync");
		DELETE_FREE_WORD_ASYNC = callback("OnDeleteFreeWordAsync");
		GET_SELF_REJECT_LIST_ASYNC = callback("OnGetSelfRejectListAsync");
		GET_PERSON_REJECT_LIST_ASYNC = callback("OnGetPersonRejectListAsync");
		IS_SELF_REJECTED_BY_APP_ASYNC = callback("OnIsSelfRejectedByAppAsync");
		GET_APP_REJECT_INFO_ASYNC = callback("OnGetAppRejectInfoAsync");
		GET_FRIEND_LIST_ASYNC = callback("OnGetFriendListAsync");
		GET_SCORE_ASYNC = callback("OnGetScoreAsync");
		POST_SCORE_ASYNC = callback("OnPostScoreAsync");
		GET_USER_BASIC_INFO_SELF_ASYNC = callback("OnGetUserBasicInfoSelfAsync");
		GET_USER_BASIC_INFO_FRIEND_ASYNC = callback("OnGetUserBasicInfoFriendAsync");
		GET_USER_PROFILE_SELF_ASYNC = callback("OnGetUserProfileSelfAsync");
		GET_USER_PROFILE_FRIEND_ASYNC = callback("OnGetUserProfileFriendAsync");
		GET_USER_THUMBNAIL_URL_FRIEND_ASYNC = callback("OnGetUserThumbnailUrlFriendAsync");
		GET_DESIGNATED_USER_BASIC_INFO_ASYNC = callback("OnGetDesignatedUserBasicInfoAsync");
		GET_DESIGNATED_USER_PROFILE_ASYNC = callback("OnGetDesignatedUserProfileAsync");
		GET_USER_BASIC_INFO_FRIENDS_ASYNC = callback("OnGetUserBasicInfoFriendsAsync");
		GET_USER_PROFILE_FRIENDS_ASYNC = callback("OnGetUserProfileFriendsAsync");
		API_REQUEST_GET = callback("OnApiRequestGet");
		API_REQUEST_POST = callback("OnApiRequestPost");
		API_REQUEST_PUT = callback("OnApiRequestPut");
		API_REQUEST_DELETE = callback("OnApiRequestDelete");
		PLATFORM_LOGIN = new GaiaEventListener()
		{
			@Override
			public void notify(Integer eventCode, Map<String, Object> extraParams)
			{
				// extraParams are dropped: Unity gets only the event code as text, or "null" when
				// the code is null.
				UnityPlayer.UnitySendMessage(sCallbackObjectName, "OnPlatformLogin", String.valueOf(eventCode));
			}
		};
	}

	/**
	 * A handler on the main looper that sends each answer of a request to Unity under that method.
	 */
	private static Handler callback(final String method)
	{
		// Bound to the main looper, so handleMessage runs on the main thread whichever thread
		// sends the message.
		return new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				JSONObject answer = new JSONObject();
				try
				{
					if (msg.what == GaiaAsyncRequest.STATUS_SUCCEED)
					{
						// A success Message must carry a String array of at least two items,
						// status then result, or the cast or index throws on the main thread;
						// {"200","x"} gives {"status":"200","result":"x"}, and a null item leaves
						// its key out, as JSONObject.put removes a name given null.
						String[] result = (String[]) msg.obj;
						answer.put("status", result[0]);
						answer.put("result", result[1]);
					}
					else if (msg.what == GaiaAsyncRequest.STATUS_ERROR)
					{
						// String.valueOf turns a null error into the text "null".
						answer.put("error", String.valueOf(msg.obj));
					}
					else
					{
						// Any other what value sends nothing at all.
						return;
					}
				}
				catch (JSONException e)
				{
					// A JSON failure is only logged; whatever was put before it is still sent,
					// possibly just {}.
					Log.e(TAG, e.toString());
				}
				UnityPlayer.UnitySendMessage(sCallbackObjectName, method, answer.toString());
			}
		};
	}

	public static void Information(String message)
	{
		Log.i(TAG, message);
	}

	public static void Warning(String message)
	{
		Log.w(TAG, message);
	}

	public static void Error(String message)
	{
		Log.e(TAG, message);
	}

	public static void SetCallbackObjectName(String name)
	{
		// Takes effect for every message sent after it, including those from handlers made
		// earlier.
		sCallbackObjectName = name;
	}

	/**
	 * These three entry points share one parser, so payment, action and message data all map the
	 * same way.
	 */
	public static Map<String, Object> GetPaymentData(String jsonString)
	{
		return jsonMap(jsonString);
	}

	public static Map<String, Object> GetActionMap(String jsonString)
	{
		return jsonMap(jsonString);
	}

	public static Map<String, Object> GetMessageData(String jsonString)
	{
		return jsonMap(jsonString);
	}

	/**
	 * The names and values of Unity's JSON object.
	 */
	private static Map<String, Object> jsonMap(String jsonString)
	{
		// Gson reads JSON numbers as Double here, so 3 comes back as 3.0; null or empty text gives
		// null, and malformed text throws JsonSyntaxException.
		return new Gson().fromJson(jsonString, new TypeToken<Map<String, Object>>() {}.getType());
	}
}
