package jp.co.velmetia.gaia.android.sdk.unity;

import android.os.Handler;

import com.tellelio.gaia.android.sdk.GaiaEventListener;

import java.util.Map;

/**
 * Hands Gaia's answers to the Unity object that SetCallbackObjectName names.
 */
public class GaiaUnity
{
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

	public static void Initialize()
	{
		throw new UnsupportedOperationException();
	}

	public static void Information(String message)
	{
		throw new UnsupportedOperationException();
	}

	public static void Warning(String message)
	{
		throw new UnsupportedOperationException();
	}

	public static void Error(String message)
	{
		throw new UnsupportedOperationException();
	}

	public static void SetCallbackObjectName(String name)
	{
		throw new UnsupportedOperationException();
	}

	public static Map<String, Object> GetPaymentData(String jsonString)
	{
		throw new UnsupportedOperationException();
	}

	public static Map<String, Object> GetActionMap(String jsonString)
	{
		throw new UnsupportedOperationException();
	}

	public static Map<String, Object> GetMessageData(String jsonString)
	{
		throw new UnsupportedOperationException();
	}
}
