package com.velvolix.game.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's saved settings, in one SharedPreferences file.
 */
public class DataSaveUtil
{
	private static final String PREFERENCES_NAME = "game_data";

	public static void saveSharePersistent(Context context, String key, String value)
	{
		SharedPreferences prefer = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefer.edit().putString(key, value).commit();
	}

	/**
	 * The saved value, "" where none is saved.
	 */
	public static String getSharePersistent(Context context, String key)
	{
		SharedPreferences prefer = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefer.getString(key, "");
	}
}
