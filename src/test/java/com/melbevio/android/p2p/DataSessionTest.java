/*
 * Drives DataSessionManager, a singleton that registers the game with the engine service, opens
 * and answers challenges and carries RTP packets. The engine is the RCSeService that
 * P2PeExample.installEngine binds in place of the engine app. Each step is checked through step():
 * it runs an action, then idles the main looper until the game Handler has recorded the wanted
 * event code. end() disconnects and clears the singleton after each test so the next one starts
 * unregistered. Beyond the manager, the tests cover the SDK widgets and dialogs, challenge
 * broadcasts and notifications, the engine download, the manifest environment and the local
 * service template.
 */
package com.melbevio.android.p2p;

import static com.melbevio.android.p2p.core.session.DataSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melbevio.android.p2p.core.P2PeConstants;
import com.melbevio.android.p2p.core.P2PeCoreException;
import com.melbevio.android.p2p.core.RtpStream;
import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.session.RtpMediaStream;
import com.melbevio.android.p2p.core.session.RtpPacket;
import com.melbevio.android.p2p.engine.RCSeService;
import com.melbevio.android.p2p.example.P2PeExample;
import com.melbevio.android.p2p.sdk.template.DataSessionLocalService;
import com.melbevio.android.p2p.sdk.widget.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataSessionTest {
	static final String KEY = P2PeExample.CONSUMER_KEY;
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The manager is one instance shared by all tests, which is why end() resets it.
	 */
	final DataSessionManager mgr = DataSessionManager.getInstance();
	/**
	 * Set by the first registered() call and reused after that. JUnit makes a new instance per
	 * test, so each test installs its own engine.
	 */
	RCSeService engine;
	/**
	 * Read by the game Handler only when the core reports that the engine is not installed.
	 */
	String apkUrl;
	final List<Integer> events = new CopyOnWriteArrayList<Integer>();
	/** The game's Handler; it records each event as it is sent, from any thread. */
	final Handler game = new Handler(Looper.getMainLooper()) {
		// sendMessage and sendEmptyMessage both end up here. The message is only recorded, never
		// queued, so handleMessage does not run.
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// The core reports a missing engine just before its install thread reads the URL.
			if (msg.what == EVENT_ENGINE_NOT_INSTALLED) P2PeConstants.ENV.ENGINE_APK_URL = apkUrl;
			return events.add(msg.what);
		}
	};

	/**
	 * Lets lambdas that throw checked exceptions be passed to step().
	 */
	interface Act { void run() throws Exception; }

	@After
	public void end() {
		// Disconnect comes before clear, so the engine drops the registration while the session
		// state still exists.
		mgr.disconnectDataSession();
		mgr.clearDataSession();
	}

	void registered() throws Exception {
		if (engine == null) engine = P2PeExample.installEngine(app);
		// Member id "me00" and display name "Me" identify this side for every session the tests
		// open.
		step(() -> mgr.initDataSession(app, KEY, "me00", "Me", game), EVENT_REGISTERED);
		assertEquals(STATUS_REGISTERED, mgr.getStatus());
	}

	/** Runs act, then the main thread, until the game gets the event. */
	void step(Act act, int event) throws Exception {
		// Clearing first stops an event left over from an earlier step from satisfying this one.
		events.clear();
		act.run();
		// At most 500 rounds with a 10 ms sleep after each miss, so about 5 s before the assertion
		// fails.
		for (int i = 0; i < 500; i++, Thread.sleep(10)) {
			idle();
			if (events.contains(event)) break;
		}
		assertTrue("wanted " + event + ", got " + events, events.contains(event));
	}

	void idle() {
		// Robolectric's main looper does not run posted tasks on its own, so they are run here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setUpRegistersWithTheEngineAndMissingIdentityThrows() throws Exception {
		registered();
		// Four setups must throw P2PeCoreException: an empty Bundle, a null Bundle, an empty
		// member id, and an empty Bundle passed through the local service's binder.
		for (Act bad : Arrays.<Act>asList(() -> mgr.initDataSession(app, new Bundle(), game),
				() -> mgr.initDataSession(app, null, game), () -> mgr.initDataSession(app, KEY, "", "Me"),
				() -> binder(Robolectric.buildService(DataSessionLocalService.class).create().get()).initDataSession(app, new Bundle(), game))) {
			try {
				bad.run();
				fail();
			} catch (P2PeCoreException expected) {
			}
		}
	}

	@Test
	public void missingEngineIsDownloadedAndItsInstallIsReported() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/P2PClientEngine.apk", x -> {
			x.sendResponseHeaders(200, 3);
			x.getResponseBody().write("APK".getBytes());
			x.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// No context serves /gone.apk, so the download fails and the core reports
			// EVENT_ENGINE_INSTALL_FAILED.
			apkUrl = base + "/gone.apk";
			step(() -> mgr.initDataSession(app, KEY, "me00", "Me", game), EVENT_ENGINE_INSTALL_FAILED);
			apkUrl = base + "/P2PClientEngine.apk";
			step(() -> mgr.initDataSession(app, KEY, "me00", "Me", game), EVENT_ENGINE_NOT_INSTALLED);
			Intent installer = null;
			// The download runs off the main thread, so the installer intent is polled for about 5
			// s.
			for (int i = 0; i < 500 && installer == null; i++, Thread.sleep(10)) installer = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The installer's data file must hold exactly the 3 bytes the server sent.
			assertEquals("APK", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath())));
		} finally {
			server.stop(0);
		}
		P2PeExample.installEngine(app);
		// The core resolves the broadcast's EXTRA_UID to a package name, so that uid is mapped to
		// the engine package.
		shadowOf(app.getPackageManager()).setNameForUid(10123, P2PeConstants.ENGINE_PACKAGE);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + P2PeConstants.ENGINE_PACKAGE))
				.putExtra(Intent.EXTRA_UID, 10123);
		// As the system delivers it (Robolectric's sendBroadcast drops the manifest filter's data scheme).
		List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, receivers.size());
		// The one receiver found is built from its class name and called directly, as the system
		// would.
		step(() -> ((android.content.BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
				.onReceive(app, added), EVENT_ENGINE_INSTALLED);
	}

	@Test
	public void challengeGetsEachAnswerOfTheFarSideAndCanBeCancelled() throws Exception {
		registered();
		// The engine answers by member id. These three ids give unknown, offline and rejecting
		// callees.
		step(() -> mgr.openDataSession(RCSeService.UNKNOWN, "G", DEFAULT_PAYLOAD), EVENT_USER_UNKNOWN);
		step(() -> mgr.openDataSession(RCSeService.OFFLINE, "S", DEFAULT_PAYLOAD), EVENT_USER_NOT_ONLINE);
		step(() -> mgr.openDataSession(RCSeService.REJECTS, "R", DEFAULT_PAYLOAD), EVENT_REJECTED);
		// Rejecting while the call is still STATUS_CALLING cancels it. The status returns to
		// registered only after the looper runs.
		step(() -> {
			mgr.openDataSession(RCSeService.ANSWERS, "Rival", DEFAULT_PAYLOAD);
			assertEquals(STATUS_CALLING, mgr.getStatus());
			mgr.rejectDataSession();
		}, EVENT_CANCELLED);
		idle();
		assertEquals(STATUS_REGISTERED, mgr.getStatus());

		SendChallengeButton button = new SendChallengeButton(app);
		button.setChallenge(new Challenge(RCSeService.ANSWERS, "Rival", ""));
		// With the listener cleared, the button still opens the challenge through its own click
		// handling.
		button.setOnClickListener(null);
		step(button::performClick, EVENT_STARTED);
		assertTrue(mgr.isSender());
		mgr.closeDataSession();

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Both the positive and the neutral button of the send dialog open the session, even with
		// null listeners.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
			AlertDialog dialog = new ChallengeSendDialog.Builder(screen).setOpenDataSession(RCSeService.ANSWERS, "Rival", 100)
					.setPositiveButton("Play", null).setNeutralButton("Later", null).show();
			step(() -> dialog.getButton(which).performClick(), EVENT_STARTED);
			mgr.closeDataSession();
		}
	}

	@Test
	public void challengeReachesTheGameItsReceiverAndItsViews() throws Exception {
		registered();
		String action = P2PeConstants.INTENT.ACTION_CHALLENGE_SESSION_ + KEY;
		ComponentName screen = new ComponentName(app, "example.ChallengeScreen");
		ComponentName service = new ComponentName(app, "example.ChallengeService");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, new IntentFilter(action));
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
		// A broadcast sent from outside with the challenge action and a member id must not start
		// the challenge screen.
		app.sendBroadcast(new Intent(action).putExtra(P2PeConstants.INTENT.EXTRA_MEMBERID, "mallory"));
		idle();
		assertNull("no challenge was rung", shadowOf(app).getNextStartedActivity());

		// A ring from the engine stores the challenge, starts the screen and the service that
		// filter on the action, and posts one notification whose content intent opens an activity.
		step(() -> engine.ring("friend05", "Friend", "Rematch?"), EVENT_INCOMINGCALL);
		Challenge challenge = mgr.getChallenge();
		assertEquals("friend05 Friend Rematch?", challenge.getUserId() + " " + challenge.getNickName() + " " + challenge.getMessage());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen, started.getComponent());
		assertEquals("Friend", started.getStringExtra(P2PeConstants.INTENT.EXTRA_DISPLAYNAME));
		assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> service.equals(i.getComponent())
				&& "friend05".equals(i.getStringExtra(P2PeConstants.INTENT.EXTRA_MEMBERID))));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).isActivityIntent());
		ChallengerNameView name = new ChallengerNameView(app);
		// The view takes its text from the current challenge when it draws.
		name.onDraw(new Canvas());
		assertEquals("Friend", name.getText().toString());

		AlertDialog notice = new ChallengeNoticeDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get())
				.setPositiveButton("Accept", null).show();
		assertEquals("Rematch?", shadowOf(notice).getMessage().toString());
		step(() -> notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), EVENT_STARTED);
		assertFalse(mgr.isSender());
	}

	@Test
	public void everyAnswerControlAcceptsOrRejectsTheChallenge() throws Exception {
		registered();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// LinkedHashMap keeps the controls in this order. Each is paired with the status it must
		// leave.
		Map<Act, Integer> controls = new LinkedHashMap<Act, Integer>();
		controls.put(() -> click(new AcceptChallengeButton(app)), STATUS_ACCEPTED);
		controls.put(() -> click(new RejectChallengeButton(app)), STATUS_REGISTERED);
		controls.put(() -> click(new CancelChallengeButton(app)), STATUS_REGISTERED);
		controls.put(() -> notice(screen).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(), STATUS_ACCEPTED);
		controls.put(() -> notice(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(), STATUS_REGISTERED);
		controls.put(() -> notice(screen).cancel(), STATUS_REGISTERED);
		for (Map.Entry<Act, Integer> control : controls.entrySet()) {
			// Each control gets a fresh incoming call and is followed by closeDataSession, so the
			// rounds are independent.
			step(() -> engine.ring("friend05", "Friend", ""), EVENT_INCOMINGCALL);
			control.getKey().run();
			idle();
			assertEquals(control.getValue().intValue(), mgr.getStatus());
			mgr.closeDataSession();
		}
	}

	@Test
	public void eachNoticeDialogRunsTheCallbacksOfItsOwnBuilder() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> clicked = new ArrayList<String>();
		AlertDialog first = new ChallengeNoticeDialog.Builder(screen).setPositiveButton("Yes", (d, w) -> clicked.add("first")).show();
		new ChallengeNoticeDialog.Builder(screen).setPositiveButton("Yes", (d, w) -> clicked.add("second")).show();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[first]", clicked.toString());
	}

	static void click(android.widget.Button button) {
		button.setOnClickListener(null);
		button.performClick();
	}

	static AlertDialog notice(Activity screen) {
		return new ChallengeNoticeDialog.Builder(screen).setNeutralButton("Yes", null).setNegativeButton("No", null).show();
	}

	@Test
	public void packetsGoOutWithTheirHeaderAndAtMost75WaitToBeRead() throws Exception {
		registered();
		step(() -> mgr.openDataSession(RCSeService.ANSWERS, "Rival", DEFAULT_PAYLOAD), EVENT_STARTED);
		RtpMediaStream stream = mgr.getRtpMediaStream();
		// Nothing has been sent yet, so the receive queue is empty and returns null.
		assertNull(stream.recvPacket());
		for (int i = 0; i < 3; i++) {
			RtpPacket packet = new RtpPacket(("move " + i).getBytes());
			packet._setPayloadType(100);
			stream.sendPacket(packet);
		}
		Set<String> moves = new TreeSet<String>();
		Set<Integer> seqs = new TreeSet<Integer>();
		for (int i = 0; i < 500 && moves.size() < 3; i++, Thread.sleep(10)) {
			// Drains every packet now waiting, so packets that arrive late are gathered in later
			// rounds.
			for (RtpPacket p; (p = stream.recvPacket()) != null; moves.add(new String(p.getData())), seqs.add(p.getSequenceNumber())) {
				assertEquals(100, p._getPayloadType());
			}
		}
		assertEquals("[move 0, move 1, move 2]", moves.toString());
		int first = Collections.min(seqs);
		// Sequence numbers are consecutive unless the 16-bit counter wraps. For example 65535, 0,
		// 1 gives a minimum of 0, so the set is accepted by containing 0xFFFF.
		assertTrue(seqs.toString(), seqs.equals(new TreeSet<Integer>(Arrays.asList(first, first + 1, first + 2)))
				|| seqs.contains(0xFFFF));

		// Of 80 packets sent, exactly 75 are still waiting after 2 s, so the receive queue holds
		// at most 75.
		for (int i = 0; i < 80; i++) stream.sendPacket(new RtpPacket(new byte[] {(byte) i}));
		Thread.sleep(2000);
		int queued = 0;
		while (stream.recvPacket() != null) queued++;
		assertEquals(75, queued);
	}

	@Test
	public void sessionEndsByEitherSideBySocketFailureAndByDisconnecting() throws Exception {
		registered();
		CloseSessionButton close = new CloseSessionButton(app);
		close.setOnClickListener(null);
		step(() -> mgr.openDataSession(RCSeService.ANSWERS, "Rival", DEFAULT_PAYLOAD), EVENT_STARTED);
		close.performClick();
		assertEquals(STATUS_REGISTERED, mgr.getStatus());
		step(() -> mgr.openDataSession(RCSeService.ANSWERS, "Rival", DEFAULT_PAYLOAD), EVENT_STARTED);
		step(engine::hangUp, EVENT_TERMINATED);
		assertFalse(mgr.isSessionActive());
		step(() -> mgr.openDataSession(RCSeService.ANSWERS, "Rival", DEFAULT_PAYLOAD), EVENT_STARTED);
		// 70000 bytes is over the largest UDP datagram, so sending fails and the game gets
		// EVENT_SOCKET_EXCEPTION.
		step(() -> mgr.getRtpMediaStream().sendPacket(new RtpPacket(new byte[70000])), EVENT_SOCKET_EXCEPTION);
		// After the engine disconnects, the game must register again before it can disconnect the
		// session itself.
		step(engine::disconnect, EVENT_ENGINE_ON_DISCONNECT);
		registered();
		step(mgr::disconnectDataSession, EVENT_UNREGISTERED);
		assertEquals(STATUS_UNREGISTERED, mgr.getStatus());
	}

	@Test
	public void closingAStreamReleasesItsSocketThoughThePeerIsSilent() throws Exception {
		DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		peer.setSoTimeout(5000);
		RtpStream stream = new RtpStream(1, null);
		stream._open("127.0.0.1", peer.getLocalPort());
		DatagramPacket hello = new DatagramPacket(new byte[1], 1);
		// The stream sends a datagram when it opens, and its source port shows which local port it
		// bound.
		peer.receive(hello);
		stream._close();
		// Binding that port again throws if the stream still held it, so this line checks the
		// release.
		new DatagramSocket(hello.getPort()).close();
		peer.close();
	}

	@Test
	public void opponentReadinessIsAskedOfTheEngine() throws Exception {
		registered();
		step(() -> mgr.isOpponentReady(RCSeService.ANSWERS, KEY), EVENT_OPPONENT_READY);
		step(() -> mgr.isOpponentReady(RCSeService.OFFLINE, KEY), EVENT_OPPONENT_NOT_READY);
	}

	@Test
	public void environmentComesFromTheManifestAndGivesTheDomain() throws Exception {
		registered();
		assertEquals("sb.p2p.company.example", engine.domain);
		// Names are matched without regard to case and stored in lower case. An unknown name or
		// null leaves the current environment as it is.
		P2PeConstants.setEnv("sTAGING");
		assertEquals("staging", P2PeConstants.ENV.NAME);
		P2PeConstants.setEnv("Nowhere");
		P2PeConstants.setEnv((String) null);
		assertEquals("staging", P2PeConstants.ENV.NAME);
		// setEnv(app) reads the manifest. Empty or missing meta-data also gives "sandbox".
		P2PeConstants.setEnv(app);
		assertEquals("sandbox", P2PeConstants.ENV.NAME);
		android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		for (Bundle meta : Arrays.asList(new Bundle(), null)) {
			info.metaData = meta;
			P2PeConstants.setEnv(app);
			assertEquals("sandbox", P2PeConstants.ENV.NAME);
		}
	}

	@Test
	public void templatesHandOnEachEvent() throws Exception {
		List<String> log = P2PeExample.play().log;
		assertEquals(Arrays.asList("registered", "started", "closed", "challenged by Friend", "started", "closed"),
				log.stream().filter(l -> !l.startsWith("got")).collect(java.util.stream.Collectors.toList()));
		assertTrue(log.toString(), log.contains("got 'move 3' of type 96"));

		Bundle identity = new Bundle();
		identity.putString(P2PeConstants.INTENT.EXTRA_CONSUMERKEY, KEY);
		identity.putString(P2PeConstants.INTENT.EXTRA_MEMBERID, "me00");
		DataSessionLocalService service = Robolectric.buildService(DataSessionLocalService.class,
				new Intent().putExtras(identity)).create().get();
		DataSessionLocalService.DataSessionServiceBinder binder = binder(service);
		binder.setStatusHandler(game);
		// A restart with a null intent must not throw. It sends no registration event.
		service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
		step(() -> service.onStartCommand(new Intent().putExtras(identity), 0, 2), EVENT_REGISTERED);
		// After a reset, starting the service again with the same identity registers again.
		binder.resetDataSession();
		step(() -> service.onStartCommand(new Intent().putExtras(identity), 0, 3), EVENT_REGISTERED);
		binder.disconnectDataSession();
		binder.closeDataSession();
	}

	static DataSessionLocalService.DataSessionServiceBinder binder(DataSessionLocalService service) {
		// onBind ignores its intent here and returns the service's binder, which is cast to its
		// concrete type.
		return (DataSessionLocalService.DataSessionServiceBinder) service.onBind(null);
	}
}
