/*
 * Builds a title-less Dialog holding a close button above a JavaScript-enabled WebView, plus a
 * spinner ProgressDialog shown while pages load. The constructor builds everything; loadUrl then
 * clears the cache, starts loading and shows the dialog. DefaultWebViewClient shows and hides the
 * spinner and records the last finished URL for getLoadUrl. Cancelling the dialog or pressing
 * close notifies the optional listener with code 11. Any dismissal stops and destroys the WebView,
 * so after that the instance's WebView is no longer usable.
 */
package com.tellelio.gaia.android.sdk.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvolix.game.ch_360.R;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;

public class GaiaDialogViewer
{
	private WebView webView;
	private Dialog dialog;
	private Context context;
	private ProgressDialog progressDialog;
	private String loadUrl;
	private GaiaEventListener eventListener;
	/**
	 * These match the values of the platform's MATCH_PARENT (-1) and WRAP_CONTENT (-2) layout
	 * constants.
	 */
	private static final int FILL_PARENT = -1;
	private static final int WRAP_CONTENT = -2;
	
	/**
	 * Optional width and height in pixels; only exactly two values override the computed size, and
	 * any other count is ignored.
	 */
	public GaiaDialogViewer(Context ctx, Integer... dialogWH)
	{
		context = ctx;
		configDialogViewer(dialogWH);
	}
	
	public void setEventListener(GaiaEventListener listener)
	{
		eventListener = listener;
	} 
	
	/**
	 * Replaces DefaultWebViewClient, so the spinner, the loadUrl tracking and the mailto/tel
	 * handling stop unless the new client provides them.
	 */
	public void setWebViewClient(WebViewClient cli)
	{
		webView.setWebViewClient(cli);
	}
	
	/**
	 * The key is the name the page's JavaScript sees; note that the argument order is the reverse
	 * of addJavascriptInterface.
	 */
	public void addJavaScript(String key, Object value)
	{
		webView.addJavascriptInterface(value, key);
	}
	
	public String getLoadUrl()
	{
		// Stays null until a page has finished loading.
		return this.loadUrl;
	} 
	
