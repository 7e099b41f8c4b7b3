/*
 * Hosts a WebView screen for the Gaia platform. onCreate stops at once in airplane mode; otherwise
 * it builds one of two header layouts (depending on whether the platform is Melbevio), sets the
 * user agent through the shared Gaia object, and loads the "url" extra or a configured default.
 * Header buttons and the options menu send the same WebView to configured pages, go back, reload
 * or close the activity. ClientWeb intercepts login and sub-viewer links, and it redirects
 * settlement pages when in-app billing is unsupported. Two JavaScript bridges let pages show HTML
 * or start a purchase; each runs on the UI thread and only while isOwnPage accepts the current
 * URL.
 */
package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvolix.game.ch_360.R;
import com.velvolix.game.common.Const;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita.Javascript4Proguard;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.iab.IabManager;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;
import com.tellelio.gaia.android.sdk.util.GaiaResourceIDManager;
import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;
import com.tellelio.gaia.android.sdk.util.GaiaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class GaiaWebViewer extends Activity 
{
    private ImageView imv_return_game;
    private ImageView imv_logo;
    private ImageView imv_menu;
    private ImageView imv_my_page;
    private ImageView imv_game_top;
    private ImageView btn_htmlsource;
    private WebView webView;
    /**
     * Stays null unless a subclass sets it. createLayoutForMelbevio falls back to a ClientWeb when
     * it is still null.
     */
    private WebViewClient webViewClient = null;
    private GaiaResourceIDManager resIDManager = GaiaResourceIDManager._getInstance();
    
    /**
     * This only takes effect if it is called before onCreate builds the layout. The client is
     * attached once in createLayoutForMelbevio, so a later call changes the field but not the
     * WebView.
     */
    protected void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }
    
    protected WebView getWebView() {
        return this.webView;
    }
    
    /**
     * Menu.FIRST is 1, so the three item ids are 1, 2 and 3. onOptionsItemSelected tells the items
     * apart by these ids.
     */
    private  final int MENU_MYGAME = Menu.FIRST;
    private  final int MENU_BACK   = MENU_MYGAME +1;
    private  final int MENU_RELOAD = MENU_BACK + 1;
    /**
     * This is read from the "UseBrowserHistory" extra and defaults to true. When it is false, Back
     * skips WebView history and goes straight to the activity's default handling.
     */
    private boolean useBrowserHistory = true;

    /**
     * Decodes the resource through Gaia's Resources rather than this activity's own, then wraps it
     * as a drawable for the menu item.
     */
    private void setMenuIcon(MenuItem menu, int resId){
		Gaia gaia = GaiaFactory.getGaia();
    	Bitmap bmp = BitmapFactory.decodeResource(gaia.getResources(), resId);
        BitmapDrawable bmpDraw=new BitmapDrawable( gaia.getResources(),bmp);
        menu.setIcon(bmpDraw);
    }

    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      GaiaLogUtil.d("onCreate");
      Gaia gaia = GaiaFactory.getGaia();
      // In airplane mode the activity shows a toast and finishes without building a layout, so
      // webView stays null on this path.
      if (GaiaUtil.isAirplaneMode(this)) {
          Toast.makeText(this, getString(gaia.getResourceId("toast_airplane_mode", "string")), Toast.LENGTH_LONG).show();
          finish();
      }
      else {
          createLayoutForMelbevio();
          WebSettings webSettings = webView.getSettings();
          // The WebView's default agent is passed to Gaia first, and whatever Gaia returns is set
          // back. This has to happen before loadUrl so the first request already carries that
          // agent.
          gaia.setUserAgent(webSettings.getUserAgentString());
          webSettings.setUserAgentString(gaia.getUserAgent());
          Intent intent = getIntent();
          String view_url = intent.getStringExtra("url");
          // A missing "url" extra falls back to the configured app_webviewer_url string.
          if (view_url == null) view_url = GaiaResourceManager._getInstance()._getString("app_webviewer_url");
          useBrowserHistory = intent.getBooleanExtra("UseBrowserHistory",true);
          
          GaiaLogUtil.d(view_url);
          webView.loadUrl(view_url);
      }
    }

    private void createLayoutForMelbevio(){
    	Gaia gaia = GaiaFactory.getGaia();
    	// requestWindowFeature must come before setContentView, or the framework rejects the
    	// request.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	if (GaiaUtil._isMelbevioPlatform(gaia)) {
    		this.setContentView(gaia.getResourceId("gaia_jp_web_viewer_new", "layout"));
    		imv_return_game = (ImageView) this.findViewById(gaia.getResourceId("gaia_imv_return_game", "id"));
    		imv_menu = (ImageView) this.findViewById(gaia.getResourceId("imv_gaia_menu", "id"));
    		imv_logo = (ImageView) this.findViewById(gaia.getResourceId("imv_gaia_logo", "id"));
            imv_my_page = (ImageView)this.findViewById(gaia.getResourceId("imv_gaia_mypage", "id"));
            imv_game_top = (ImageView)this.findViewById(gaia.getResourceId("imv_gaia_gametop", "id"));

    		imv_return_game.setOnClickListener(new ClickListener());
    		imv_return_game.setOnTouchListener(new BtnTouchListerner());
    		imv_menu.setOnClickListener(new ClickListener());
    		imv_menu.setOnTouchListener(new BtnTouchListerner());
    		imv_logo.setOnClickListener(new ClickListener());    
    		imv_logo.setOnTouchListener(new BtnTouchListerner());
            imv_my_page.setOnClickListener(new ClickListener());
            imv_my_page.setOnTouchListener(new BtnTouchListerner());
            imv_game_top.setOnClickListener(new ClickListener());
            imv_game_top.setOnTouchListener(new BtnTouchListerner());

            // When nobody is logged in, the three member-only buttons start in their dim images.
            // BtnTouchListerner never swaps them back, so they stay dim.
            if(!gaia.isLoggedIn()){
             	_btnImageChange(imv_game_top, gaia.getResourceId("new_gaia_top_dim", "drawable"));
                _btnImageChange(imv_my_page, gaia.getResourceId("new_gaia_mypage_dim", "drawable"));
                _btnImageChange(imv_menu, gaia.getResourceId("gaia_menu_dim", "drawable"));
            } 
    	}else{
    		this.setContentView(gaia.getResourceId("gaia_jp_web_viewer", "layout"));
    		imv_return_game = (ImageView) this.findViewById(gaia.getResourceId("gaia_imv_return_game", "id"));
    		imv_menu = (ImageView) this.findViewById(gaia.getResourceId("imv_gaia_menu", "id"));
    		imv_logo = (ImageView) this.findViewById(gaia.getResourceId("imv_gaia_logo", "id"));

    		imv_return_game.setOnClickListener(new ClickListener());
    		imv_return_game.setOnTouchListener(new BtnTouchListerner());
    		imv_menu.setOnClickListener(new ClickListener());
    		imv_menu.setOnTouchListener(new BtnTouchListerner());
    		imv_logo.setOnClickListener(new ClickListener());
            imv_logo.setOnTouchListener(new BtnTouchListerner());
    	}
		// Both layouts must contain a view with id gaia_webview. Everything after this line uses
		// the field.
		this.webView = (WebView)this.findViewById(gaia.getResourceId("gaia_webview", "id"));
    	
        if (webViewClient == null) {
            webViewClient = new ClientWeb(this);
        }
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setPluginsEnabled(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Both bridges are exposed to any loaded page. Their methods check isOwnPage before doing
        // anything.
        this.webView.addJavascriptInterface(new WebViewerJavaScriptInterface(), "gaia_sdk");
        // The handler is built with a null payload, so doInAppBilling adds only the order id to
        // the purchase string.
        this.webView.addJavascriptInterface(new JsHandler(null), "jsEventHandler");
    }
    
    public void onResume() {
	      super.onResume();
    }
    
    public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
    }

    public boolean onKeyDown (int keyCode, KeyEvent event){
    	boolean ret;
    	if (!useBrowserHistory) {
    		ret = super.onKeyDown(keyCode,event);
    	} else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
    		webView.goBack();
    		ret =true;
    	}
    	else {
    		ret= super.onKeyDown(keyCode, event);
    	}
    	return ret;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        Gaia gaia = GaiaFactory.getGaia();
    	boolean ret = super.onCreateOptionsMenu(menu);
        MenuItem bMenuItem = menu.add(0,MENU_MYGAME, 0,this.getString(gaia.getResourceId("btn_my_game", "string")));
        setMenuIcon(bMenuItem,resIDManager._getMenuMygame());
    	bMenuItem = menu.add(0,MENU_BACK , 0,this.getString(gaia.getResourceId("btn_return", "string")));
    	setMenuIcon(bMenuItem,resIDManager._getMenuBack());
    	bMenuItem = menu.add(0,MENU_RELOAD, 0,this.getString(gaia.getResourceId("btn_reload", "string")));
       	setMenuIcon(bMenuItem,resIDManager._getMenuRefresh());
   	  	return ret;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Each branch falls through to the superclass call, so its return value is reported for
    	 // every item, including the three added here.
    	 if (item.getItemId() == this.MENU_BACK){
    		 if (webView.canGoBack()){
    			 webView.goBack();
    		 }
    	 }else if (item.getItemId() == this.MENU_RELOAD){
    		 webView.reload();
    	 }else if (item.getItemId() == this.MENU_MYGAME){
 	         webView.loadUrl(GaiaResourceManager._getInstance()._getString("gaia_mygame_url"));
    	 }
    	 return super.onOptionsItemSelected(item);
    }

    
    class ClickListener implements View.OnClickListener
    {
		@Override
        public void onClick(View v) 
        {	
			Gaia gaia = GaiaFactory.getGaia();
			// The logo and return buttons act whatever the login state is. The menu, my page and
			// game top buttons only act once Gaia reports a login.
			if (v.getId() == gaia.getResourceId("imv_gaia_logo", "id")) {
				webView.loadUrl(GaiaResourceManager._getInstance()._getString("gaia_top_url"));
			}else if (v.getId() == gaia.getResourceId("gaia_imv_return_game", "id")) {
				finish();
			} else if (gaia.isLoggedIn() && v.getId() == gaia.getResourceId("imv_gaia_menu", "id")) {
				// The menu button does not navigate. It calls a kinouShow1 function that the
				// loaded page must define.
				webView.loadUrl("javascript:kinouShow1();");
			} else if (v == btn_htmlsource) {
                // This is an example of how to extract HTML source from WebView object.
                webView.loadUrl("javascript:window.gaia_sdk.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			} else if (gaia.isLoggedIn() && v.getId() == gaia.getResourceId("imv_gaia_mypage", "id")) {
				webView.loadUrl(GaiaResourceManager._getInstance()._getString("gaia_mypage_url"));
			} else if (gaia.isLoggedIn() && v.getId() == gaia.getResourceId("imv_gaia_gametop", "id")) {
				webView.loadUrl(GaiaResourceManager._getInstance()._getString("gaia_top_url"));
			}
		}
    }
    
    /**
     * Only down and up change the image. A cancelled touch leaves the button in its dim image.
     */
    private void setBtnClickImage(View v, MotionEvent event, int btn, int btnDim){
	    	if(event.getAction() == MotionEvent.ACTION_DOWN){
	    		_btnImageChange(v, btnDim);
	    	} else if(event.getAction() == MotionEvent.ACTION_UP) {
	    		_btnImageChange(v, btn);
	    	}
	    }
    
    private void _btnImageChange(View v, int btn){
	    Gaia gaia = GaiaFactory.getGaia();
	    Bitmap bmp = BitmapFactory.decodeResource(gaia.getResources(),btn );		
	    BitmapDrawable bmpDraw = new BitmapDrawable(gaia.getResources(), bmp);
	    v.setBackgroundDrawable( bmpDraw );
    }

    class BtnTouchListerner implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Gaia gaia = GaiaFactory.getGaia();
				// The return button always swaps images. The other three swap only when logged in,
				// which keeps them dim while logged out.
				if(v.getId() == gaia.getResourceId("gaia_imv_return_game", "id")){
					setBtnClickImage(v, event, gaia.getResourceId("gaia_ic_header_return_game", "drawable"), gaia.getResourceId("gaia_ic_header_return_game_dim", "drawable"));
				}else if((gaia.isLoggedIn()) && (v.getId() == gaia.getResourceId("imv_gaia_menu", "id"))) {
	    			setBtnClickImage(v, event, gaia.getResourceId("gaia_menu","drawable" ), gaia.getResourceId("gaia_menu_dim", "drawable"));
	    		}else if(gaia.isLoggedIn() && (v.getId() == gaia.getResourceId("imv_gaia_mypage", "id"))){            
	    			setBtnClickImage(v, event,gaia.getResourceId("new_gaia_mypage", "drawable"), gaia.getResourceId("new_gaia_mypage_dim", "drawable"));
                }else if(gaia.isLoggedIn() &&(v.getId() == gaia.getResourceId("imv_gaia_gametop", "id"))){
                    setBtnClickImage(v, event,gaia.getResourceId("new_gaia_top", "drawable"), gaia.getResourceId("new_gaia_top_dim", "drawable"));
                }
		    // Returning false leaves the event unconsumed, so the ClickListener on the same view
		    // still receives the click.
		    return false;
		}
    }

    /**
     * True when the page shown is one of the app's own (a page of either viewer or of the game
     * server): only those may use the native bridges. Call on the UI thread.
     */
    private boolean isOwnPage() {
        String url = webView.getUrl();
        // Before the first page commits, getUrl can be null, and then nothing is treated as the
        // app's own. Game-server pages match only under Const.SERVER_ADDRESS followed by a slash.
        return url != null && (GaiaMelbevioJpUtil._isForWebViewerUrl(url) || GaiaMelbevioJpUtil._isForSubWebViewerUrl(url) || url.startsWith(Const.SERVER_ADDRESS + "/"));
    }

    class WebViewerJavaScriptInterface {
        
        /**
         * Page script calls this off the UI thread. The dialog is built inside runOnUiThread,
         * after isOwnPage has been checked there.
         */
        public void showHTML(final String html) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!isOwnPage()) return;
            Gaia gaia = GaiaFactory.getGaia();
            AlertDialog dialog = new AlertDialog.Builder(GaiaWebViewer.this).setTitle("HTML").setMessage(html)
                .setPositiveButton(gaia.getResourceId("ok", "string"), null).setCancelable(false).create();
            dialog.show();
                }
            });
        }
    }

    /**
     * If already logged in, this opens the target at once. Otherwise it waits for platformLogin's
     * callback. Any notify code other than 1 or 2 is ignored and leaves this screen open.
     */
    private void execPlatformLogin(final String viewPage) {
        Gaia gaia = GaiaFactory.getGaia();

        if (gaia.isLoggedIn())
		{
            loadUrl(viewPage);
		}
		else
		{
			gaia.platformLogin(this, new GaiaEventListener() {
				public void notify(Integer notifyCode, Map<String, Object> param) {
					// 2: login succeeded, 1: login failed
					if (notifyCode.intValue() == 2) {
						loadUrl(viewPage);
					} else if (notifyCode.intValue() == 1) {
						// A failed login shows an error dialog whose OK button finishes the
						// activity.
						AlertDialog.Builder anAlert =  new AlertDialog.Builder(GaiaWebViewer.this);
						anAlert.setTitle(GaiaWebViewer.this.getString(R.string.error_title));
						anAlert.setMessage(GaiaWebViewer.this.getString(R.string.access_token_fail));		
						anAlert.setPositiveButton("OK", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int whichButton){
								finish();
							}
					    });
						anAlert.create();
						anAlert.show();
					}
				}
			});
		}
	}

    /**
     * viewPage is first tried as a resource key. If a non-empty string is stored under that key,
     * that string is opened in a new viewer; otherwise viewPage itself is used as the URL. For
     * example, "gaia_top_url" opens the configured top page, while an unknown key "a/b" opens
     * "a/b". An empty viewPage matches neither branch, so nothing opens and this activity stays.
     */
    private void loadUrl(String viewPage){
        if(!GaiaUtil._isEmpty(GaiaResourceManager._getInstance()._getString(viewPage))){
            GaiaFactory.getGaia().startWebViewer(this, GaiaResourceManager._getInstance()._getString(viewPage));
            finish();
        } else if(GaiaUtil._isEmpty(GaiaResourceManager._getInstance()._getString(viewPage)) && !GaiaUtil._isEmpty(viewPage)) {
        	GaiaFactory.getGaia().startWebViewer(this, viewPage);
            finish();
        }
    }
    
	@SuppressWarnings("deprecation")
	protected class ClientWeb extends GaiaWebViewClient {
		public ClientWeb(Context ctx){
			super(ctx);
		}
		
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        // The block below fires only when the market is "android", billing support is null or
	        // false, and the URL begins with settle_url.
	        String settleUrl = GaiaResourceManager._getInstance()._getString("settle_url");
	        if("android".equals(GaiaFactory.getGaia().getDlMarket()) 
	        && (GaiaFactory.getGaia().isInAppBillingSupport() == null || !GaiaFactory.getGaia().isInAppBillingSupport()) 
	        && url.startsWith(settleUrl)){	        	
        		GaiaLogUtil.d("GaiaWebViewer  in-app billing dose not be supported");
	        	// Redirecting is skipped when already on the cancel page. Without this check, a
	        	// cancel URL that itself starts with settle_url would reload in a loop.
	        	if(!url.equals(GaiaResourceManager._getInstance()._getString("gaia_settle_cancel_url"))){
	        		webView.clearCache(true);
	        		webView.loadUrl(GaiaResourceManager._getInstance()._getString("gaia_settle_cancel_url"));
	        	}
	        }
	    }
	      
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	boolean ret = false;
        	String login_url = GaiaResourceManager._getInstance()._getString("oauth_login_url");
        	// When the base client has already handled the URL, this returns true so the WebView
        	// does not load it as well.
        	if(!super.shouldOverrideUrlLoading(view, url)){
	        	if (url.startsWith(login_url)){
	        		try {
		        		String s = URLDecoder.decode(url.replace("melbevio://login?url=", "").replace("melbevio://login", ""), "UTF-8");
		        		execPlatformLogin(s);
		        		ret =true;
	        		} catch (UnsupportedEncodingException e) {
	        			ret = false;
					}
	        	} else if(GaiaMelbevioJpUtil._isForSubWebViewerUrl(url)) {
              	    // Sub-viewer URLs open in a separate viewer, and loading stops in this one.
              	    GaiaFactory.getGaia().startSubWebViewer(GaiaWebViewer.this,url);
              	    ret = true;
              	    webView.stopLoading();
        	    }
              
	        }else{
	        	ret = true;
	        }
            // A false result for any other URL lets the WebView load it in place.
            return ret;
        }
	}

	class JsHandler extends Javascript4Proguard{
		private String payload;
		public JsHandler(String payload){
			this.payload=payload;
		}

		// A page's script calls this on the JavaScript bridge thread; the WebView is used on the UI thread.
		public void doInAppBilling(final String iaiOrdId, final String productId){
			runOnUiThread(new Runnable() {
				public void run() {
					// A purchase starts only while an own page is showing. The check runs on the
					// UI thread because it reads webView.
					if (!isOwnPage()) return;
    		GaiaLogUtil.d("GaigWebViewer.java JsHandler.doInAppBilling() come into");
    		GaiaLogUtil.d("====doInAppBilling iaiOrdId=" + iaiOrdId + " productId="+productId);

    		// With the null payload built in createLayoutForMelbevio, order "12" gives the string
    		// "iai_ordid=12&". A non-null payload would follow the "&".
    		IabManager.startPurchase(getApplicationContext(), productId, "iai_ordid="+iaiOrdId+"&"+(payload !=null ? payload : "") );
    		webView.clearCache(true);
    		// The product id is appended to gaia_settle_complete_url. The cache is cleared first
    		// so the completion page is fetched again rather than served from cache.
    		webView.loadUrl(GaiaResourceManager._getInstance()._getString("gaia_settle_complete_url")+productId);
				}
			});
		}
	}
}
