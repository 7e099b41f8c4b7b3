/*
 * Shows the URL given in the "url" extra in an embedded WebView. The screen has a close button, a
 * logo that switches to GaiaWebViewer, and an options menu for back, reload and close. onCreate
 * refuses to open in airplane mode or without a URL. Otherwise it builds the layout, applies the
 * user agent built by the Gaia instance and loads the page. ClientWeb filters navigation. Login
 * links run a platform login and then open the requested page in the main viewer. Links meant for
 * the main viewer are handed over, and this activity finishes. Whether the URL starts with the
 * game URL resource selects the close icons and the close label.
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
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;
import com.tellelio.gaia.android.sdk.util.GaiaResourceIDManager;
import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;
import com.tellelio.gaia.android.sdk.util.GaiaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

@SuppressLint({
    "SetJavaScriptEnabled", "SetJavaScriptEnabled"
})
public class GaiaSubWebViewer extends Activity {
    // It must be set before onCreate lays out the view, because createLayoutForMelbevio reads it
    // only there and installs ClientWeb when it is still null.
    private WebViewClient   webViewClient      = null;
    private WebView         webView;
    private ImageView       imv_close;
    private String          view_url;

    private ImageView       imv_logo;
    // The shared registry filled during initialisation; the options menu reads its icon IDs.
    private GaiaResourceIDManager    resIDManager       = GaiaResourceIDManager._getInstance();

    // Menu item IDs matched in onOptionsItemSelected; each must be distinct.
    private final int MENU_BACK = 1;
    private final int MENU_RELOAD = 2;
    private final int MENU_CLOSE = 3;

    protected void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaiaLogUtil.d("onCreate");
        Gaia gaia = GaiaFactory.getGaia();

        // In airplane mode it shows a toast and finishes without building the layout or loading
        // anything.
        if (GaiaUtil.isAirplaneMode(this)) {
            Toast.makeText(this, getString(gaia.getResourceId("toast_airplane_mode", "string")), Toast.LENGTH_LONG).show();
            finish();
        } else {
            view_url = getIntent().getStringExtra("url");
            
            // The return is needed: the code below dereferences view_url, for example
            // isGameWebViewer calls startsWith on it.
            if (view_url == null) {
                finish();
                return;
            }
            createLayout();
            WebSettings webSettings = webView.getSettings();
            // The fresh base agent is stored on Gaia first, and getUserAgent then builds on it.
            // This way the tags are applied to a clean base each time rather than stacked onto an
            // already tagged agent.
            gaia.setUserAgent(webSettings.getUserAgentString());
            webSettings.setUserAgentString(gaia.getUserAgent());
            webView.loadUrl(view_url);
        }
    }

    private void createLayout() {
        createLayoutForMelbevio();
    }

    private void createLayoutForMelbevio() {
        Gaia gaia = GaiaFactory.getGaia();
        // Android requires the window feature to be requested before setContentView, otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(gaia.getResourceId("gaia_jp_web_sub_viewer", "layout"));
        imv_close = (ImageView) findViewById(gaia.getResourceId("imv_gaia_close", "id"));
        imv_close.setOnClickListener(new ClickListener());
        imv_close.setOnTouchListener(new BtnTouchListerner());

        // Game pages get their own close icon; BtnTouchListerner uses the same split when it picks
        // the pressed image.
        if (isGameWebViewer()) {
            imv_close.setBackgroundResource(gaia.getResourceId("gaia_ic_header_close_game", "drawable"));
        } else {
            imv_close.setBackgroundResource(gaia.getResourceId("gaia_ic_header_close", "drawable"));
        }
        
        imv_logo = (ImageView) findViewById(gaia.getResourceId("imv_gaia_logo", "id"));
        imv_logo.setOnClickListener(new ClickListener());

        webView = (WebView)findViewById(gaia.getResourceId("gaia_subwebview", "id"));
        // A client supplied through setWebViewClient takes precedence over the default ClientWeb.
        if(webViewClient == null){
            webViewClient = new ClientWeb(this);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // A plain prefix test against the "gaia_game_url" resource; onCreate guarantees view_url is
    // non-null before this can run.
    private boolean isGameWebViewer() {
        return view_url.startsWith(GaiaResourceManager._getInstance()._getString("gaia_game_url"));
    }

    // It swaps the close button to its dim image on press and back on release. Returning false
    // lets the click listener still receive the click.
    class BtnTouchListerner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Gaia gaia = GaiaFactory.getGaia();
            if (v.getId() == gaia.getResourceId("imv_gaia_close", "id")) {
                if (isGameWebViewer()) {
                    setBtnClickImage(v, event, gaia.getResourceId("gaia_ic_header_close_game", "drawable"), gaia.getResourceId("gaia_ic_header_close_game_dim", "drawable"));
                } else {
                    setBtnClickImage(v, event, gaia.getResourceId("gaia_ic_header_close", "drawable"), gaia.getResourceId("gaia_ic_header_close_dim", "drawable"));
                }
            }
            return false;
        }
    }

    // The icon is decoded through the Gaia instance's Resources, which match the IDs stored in the
    // registry.
    private void setMenuIcon(MenuItem menu, int icon) {
        Gaia gaia = GaiaFactory.getGaia();
        Bitmap bitmap = BitmapFactory.decodeResource(gaia.getResources(), icon);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(gaia.getResources(), bitmap);
        menu.setIcon(bitmapDrawable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Gaia gaia = GaiaFactory.getGaia();
        // Icon IDs come from GaiaResourceIDManager, which GaiaMelbevioJp.initAll fills, so initAll
        // must run first.
        boolean ret = super.onCreateOptionsMenu(menu);

        // All three items use group 0 and order 0, so they appear in the order they are added.
        MenuItem menuItem = menu.add(0, MENU_BACK, 0, getString(gaia.getResourceId("btn_return", "string")));
        setMenuIcon(menuItem, resIDManager._getMenuBack());

        menuItem = menu.add(0, MENU_RELOAD, 0,
                getString(gaia.getResourceId("btn_reload", "string")));
        setMenuIcon(menuItem, resIDManager._getMenuRefresh());

        // Only the close label depends on the page type; the close icon is the same in both cases.
        if (isGameWebViewer()) {
            menuItem = menu.add(0, MENU_CLOSE, 0,
                    getString(gaia.getResourceId("btn_closing_game", "string")));
        } else {
            menuItem = menu.add(0, MENU_CLOSE, 0,
                    getString(gaia.getResourceId("btn_close", "string")));
        }
        setMenuIcon(menuItem, resIDManager._getMenuClose());

        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back does nothing when the WebView has no history. Every case still falls through to the
        // superclass.
        if (item.getItemId() == MENU_BACK) {
            if(webView.canGoBack()){
                webView.goBack();
            }
        } else if (item.getItemId() == MENU_RELOAD) {
            webView.reload();
        } else if (item.getItemId() == MENU_CLOSE) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Gaia gaia = GaiaFactory.getGaia();
            // The logo opens GaiaWebViewer without a "url" extra and closes this viewer.
            if (v.getId() == gaia.getResourceId("imv_gaia_logo", "id")) {
                Intent intent = new Intent(GaiaSubWebViewer.this,
                        GaiaWebViewer.class);
                startActivity(intent);
                finish();
            } else if (v.getId() == gaia.getResourceId("imv_gaia_close", "id")) {
                finish();
            }
        }

    }

    // Only ACTION_DOWN and ACTION_UP change the background; any other action leaves the current
    // image in place.
    private void setBtnClickImage(View v, MotionEvent event, int btn, int btnDim) {
        Gaia gaia = GaiaFactory.getGaia();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Bitmap bitmap = BitmapFactory.decodeResource(gaia.getResources(), btnDim);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(gaia.getResources(), bitmap);
            v.setBackgroundDrawable(bitmapDrawable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Bitmap bitmap = BitmapFactory.decodeResource(gaia.getResources(), btn);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(gaia.getResources(), bitmap);
            v.setBackgroundDrawable(bitmapDrawable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while it can and is consumed with true. Once no
        // history is left, it falls to the default handling, which closes the activity.
        boolean rc = true;

        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
        } else {
            rc = super.onKeyDown(keyCode, event);
        }

        return rc;
    }

    // showHTML displays the given markup as plain text in a dialog that can only be dismissed with
    // its button.
    class WebViewerJavaScriptInterface {
        public void showHTML(String html){
            Gaia gaia = GaiaFactory.getGaia();
            new AlertDialog.Builder(GaiaSubWebViewer.this)
            .setTitle("HTML")
            .setMessage(html)
            .setPositiveButton(gaia.getResourceId("ok", "string"), null)
            .setCancelable(false)
            .create()
            .show();
        }
    }

    protected class ClientWeb extends GaiaWebViewClient {
        public ClientWeb(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the URL. The superclass decides first,
            // and if it handles the URL this method returns true without further checks.
            boolean isHandle = true;
            String login_url = GaiaResourceManager
                    ._getInstance()._getString("oauth_login_url");

            if(!super.shouldOverrideUrlLoading(view, url)) {
                if(url.startsWith(login_url)) {
                    try {
                        String viewPage = URLDecoder.decode(
                                url.replace("melbevio://login?url=", "").replace(
                                        "melbevio://login", ""), "UTF-8");
                        execPlatformLogin(viewPage);
                    } catch (UnsupportedEncodingException e) {
                        // If decoding fails, the URL goes back to the WebView to load as usual.
                        isHandle = false;
                    }
                } else if(GaiaMelbevioJpUtil._isForWebViewerUrl(url)){
                    GaiaLogUtil.d("subWebViewer", "shouldOverrideUrlLoading Step in2");
                    Gaia gaia = GaiaFactory.getGaia();
                    // The main viewer takes over the URL: this activity finishes and stops its own
                    // load so the page does not also open here.
                    gaia.startWebViewer(GaiaSubWebViewer.this, url);
                    finish();
                    webView.stopLoading();
                } else {
                    // Any other URL loads in this WebView.
                    isHandle = false;
                }
            }
            return isHandle;
        }
    }

    // A logged-in user goes straight to the page. Otherwise platform login runs: event code 2
    // opens the page, and code 1 shows an error whose OK button closes this viewer. Other codes
    // are ignored.
    private void execPlatformLogin(final String viewPage) {
        Gaia gaia = GaiaFactory.getGaia();
        if (gaia.isLoggedIn()) {
            loadUrl(viewPage);
        } else {
            gaia.platformLogin(GaiaSubWebViewer.this, new GaiaEventListener() {
                @Override
                public void notify(Integer eventCode, Map<String, Object> extraParams) {
                    if (eventCode.intValue() == 2) {
                        loadUrl(viewPage);
                    } else if (eventCode.intValue() == 1) {
                        AlertDialog.Builder anAlert = new AlertDialog.Builder(GaiaSubWebViewer.this);
                        anAlert.setTitle(getString(R.string.error_title));
                        anAlert.setMessage(getString(R.string.access_token_fail));
                        anAlert.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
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
    
    // viewPage is first tried as a resource key. If it names a non-empty string, that string is
    // opened, so a key such as gaia_game_url opens that resource's URL. Otherwise viewPage itself
    // is opened when non-empty. If both are empty, nothing opens and this activity stays.
    private void loadUrl(String viewPage) {
        if(!GaiaUtil
                ._isEmpty(GaiaResourceManager._getInstance()._getString(viewPage))){
            GaiaFactory.getGaia().startWebViewer(this, GaiaResourceManager._getInstance()._getString(viewPage));
            finish();
        } else if(GaiaUtil
                ._isEmpty(GaiaResourceManager._getInstance()._getString(viewPage))
                && !GaiaUtil._isEmpty(viewPage)){
            GaiaFactory.getGaia().startWebViewer(this, viewPage);
            finish();
        }
    }    
    
}