	private Display getDisplay(Context context) 
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}	
	 
	@SuppressLint("SetJavaScriptEnabled") private void configDialogViewer(Integer... dialogWH)
	{
		Gaia gaia = GaiaFactory.getGaia();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getText(gaia.getResourceId("progress_dialog_loading", "string")));
		progressDialog.setCancelable(false);
		 
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancel, from the back key or a touch outside, sends the same code 11 as the close
		// button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface d)
			{
				d.dismiss();
				if(eventListener != null) eventListener.notify(Integer.valueOf(11), null);
			}
		});
		
		Display display = getDisplay(context);
		
		// The height is 75% of the display height in landscape and 80% in portrait: a
		// 720-pixel-high landscape display gives 540, a 1280 portrait display gives 1024. The
		// width wraps its content unless overridden.
		Integer dialogH = 0;
		Integer dialogW = WRAP_CONTENT;
		
		if(display.getWidth()>display.getHeight())
		{
			//derating 75%
			dialogH = (int)(display.getHeight()*(0.75));
		}
		else
		{
			//derating 80%
			dialogH = (int)(display.getHeight()*(0.8));
		}
		
		if(dialogWH!=null && dialogWH.length == 2)
		{
			dialogW = dialogWH[0];
			dialogH = dialogWH[1];
		}
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setHorizontalGravity(Gravity.CENTER);
		layout.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		
		float tmpDensity = context.getResources().getDisplayMetrics().density;
		
		// Converts 5dp to pixels with rounding: at density 2.0 this is 5×2+0.5 = 10.5, truncated
		// to 10.
		layout.setPadding((int) (5.0f * tmpDensity + 0.5f), 0, 0, 0);
		
		//luna community
		if(context.getString(R.string.application_id).equals(GaiaResourceManager._getInstance()._getString("luna_community_appId")))
		{
			layout.setBackgroundColor(Color.rgb(255, 102, 153));
		}
		
		Button closeBtn = new Button(context);
		closeBtn.setText("close");
		closeBtn.setTextSize(12.0f);
		closeBtn.setGravity(Gravity.CENTER);
		// These params are replaced by closeBtnLayout when the button is added below.
		closeBtn.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, FILL_PARENT));
		
		/**
		 * enable button
		 */
		closeBtn.setEnabled(true);
		
		closeBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				closeDialog();
				if(eventListener != null) eventListener.notify(Integer.valueOf(11), null);
			}
		});

		LinearLayout.LayoutParams closeBtnLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//设置关闭按钮顶部margin
		closeBtnLayout.topMargin = (int) (5.0f * tmpDensity + 0.5f);
		//设置关闭按钮高度
		closeBtnLayout.height = (int) (36.0f * tmpDensity + 0.5f);
		closeBtnLayout.bottomMargin = 0;
		//设置关闭按钮向右对齐
		closeBtnLayout.gravity = Gravity.RIGHT;
		// Index 0 puts the button above the WebView, which is added at index 1.
		layout.addView(closeBtn,0,closeBtnLayout);
		
		// add web view and webViewParams  
		webView = new WebView(context)
		{
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event)
			{
				boolean consumed;
				// The back key walks back through the WebView history first; only when there is no
				// history does it fall through to default handling.
				if(keyCode == KeyEvent.KEYCODE_BACK && canGoBack())
				{
					goBack();
					consumed = true;
				}
				else 
				{
					consumed = super.onKeyDown(keyCode, event);
				}
				return consumed;
			}
		};
		webView.setWebViewClient( new DefaultWebViewClient());
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		layout.addView(webView,1,new LinearLayout.LayoutParams(dialogW,dialogH));

		dialog.setContentView(layout);
		// The width fills the parent. The height is button height plus four top margins plus the
		// WebView height: at density 2.0 with a 540 WebView, that is 72 + 4×10 + 540 = 652 pixels.
		dialog.getWindow().setLayout(FILL_PARENT, closeBtnLayout.height + closeBtnLayout.topMargin*4 + dialogH);
		
		// Runs on every dismissal, whether from close, cancel or closeDialog, and releases the
		// WebView there.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dismissedDialog)
			{
				webView.stopLoading();
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.destroy();
			}
		});
	}

	public void loadUrl(String url)
	{
		// clearCache(true) also deletes cached files on disk, so each call fetches the page fresh.
		webView.clearCache(true);
		webView.loadUrl(url);	 
		dialog.show();
	}

	public void closeDialog()
	{
		// Hides the spinner only if it is showing, then dismisses, which triggers the WebView
		// teardown.
		if(progressDialog.isShowing()) progressDialog.dismiss();	 
		dialog.dismiss();
	}

	public class DefaultWebViewClient extends WebViewClient
	{
		protected DefaultWebViewClient()
		{
		}
		
		@Override
		public void onPageStarted (WebView view, String url, Bitmap favicon)
		{
			// Shown on each page start, including the page after a redirect; onPageFinished
			// dismisses it.
			progressDialog.show();			
		}
		
		@Override
		public void onPageFinished(WebView wv, String url)
		{
			progressDialog.dismiss();
			loadUrl = url;
		}
		
		/**
		 * Turns mailto links into an ACTION_SEND email intent and tel links into an ACTION_VIEW
		 * dialer intent, returning true so the WebView does not load them. Any other URL returns
		 * false and loads in place.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean overridden = false;
			if (url.startsWith("mailto:"))
			{
				MailTo mt = MailTo.parse(url);
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[]
				{ mt.getTo() });
				i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
				i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
				// A mailto without a CC puts a null extra.
				i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]
				{ mt.getCc() });
				i.setType("message/rfc822");
				context.startActivity(i);
				view.reload();
				overridden = true;
			}
			else if (url.startsWith("tel:"))
			{
				Intent dialer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(dialer);
				overridden = true;
			}
			return overridden;
		}
	}
	
	/**
	 * Returns a new, unshown spinner separate from this viewer's own progressDialog; the caller
	 * shows and dismisses it.
	 */
	public ProgressDialog createLoadingDialog()
	{
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(GaiaFactory.getGaia().getResourceId("progress_dialog_loading", "string")));
		progressDialog.setCancelable(false);
		return progressDialog;
	}
}
