package com.velvolix.game.appserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A 360 user with the access token that the game server gave for it, as the JSON
 * {"access_token":...,"id":...,"name":...,"avatar":...}.
 */
public class QihooUserInfoAndTokenInfo extends QihooUserInfo
{
	private String accessToken;

	public String getAccess_Token()
	{
		return accessToken;
	}

	public String toJsonString()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("access_token", accessToken);
			json.put("id", getId());
			json.put("name", getName());
			json.put("avatar", getAvatar());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Null when the text is not such a JSON object.
	 */
	public static QihooUserInfoAndTokenInfo parseJson(String json)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			QihooUserInfoAndTokenInfo info = new QihooUserInfoAndTokenInfo();
			info.accessToken = jsonObject.optString("access_token", null);
			info.setId(jsonObject.optString("id", null));
			info.setName(jsonObject.optString("name", null));
			info.setAvatar(jsonObject.optString("avatar", null));
			return info;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
