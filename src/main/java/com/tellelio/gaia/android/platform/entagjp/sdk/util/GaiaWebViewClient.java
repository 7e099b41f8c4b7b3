package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

	/**
	 * True when the link (mailto:, tel:, market:) went to another app, false when the viewer goes on
	 * with it.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("market:"))
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}
}
