/*
 * Runs LoginManager and its token request against a local GameServer, with Robolectric's paused
 * AsyncTask executor replaced by a single background thread. Because that executor runs tasks in
 * order, finishRequests() can submit an empty task and wait for it to know every earlier task has
 * ended, then drain the main looper to run what they posted back. Unity messages are printed to
 * System.out, which setUp redirects into a buffer so tests can search it, and tearDown restores.
 * The tests cover a full platform login, sign-in answers that must stop early, a failed token
 * request and cancelling the progress dialog.
 */
package com.velvolix.game.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.tellelio.gaia.android.sdk.GaiaEventListener;
import com.velvolix.game.appserver.QihooUserInfoAndTokenInfo;
import com.velvolix.game.appserver.TokenInfoListener;
import com.velvolix.game.appserver.TokenInfoTask;
import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;
import com.velvolix.game.tools.DataSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.velmetia.android.app10237.ch360.R;
import jp.co.velmetia.gaia.android.sdk.unity.GaiaUnityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest
{
	/**
	 * Single thread, so tasks run one at a time in submission order; finishRequests relies on
	 * that.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	/**
	 * Event codes reported to the listener; several tests expect it to stay empty.
	 */
	private final List<Integer> events = new ArrayList<Integer>();
	private final GaiaEventListener listener = new GaiaEventListener()
	{
		@Override
		public void notify(Integer eventCode, Map<String, Object> extraParams)
		{
			events.add(eventCode);
		}
	};
	private GameServer server;

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		// AsyncTasks now run on this executor instead of Robolectric's default.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Autoflush is on so printed lines reach the buffer at once.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
		server.stop();
		// shutdownNow interrupts a task still blocked, for example one waiting on a latch.
		background.shutdownNow();
	}

	/** Waits for the requests started so far, then runs what they posted to the main thread. */
	private void finishRequests() throws Exception
	{
		// get() on this empty task returns only after every task queued before it has finished.
		background.submit(new Runnable()
		{
			@Override
			public void run()
			{
			}
		}).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ProgressDialog shownProgress()
	{
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void platformLoginSavesThe360AccountAndTellsUnity() throws Exception
	{
		// Cleared first so the later check proves the login set it.
		Const.CURRONT_REGACCOUNTTYPE = "";
		GaiaUnityActivity activity = Robolectric.buildActivity(GaiaUnityActivity.class).setup().get();
		activity.PlatformLogin();
		// Idles once so work posted by PlatformLogin runs, then waits for the background requests
		// it started.
		shadowOf(Looper.getMainLooper()).idle();
		finishRequests();
		// The progress dialog is the latest dialog; it was shown with the get_user_title title and
		// must be dismissed by now.
		ProgressDialog progress = shownProgress();
		assertEquals(activity.getString(R.string.get_user_title), shadowOf(progress).getTitle());
		assertFalse(progress.isShowing());
		// The leading space keeps OnPlatformLogin from matching inside a longer word.
		assertTrue(out.toString().contains(" OnPlatformLogin 2"));
		assertEquals("360", Const.CURRONT_REGACCOUNTTYPE);
		assertEquals("360", DataSaveUtil.getSharePersistent(activity, "regAccountType"));
		String userId = DataSaveUtil.getSharePersistent(activity, "UserID");
		// The saved user id is 360_ followed by digits; the nickname is that id without its first
		// four characters, e.g. 360_123 gives 123.
		assertTrue(userId, userId.matches("360_\\d+"));
		assertFalse(DataSaveUtil.getSharePersistent(activity, "AccessToken_360").isEmpty());
		assertEquals(userId, activity.GetMemberId());
		assertEquals(userId.substring(4), activity.GetNickname());
		String name = DataSaveUtil.getSharePersistent(activity, "UserNiceName");
		assertFalse(name.isEmpty());
		assertEquals(name, activity.GetUserNiceName());
		String avatar = DataSaveUtil.getSharePersistent(activity, "UserAvatar");
		// The avatar URL must be served by the local server.
		assertTrue(avatar, avatar.startsWith(Const.SERVER_ADDRESS));
		assertEquals(avatar, activity.GetUserHeadImage());
	}

	@Test
	public void aSignInAnswerWithAnErrorOrNoJsonStopsTheLogin() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// mLoginCallback is private, so the test takes it by reflection and feeds answers straight
		// to it.
		Field callback = LoginManager.class.getDeclaredField("mLoginCallback");
		callback.setAccessible(true);
		IDispatcherCallback login = (IDispatcherCallback) callback.get(new LoginManager(activity, listener));
		// An answer with a non-zero errno, then one that is not JSON at all; neither may open a
		// dialog or report an event.
		login.onFinished("{\"errno\":4009911,\"data\":{\"code\":\"c\"}}");
		login.onFinished("cancelled");
		finishRequests();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(events.isEmpty());
	}

	@Test
	public void aFailedTokenRequestClosesTheDialogAndTellsNobody() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<QihooUserInfoAndTokenInfo> answers = new ArrayList<QihooUserInfoAndTokenInfo>();
		// With an empty first argument the request must fail and the listener get exactly one
		// null.
		TokenInfoTask.newInstance().doRequest(activity, "", "key", new TokenInfoListener()
		{
			@Override
			public void onGotTokenInfo(QihooUserInfoAndTokenInfo token)
			{
				answers.add(token);
			}
		});
		finishRequests();
		assertEquals(1, answers.size());
		assertNull(answers.get(0));

		// With the server stopped the token request fails; the dialog must close and no user id is
		// saved.
		server.stop();
		new LoginManager(activity, listener).startLoginFor360();
		ProgressDialog progress = shownProgress();
		assertTrue(progress.isShowing());
		finishRequests();
		assertFalse(progress.isShowing());
		assertTrue(events.isEmpty());
		assertEquals("", DataSaveUtil.getSharePersistent(activity, "UserID"));
	}

	@Test
	public void cancellingTheProgressDialogCancelsTheTokenRequest() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CountDownLatch gate = new CountDownLatch(1);
		// Occupies the single background thread until the gate opens, so the token request queued
		// by startLoginFor360 cannot run yet.
		background.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					gate.await();
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		new LoginManager(activity, listener).startLoginFor360();
		// Cancels while the request is still queued; idling runs the cancel handling on the main
		// thread.
		shownProgress().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the gate lets the queued request run, which must now report nothing and save
		// nothing.
		gate.countDown();
		finishRequests();
		assertTrue(events.isEmpty());
		assertEquals("", DataSaveUtil.getSharePersistent(activity, "UserID"));
	}
}
