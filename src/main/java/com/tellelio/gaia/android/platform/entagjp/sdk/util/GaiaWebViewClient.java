package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The viewers' WebViewClient: hands links that no page loads to another app.
 */
public class GaiaWebViewClient extends WebViewClient
{
	protected Context context;

	public GaiaWebViewClient(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		throw new UnsupportedOperationException();
	}
}
