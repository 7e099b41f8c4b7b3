/*
 * Shared Robolectric fixture for viewer tests. Each test gets a local GameServer whose address is
 * written into Const.SERVER_ADDRESS, a fully set-up GaiaUnityActivity, and the Gaia singleton from
 * GaiaFactory. A shadow replaces LoginManager.startLoginFor360 so that no login runs and the
 * listener it would have used is captured instead. The static helpers read back what Robolectric
 * recorded: they drain the main looper and return the next started intent, the last loaded URL,
 * the top-left pixel of a drawable, an options menu and a view looked up by its resource name
 * through Gaia.
 */
package com.tellelio.gaia.android.platform.entagjp.sdk.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.velvolix.game.common.Const;
import com.velvolix.game.login.LoginManager;
import com.velvolix.game.server.GameServer;

import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * instrumentedPackages makes Robolectric load the login package through its instrumenting class
 * loader, which the shadow needs in order to replace the LoginManager method.
 */
@Config(shadows = GaiaViewerTestBase.ShadowLoginManager.class, instrumentedPackages = "com.velvolix.game.login")
public abstract class GaiaViewerTestBase
{
	/**
	 * Tests compare loaded URLs against these strings exactly: GAME is TOP followed by game/1, and
	 * PAGE lies on a different host from TOP.
	 */
	public static final String TOP = "https://gaia.company.example/", GAME = TOP + "game/1", PAGE = "https://news.company.example/a";

	/** Stops the 360 login at its start, keeping the listener. */
	@Implements(LoginManager.class)
	public static class ShadowLoginManager
	{
		/**
		 * Static so tests can read it after the shadow instance is gone; setUp resets it to null
		 * so a listener captured in an earlier test does not carry over.
		 */
		static GaiaEventListener listener;
		@RealObject LoginManager real;

		@Implementation
		protected void startLoginFor360()
		{
			// Reads the private eventListener field of the real LoginManager by reflection; the
			// real method body does not run, so no login starts.
			listener = ReflectionHelpers.getField(real, "eventListener");
		}
	}

	GameServer server;
	protected GaiaUnityActivity unity;
	protected Gaia gaia = GaiaFactory.getGaia();

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		// start() returns the server's address, which is stored in the shared Const field before
		// the activity is built.
		Const.SERVER_ADDRESS = server.start();
		unity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		ShadowLoginManager.listener = null;
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent started(Activity a)
	{
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String loaded(WebView web)
	{
		return shadowOf(web).getLastLoadedUrl();
	}

	static int color(Drawable d)
	{
		// Samples only pixel (0, 0) and casts to BitmapDrawable, so any other Drawable type throws
		// ClassCastException.
		return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	int color(String drawable)
	{
		// Looks the drawable up through Gaia by name and type "drawable", decodes it and returns
		// its top-left pixel, so it can be compared with color(Drawable).
		return BitmapFactory.decodeResource(gaia.getResources(), gaia.getResourceId(drawable, "drawable")).getPixel(0, 0);
	}

	static RoboMenu menu(Activity a)
	{
		RoboMenu menu = new RoboMenu(a);
		// Calls onCreateOptionsMenu directly with a RoboMenu, because no action bar fills a menu
		// in this test.
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	View view(Activity a, String id)
	{
		return a.findViewById(gaia.getResourceId(id, "id"));
	}
}
