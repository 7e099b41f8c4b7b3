package com.tellelio.gaia.android.platform.entagjp.sdk.util;

/**
 * Decides which viewer a URL of the platform belongs to.
 */
public class GaiaMelbevioJpUtil
{
	public static boolean _isForSubWebViewerUrl(String url)
	{
		throw new UnsupportedOperationException();
	}

	public static boolean _isForWebViewerUrl(String url)
	{
		throw new UnsupportedOperationException();
	}
}
