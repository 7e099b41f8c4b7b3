package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;

/**
 * Decides which viewer a URL of the platform belongs to: the game pages (under "gaia_game_url") go
 * to the sub viewer, the platform's other pages (under "gaia_top_url") to the main viewer. No URL
 * is for both.
 */
public class GaiaMelbevioJpUtil
{
	public static boolean _isForSubWebViewerUrl(String url)
	{
		return startsWith(url, "gaia_game_url");
	}

	public static boolean _isForWebViewerUrl(String url)
	{
		return startsWith(url, "gaia_top_url") && !_isForSubWebViewerUrl(url);
	}

	private static boolean startsWith(String url, String key)
	{
		String prefix = GaiaResourceManager._getInstance()._getString(key);
		return url != null && prefix != null && url.startsWith(prefix);
	}
}
