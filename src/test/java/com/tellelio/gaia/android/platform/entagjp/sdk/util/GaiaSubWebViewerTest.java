/*
 * Tests GaiaSubWebViewer, a second web screen that is opened by asking the unity side to start it
 * and then building the activity from the intent that was started. The helpers, fields and URLs
 * come from GaiaViewerTestBase. The tests check the page and user agent, the header icon and menu,
 * the back key, closing when offline or without a URL, where links go, and logging in before a
 * login link opens its page.
 */
package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GaiaSubWebViewerTest extends GaiaViewerTestBase
{
	GaiaSubWebViewer open(String url)
	{
		// The request is handled on the main looper, so idle() must run before the started intent
		// can be read.
		unity.StartSubWebViewer(url);
		idle();
		return Robolectric.buildActivity(GaiaSubWebViewer.class, started(unity)).setup().get();
	}

	static boolean link(GaiaSubWebViewer v, String url)
	{
		// Calls the page's WebViewClient directly. True means the viewer took the link instead of
		// loading it.
		return shadowOf(v.getWebView()).getWebViewClient().shouldOverrideUrlLoading(v.getWebView(), url);
	}

	@Test
	public void gamePageOpensWithGaiaAgentAndClosingGameButton()
	{
		GaiaSubWebViewer v = open(GAME);
		WebView web = v.getWebView();
		assertEquals(GAME, loaded(web));
		assertEquals(gaia.getUserAgent(), web.getSettings().getUserAgentString());
		// A game page gets the close-game icon and the "Close game" menu title; plain pages get
		// "Close".
		assertEquals(color("gaia_ic_header_close_game"), color(view(v, "imv_gaia_close").getBackground()));
		assertEquals("Close game", menu(v).getItem(2).getTitle());
	}

	@Test
	public void plainPageMenuBackKeyCloseAndLogo()
	{
		GaiaSubWebViewer v = open(PAGE);
		WebView web = v.getWebView();
		assertEquals(color("gaia_ic_header_close"), color(view(v, "imv_gaia_close").getBackground()));
		RoboMenu menu = menu(v);
		assertEquals("Close", menu.getItem(2).getTitle());
		for (String page : new String[] { PAGE, PAGE + "b", PAGE + "c" })
		{
			// Three history entries let both back actions below go back.
			shadowOf(web).pushEntryToHistory(page);
		}
		v.onOptionsItemSelected(menu.getItem(0));
		v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Menu item 0 and the back key each call goBack once, giving 2.
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		v.onOptionsItemSelected(menu.getItem(1));
		assertEquals(1, shadowOf(web).getReloadInvocations());
		v.onOptionsItemSelected(menu.getItem(2));
		assertTrue(v.isFinishing());

		v = open(PAGE);
		view(v, "imv_gaia_close").performClick();
		assertTrue(v.isFinishing());
		v = open(PAGE);
		view(v, "imv_gaia_logo").performClick();
		assertEquals(GaiaWebViewer.class.getName(), started(v).getComponent().getClassName());
		assertTrue(v.isFinishing());
	}

	@Test
	public void closesInAirplaneModeOrWithoutUrl()
	{
		ShadowSettings.setAirplaneMode(true);
		// In airplane mode the viewer finishes at once and shows a toast. A null URL also finishes
		// it.
		assertTrue(open(PAGE).isFinishing());
		assertEquals("Airplane mode is on", ShadowToast.getTextOfLatestToast());
		ShadowSettings.setAirplaneMode(false);
		assertTrue(open(null).isFinishing());
	}

	@Test
	public void linksGoToOtherAppsOrTheMainViewerOrStay()
	{
		GaiaSubWebViewer v = open(PAGE);
		// A link to a page on the same site stays in the WebView. A tel: link is handed to another
		// app, and a TOP link opens the main viewer with a "url" extra and finishes this one.
		assertFalse(link(v, PAGE + "b"));
		assertTrue(link(v, "tel:0123"));
		assertEquals("tel:0123", started(v).getDataString());
		assertTrue(link(v, TOP + "mypage"));
		assertEquals(TOP + "mypage", started(v).getStringExtra("url"));
		assertTrue(v.isFinishing());
	}

	@Test
	public void loginLinkLogsInFirst()
	{
		gaia.setGotAccessToken(true);
		GaiaSubWebViewer v = open(PAGE);
		// With a token the login link opens at once, and its "url" parameter is resolved to TOP +
		// "mygame".
		assertTrue(link(v, "melbevio://login?url=gaia_mygame_url"));
		assertEquals(TOP + "mygame", started(v).getStringExtra("url"));
		assertTrue(v.isFinishing());

		gaia.setGotAccessToken(false);
		v = open(PAGE);
		link(v, "melbevio://login?url=https%3A%2F%2Fgaia.company.example%2Fmypage");
		// Without a token nothing starts until the login listener is notified. With 2 the viewer
		// opens the decoded URL; with 1 it shows an error dialog and finishes only after OK.
		assertNull(started(v));
		ShadowLoginManager.listener.notify(2, null);
		assertEquals(TOP + "mypage", started(v).getStringExtra("url"));
		assertTrue(v.isFinishing());

		v = open(PAGE);
		link(v, "melbevio://login");
		ShadowLoginManager.listener.notify(1, null);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Error", shadowOf(alert).getTitle());
		assertEquals("Login failed", shadowOf(alert).getMessage());
		assertFalse(v.isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(v.isFinishing());
	}
}
