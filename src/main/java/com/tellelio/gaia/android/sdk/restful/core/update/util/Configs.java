/*
 * Supplies the settings for downloading the APK: a base URL built from the server address and a
 * string resource, and timeouts and a user agent taken from Gaia.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.content.Context;

import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.velvolix.game.common.Const;

/**
 * Where and how InstallUtils downloads the APK.
 */
public class Configs
{
	/**
	 * The game server's address followed by the "download_base_path" string.
	 */
	public static String getDownloadBaseUrl(Context context)
	{
		// getIdentifier returns 0 when the app has no string of that name, and getString(0) then
		// throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier("download_base_path", "string", context.getPackageName());
		return Const.SERVER_ADDRESS + context.getString(id);
	}

	public static int getConnectionTimeout(Context context)
	{
		// Connection and socket timeouts share this one value.
		return Gaia.getTimeoutForInternalHTTPConnection();
	}

	public static int getSoTimeout(Context context)
	{
		return Gaia.getTimeoutForInternalHTTPConnection();
	}

	public static String getUserAgent(Context context)
	{
		return GaiaFactory.getGaia().getUserAgent();
	}
}
