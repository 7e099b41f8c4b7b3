package com.melbevio.android.p2p.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.melbevio.android.p2p.core.P2PeConstants;
import com.melbevio.android.p2p.core.session.DataSession;
import com.melbevio.android.p2p.core.session.RtpPacket;
import com.melbevio.android.p2p.engine.RCSeService;
import com.melbevio.android.p2p.sdk.template.DataSessionActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The P2Pe SDK's example, run under Robolectric by main() (not a test class of its own). A game
 * screen on DataSessionActivity registers, challenges the answering member, sends three packets,
 * prints what comes back and closes; then it answers a challenge that the engine stand-in rings.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PeExample {

	public static final String CONSUMER_KEY = "p2pe_example";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(P2PeExample.class);
		for (Failure f : result.getFailures()) System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The game screen. */
	public static class Game extends DataSessionActivity {
		public final List<String> log = new ArrayList<String>();
		private int echoes = 0;

		private void say(String line) {
			log.add(line);
			System.out.println("game: " + line);
		}

		@Override
		protected void doWhenSessionRegistered() {
			say("registered");
			openDataSession(RCSeService.ANSWERS, "Rival", DataSession.DEFAULT_PAYLOAD);
		}

		@Override
		protected void doWhenSessionStarted() {
			say("started");
			packetSender();
		}

		@Override
		protected void doWhenSessionIncomingCall() {
			say("challenged by " + getDataSessionManager().getChallenge().getNickName());
			acceptDataSession();
		}

		@Override
		public void packetSender() {
			for (int i = 1; i <= 3; i++) getRtpMediaStream().sendPacket(new RtpPacket(("move " + i).getBytes()));
		}

		/** The game loop polls what came back. */
		@Override
		public void packetReceiver() {
			for (RtpPacket p; (p = getRtpMediaStream().recvPacket()) != null; ) {
				say("got '" + new String(p.getData()) + "' of type " + p._getPayloadType());
				if (++echoes % 3 == 0) {
					closeDataSession();
					say("closed");
				}
			}
		}
	}

	@Test
	public void example() throws Exception {
		play();
	}

	/** The host's part: installs the engine stand-in in place of the engine app, for P2PCore to bind. */
	public static RCSeService installEngine(Application app) {
		RCSeService engine = new RCSeService(app);
		PackageInfo engineApp = new PackageInfo();
		engineApp.packageName = P2PeConstants.ENGINE_PACKAGE;
		engineApp.applicationInfo = new ApplicationInfo();
		engineApp.applicationInfo.packageName = P2PeConstants.ENGINE_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(engineApp);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(P2PeConstants.ENGINE_PACKAGE, P2PeConstants.ENGINE_SERVICE_NAME), engine);
		return engine;
	}

	/** Runs the game: a session that it opens, then one that the stand-in rings. */
	public static Game play() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RCSeService engine = installEngine(app);

		Intent start = new Intent(app, Game.class)
				.putExtra(P2PeConstants.INTENT.EXTRA_CONSUMERKEY, CONSUMER_KEY)
				.putExtra(P2PeConstants.INTENT.EXTRA_MEMBERID, "me00")
				.putExtra(P2PeConstants.INTENT.EXTRA_DISPLAYNAME, "Me");
		ActivityController<Game> screen = Robolectric.buildActivity(Game.class, start).setup();
		Game game = screen.get();
		runUntilClosed(game, 1);
		engine.ring("friend05", "Friend", "Rematch?");
		runUntilClosed(game, 2);
		screen.destroy();
		return game;
	}

	private static void runUntilClosed(Game game, int times) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			game.packetReceiver();
			if (Collections.frequency(game.log, "closed") == times) return;
			Thread.sleep(10);
		}
		throw new AssertionError("the game did not finish: " + game.log);
	}
}
