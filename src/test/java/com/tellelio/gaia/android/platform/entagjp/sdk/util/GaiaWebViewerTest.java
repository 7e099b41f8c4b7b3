/*
 * Drives GaiaWebViewer, the activity that gaia.startWebViewer starts from the Unity activity, and
 * checks what its WebView loads. open() calls startWebViewer with a null URL, then builds the
 * viewer from the intent the Unity activity recorded as started, so the viewer gets the extras it
 * would get on a device. The tests cover the header buttons with their dimmed and pressed images
 * when logged out and logged in, the options menu, page-start handling of settle URLs, the
 * JavaScript bridges, and links to game pages.
 */
package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GaiaWebViewerTest extends GaiaViewerTestBase
{
	/**
	 * With a null URL the viewer is expected to load this page first.
	 */
	static final String APP = TOP + "app/10237";

	GaiaWebViewer open()
	{
		gaia.startWebViewer(unity, null);
		return Robolectric.buildActivity(GaiaWebViewer.class, started(unity)).setup().get();
	}

	@Test
	public void opensTheAppPageWithHeaderDimmedWhenLoggedOut()
	{
		GaiaWebViewer v = open();
		WebView web = v.getWebView();
		assertEquals(APP, loaded(web));
		assertEquals(gaia.getUserAgent(), web.getSettings().getUserAgentString());
		// Each row is a view id and the drawable its background must match; when logged out,
		// clicking these three must leave the loaded URL unchanged, as the check after the loop
		// shows.
		for (String[] b : new String[][] { { "imv_gaia_mypage", "new_gaia_mypage_dim" }, { "imv_gaia_gametop", "new_gaia_top_dim" }, { "imv_gaia_menu", "gaia_menu_dim" } })
		{
			assertEquals(color(b[1]), color(view(v, b[0]).getBackground()));
			view(v, b[0]).performClick();
		}
		assertEquals(APP, loaded(web));
		view(v, "imv_gaia_logo").performClick();
		assertEquals(TOP, loaded(web));
		view(v, "gaia_imv_return_game").performClick();
		// The return button finishes the viewer instead of loading a page.
		assertTrue(v.isFinishing());
	}

	@Test
	public void headerPressesAndMenuWhenLoggedIn()
	{
		// Marks the Gaia singleton as holding an access token before open(), which switches the
		// header to its undimmed images.
		gaia.setGotAccessToken(true);
		GaiaWebViewer v = open();
		WebView web = v.getWebView();
		// Each row gives view id, background drawable name and the URL a click must load; null
		// means the button is not clicked here, since the return button finishes the activity.
		for (String[] b : new String[][] { { "imv_gaia_mypage", "new_gaia_mypage", TOP + "mypage" }, { "imv_gaia_gametop", "new_gaia_top", TOP },
				{ "imv_gaia_menu", "gaia_menu", "javascript:kinouShow1();" }, { "gaia_imv_return_game", "gaia_ic_header_return_game", null } })
		{
			View button = view(v, b[0]);
			assertEquals(color(b[1]), color(button.getBackground()));
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			{
				// Feeds the touch listener directly: ACTION_DOWN must swap to the _dim drawable
				// and ACTION_UP back to the plain one, e.g. gaia_menu, then gaia_menu_dim, then
				// gaia_menu again.
				shadowOf(button).getOnTouchListener().onTouch(button, MotionEvent.obtain(0, 0, action, 0, 0, 0));
				assertEquals(color(b[1] + (action == MotionEvent.ACTION_DOWN ? "_dim" : "")), color(button.getBackground()));
			}
			if (b[2] != null)
			{
				button.performClick();
				assertEquals(b[2], loaded(web));
			}
		}
		RoboMenu menu = menu(v);
		assertEquals(color("gaia_ic_menu_mygame"), color(menu.getItem(0).getIcon()));
		v.onOptionsItemSelected(menu.getItem(0));
		assertEquals(TOP + "mygame", loaded(web));
		// Item index 2 reloads the current page rather than loading a new URL, which the shadow
		// counts as one reload invocation.
		v.onOptionsItemSelected(menu.getItem(2));
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void settlePageIsCancelledWithoutBillingAndJsBillingCompletes()
	{
		GaiaWebViewer v = open();
		WebView web = v.getWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A settle/cancel start must not clear the cache; a later settle/item start, with billing
		// unsupported in this environment, is redirected to settle/cancel.
		client.onPageStarted(web, TOP + "settle/cancel", null);
		assertFalse(shadowOf(web).wasClearCacheCalled());
		client.onPageStarted(web, TOP + "settle/item", null);
		assertEquals(TOP + "settle/cancel", loaded(web));

		((GaiaWebViewer.JsHandler) shadowOf(web).getJavascriptInterface("jsEventHandler")).doInAppBilling("7", "gold");
		// doInAppBilling with product gold loads settle/complete with the product id as query
		// parameter; the first argument does not appear in the URL.
		assertEquals(TOP + "settle/complete?product_id=gold", loaded(web));
	}

	@Test
	public void onlyOwnPagesUseTheBridgesWhichRunOnTheUiThread() throws Exception
	{
		// PAGE is on another host, so both bridges must ignore calls: the URL stays the same and
		// no dialog appears.
		gaia.startWebViewer(unity, PAGE);
		WebView web = Robolectric.buildActivity(GaiaWebViewer.class, started(unity)).setup().get().getWebView();
		GaiaWebViewer.JsHandler js = (GaiaWebViewer.JsHandler) shadowOf(web).getJavascriptInterface("jsEventHandler");
		js.doInAppBilling("7", "gold");
		((GaiaWebViewer.WebViewerJavaScriptInterface) shadowOf(web).getJavascriptInterface("gaia_sdk")).showHTML("x");
		assertEquals(PAGE, loaded(web));
		assertNull(ShadowDialog.getLatestDialog());

		// After loadUrl(APP) the current page is the platform's own, so the bridge call is carried
		// out.
		web.loadUrl(APP);
		// Calls the bridge from a separate thread as JavaScript would; the URL stays at APP until
		// the main looper runs, which shows the work is handed to the UI thread.
		Thread bridge = new Thread(() -> js.doInAppBilling("7", "gold"));
		bridge.start();
		bridge.join();
		assertEquals(APP, loaded(web));
		idle();
		assertEquals(TOP + "settle/complete?product_id=gold", loaded(web));
	}

	@Test
	public void gameLinksGoToTheSubViewer()
	{
		GaiaWebViewer v = open();
		WebView web = v.getWebView();
		// shouldOverrideUrlLoading returns true for GAME, so the WebView does not load it itself;
		// the viewer starts GaiaSubWebViewer instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GAME));
		assertEquals(GaiaSubWebViewer.class.getName(), started(v).getComponent().getClassName());
	}
}
