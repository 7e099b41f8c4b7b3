/*
 * STAND-IN for the P2Pe engine app (package com.melbevio.android.p2p.engine, service RCSeService),
 * a separate app with its own SIP stack and relay servers that this machine lacks. The host (a test
 * or the example, never main code) binds this binder in place of the engine. It serves one client
 * at a time: it registers at once (the registering event, then the done one), plays the far side of a call by the member called, hands out a
 * loopback UDP address that echoes each non-empty datagram to its sender, ends calls, and can ring
 * the client with a challenge (the callback and the broadcast, as the engine does).
 */
package com.melbevio.android.p2p.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.melbevio.android.p2p.core.P2PeConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RCSeService extends IRCSeService.Stub {

	/** Far-side members: one answers a call, one is unknown, one is offline, one rejects. */
	public static final String ANSWERS = "rival01", UNKNOWN = "ghost02", OFFLINE = "sleeper03", REJECTS = "refuser04";

	private final Context context;
	private final Handler farSide = new Handler(Looper.getMainLooper());
	private final List<IRCSeServiceCallback> callbacks = new CopyOnWriteArrayList<IRCSeServiceCallback>();
	private Runnable pending = null;
	private DatagramSocket echo = null;

	private int tag = 0;
	private String consumerKey;
	private long sessionId;
	private boolean challengeEnabled = true;
	/** The domain of the client, as P2PCore passed it at start. */
	public String domain;

	public RCSeService(Context context) {
		this.context = context;
	}

	private interface Event {
		void to(IRCSeServiceCallback cb) throws RemoteException;
	}

	private void tell(int nTagNo, Event event) {
		try {
			for (IRCSeServiceCallback cb : callbacks) {
				if (cb._getTagNo() == nTagNo) event.to(cb);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** The far side answers later, as over a network; the reply can be cancelled until then. */
	private void later(final int nTagNo, final Event event) {
		pending = () -> {
			pending = null;
			tell(nTagNo, event);
		};
		farSide.post(pending);
	}

	private final Event establish = cb -> cb._onEstablishCall("127.0.0.1", openEcho());

	private int openEcho() {
		closeEcho();
		try {
			final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
			echo = socket;
			Thread t = new Thread("engine-echo") {
				public void run() {
					byte[] buf = new byte[65535];
					try {
						while (true) {
							DatagramPacket p = new DatagramPacket(buf, buf.length);
							socket.receive(p);
							if (p.getLength() > 0) socket.send(p);
						}
					} catch (IOException closed) {
					}
				}
			};
			t.setDaemon(true);
			t.start();
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void closeEcho() {
		if (echo != null) echo.close();
		echo = null;
	}

	@Override
	public void registerCallback(IRCSeServiceCallback cb) {
		callbacks.add(cb);
	}

	@Override
	public void unregisterCallback(IRCSeServiceCallback cb) {
		callbacks.remove(cb);
	}

	@Override
	public int _startSipService(String strUserName, String strDomain, String strConsumerKey, String strDisplayName, long lSessionId) {
		domain = strDomain;
		consumerKey = strConsumerKey;
		sessionId = lSessionId;
		return ++tag;
	}

	@Override
	public void _endSipService(int nTagNo) {
		closeEcho();
	}

	@Override
	public void _register(int nTagNo) {
		tell(nTagNo, cb -> {
			cb._onRegistering();
			cb._onRegistrationDone();
		});
	}

	@Override
	public void _unregister(int nTagNo) {
		tell(nTagNo, cb -> cb._onUnRegistrationDone());
	}

	@Override
	public void _inquire(int nTagNo, final String strPeerName, String strPeerDomain, String strPeerDisplayName) {
		later(nTagNo, cb -> {
			if (ANSWERS.equals(strPeerName)) cb._onOpponentReady();
			else cb._onOpponentNotReady();
		});
	}

	@Override
	public void _makeCall(int nTagNo, final String strUserName, String strDomain, String strNickName) {
		later(nTagNo, ANSWERS.equals(strUserName) ? establish : cb -> {
			if (OFFLINE.equals(strUserName)) cb._onUserNotOnLine();
			else if (REJECTS.equals(strUserName)) cb._onReject();
			else cb._onUserUnknown();
		});
	}

	@Override
	public void _answerCall(int nTagNo) {
		later(nTagNo, establish);
	}

	@Override
	public void _rejectCall(int nTagNo) {
	}

	@Override
	public void _endCall(int nTagNo) {
		closeEcho();
	}

	@Override
	public void _cancel(int nTagNo) {
		if (pending != null) farSide.removeCallbacks(pending);
		pending = null;
		tell(nTagNo, cb -> cb._onCanceled());
	}

	@Override
	public void _enableChallenge(int nTagNo) {
		challengeEnabled = true;
	}

	@Override
	public void _disableChallenge(int nTagNo) {
		challengeEnabled = false;
	}

	/** A member challenges the client: the incoming-call callback, then the engine's broadcast. */
	public void ring(final String userId, final String nickName, final String message) {
		if (!challengeEnabled) return;
		tell(tag, cb -> cb._onIncomingCall(userId, domain, nickName, message));
		Intent intent = new Intent(P2PeConstants.INTENT.ACTION_CHALLENGE_SESSION_ + consumerKey);
		intent.putExtra(P2PeConstants.INTENT.EXTRA_MEMBERID, userId);
		intent.putExtra(P2PeConstants.INTENT.EXTRA_DISPLAYNAME, nickName);
		intent.putExtra(P2PeConstants.INTENT.EXTRA_MESSAGE, message);
		intent.putExtra(P2PeConstants.INTENT.EXTRA_SESSIONID, sessionId);
		context.sendBroadcast(intent);
	}

	/** The far side ends the call in progress. */
	public void hangUp() {
		closeEcho();
		tell(tag, cb -> cb._onCallEnded());
	}

	/** The engine loses its connection. */
	public void disconnect() {
		closeEcho();
		tell(tag, cb -> cb._onDisconnect());
	}
}
