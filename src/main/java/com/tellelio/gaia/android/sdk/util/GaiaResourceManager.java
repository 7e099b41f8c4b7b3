package com.tellelio.gaia.android.sdk.util;

import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;

/**
 * Gaia's strings by name, from the app's string resources.
 */
public class GaiaResourceManager
{
	private static final GaiaResourceManager sInstance = new GaiaResourceManager();

	public static GaiaResourceManager _getInstance()
	{
		return sInstance;
	}

	/**
	 * The app's string resource of that name, null where there is none (or before initAll).
	 */
	public String _getString(String key)
	{
		Gaia gaia = GaiaFactory.getGaia();
		if (gaia.getResources() == null || key == null)
		{
			return null;
		}
		int id = gaia.getResourceId(key, "string");
		return id == 0 ? null : gaia.getResources().getString(id);
	}
}
