/*
 * Robolectric tests of GaiaUnityActivity, each run against a fresh GameServer whose address setUp
 * stores in Const.SERVER_ADDRESS before any activity is built, and which tearDown stops. The first
 * test drives the activity through its lifecycle with an ActivityController and reads
 * UnityPlayer.lastEvent to see what was passed on to Unity. The second checks the log lines under
 * tag "Unity" and the messages sent to a named callback object, captured from standard output. The
 * third checks the getters, which read Const and the preferences written through DataSaveUtil.
 */
package jp.co.velmetia.gaia.android.sdk.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.util.GaiaAsyncRequest;
import com.tellelio.gaia.android.sdk.util.service.PullInfoService;
import com.unity3d.player.UnityPlayer;
import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;
import com.velvolix.game.tools.DataSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GaiaUnityActivityTest
{
	private GameServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		// Const fields are static, so the account type is emptied here; otherwise the check for
		// "360" after launch could pass on a value left behind by another test.
		Const.CURRONT_REGACCOUNTTYPE = "";
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	@Test
	public void launchSetsUpTheGameAndPassesTheLifecycleToUnity()
	{
		// The preference is saved before setup so that the activity's start can read it; the check
		// below expects it copied into Const.CURRONT_REGACCOUNTTYPE.
		DataSaveUtil.saveSharePersistent(RuntimeEnvironment.getApplication(), "regAccountType", "360");
		ActivityController<GaiaUnityActivity> controller = Robolectric.buildActivity(GaiaUnityActivity.class).setup();
		GaiaUnityActivity activity = controller.get();

		// sInstance is set by the launch and cleared by destroy, as the check at the end of this
		// test shows.
		assertSame(activity, GaiaUnityActivity.sInstance);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.class, content.getClass());
		assertEquals("10237", GaiaFactory.getGaia().getApplicationId());
		assertEquals(Boolean.FALSE, GaiaFactory.getGaia().isInAppBillingSupport());
		assertEquals(PullInfoService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// Each test gets a new application with empty preferences, so the first launch leaves the
		// start count at "1".
		assertEquals("1", DataSaveUtil.getSharePersistent(activity, "gameStartCount"));
		assertEquals("360", Const.CURRONT_REGACCOUNTTYPE);

		// setup runs create, start and resume in that order, so resume is the last event Unity
		// saw.
		assertEquals("resume", UnityPlayer.lastEvent);
		controller.pause();
		assertEquals("pause", UnityPlayer.lastEvent);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The expected events carry the number of the key code or orientation: KEYCODE_BACK is 4
		// and ORIENTATION_LANDSCAPE is 2.
		assertEquals("keyDown 4", UnityPlayer.lastEvent);
		Configuration landscape = new Configuration();
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(landscape);
		assertEquals("configurationChanged 2", UnityPlayer.lastEvent);
		controller.stop().destroy();
		assertNull(GaiaUnityActivity.sInstance);
	}

	@Test
	public void logLinesAndCallbacksGoWhereUnityAsks() throws Exception
	{
		GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		activity.Information("i");
		activity.Warning("w");
		activity.Error("e");
		int[] levels = {Log.INFO, Log.WARN, Log.ERROR};
		for (int i = 0; i < 3; i++)
		{
			assertEquals(levels[i], ShadowLog.getLogsForTag("Unity").get(i).type);
			// The substring picks "i", "w", "e" for i = 0, 1, 2, the order in which the three log
			// calls were made.
			assertEquals("iwe".substring(i, i + 1), ShadowLog.getLogsForTag("Unity").get(i).msg);
		}

		activity.SetCallbackObjectName("Game");
		PrintStream out = System.out;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The sends to the callback object are expected on standard output, so it is swapped for a
		// UTF-8 buffer and restored in finally.
		System.setOut(new PrintStream(sent, true, "UTF-8"));
		try
		{
			GaiaUnity.GET_COIN.obtainMessage(GaiaAsyncRequest.STATUS_SUCCEED, new String[] {"200", "{}"}).sendToTarget();
			GaiaUnity.API_REQUEST_GET.obtainMessage(GaiaAsyncRequest.STATUS_ERROR, "timeout").sendToTarget();
			// A start status sends nothing; the expected output has no line for it.
			GaiaUnity.GET_COIN.obtainMessage(GaiaAsyncRequest.STATUS_START).sendToTarget();
			// Its send comes first in the expected output, ahead of the two queued messages, so
			// notify does not wait for the looper.
			GaiaUnity.PLATFORM_LOGIN.notify(2, null);
			// Idling runs the queued handler messages in the order they were posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
		finally
		{
			System.setOut(out);
			activity.SetCallbackObjectName("GaiaUnity");
		}
		// A success turns the two strings into status and result; an error wraps its text as
		// {"error":...}.
		assertEquals("UnitySendMessage Game OnPlatformLogin 2\n"
				+ "UnitySendMessage Game OnGetCoin {\"status\":\"200\",\"result\":\"{}\"}\n"
				+ "UnitySendMessage Game OnApiRequestGet {\"error\":\"timeout\"}\n", sent.toString("UTF-8"));
	}

	@Test
	public void gettersTellWhoAndWhereThePlayerIs()
	{
		GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		assertEquals("2.6.0", activity.GetVersion());
		assertEquals(new WebView(activity).getSettings().getUserAgentString()
				+ " gaia_app_ver(1 1.0) gaia_dlm(android) gaia_sdk(2.6.0) gaia_appid(10237) ch360", activity.GetUserAgent());
		assertEquals(Const.SERVER_ADDRESS, activity.GetServerAddress());
		assertEquals(Const.SERVER_ADDRESS + "/api/resizeAvatar.php", activity.GetUserHeaderUrl());
		assertEquals("360#", activity.GetLoginTypeCode());
		assertEquals("ch360", activity.GetResourceString("user_agent_add"));
		// A name with no string resource gives null rather than an exception.
		assertNull(activity.GetResourceString("no_such_string"));

		// With no UserAvatar preference the server's icon path is used; once one is saved, it is
		// returned as is.
		assertEquals(Const.SERVER_ADDRESS + "/data/image/icon/icon_72.png", activity.GetUserHeadImage());
		DataSaveUtil.saveSharePersistent(activity, "UserAvatar", "http://avatar/1.png");
		assertEquals("http://avatar/1.png", activity.GetUserHeadImage());
		for (String id : new String[] { "", "abc", "13812345678" })
		{
			DataSaveUtil.saveSharePersistent(activity, "UserID", id);
			// IDs under four characters come back unchanged ("" and "abc"); "13812345678" keeps
			// its first three and last four characters with four stars between.
			assertEquals(id.length() < 4 ? id : "138****5678", activity.GetUserNiceName());
			assertEquals("", activity.GetNickname());
		}
		// A saved UserNiceName takes precedence over the masked UserID.
		DataSaveUtil.saveSharePersistent(activity, "UserNiceName", "Taro");
		assertEquals("Taro", activity.GetUserNiceName());
	}
}
