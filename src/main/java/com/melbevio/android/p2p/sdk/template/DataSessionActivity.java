/*
 * Abstract activity base that drives a data session through the process-wide DataSessionManager.
 * onCreate fetches the manager and starts it at once when the launching intent carries both a
 * member id and a consumer key; otherwise a subclass must call initDataSession itself. The
 * protected final methods forward session operations and throw IllegalStateException while no
 * manager is held. mHandler, given to the manager at init, turns event codes into doWhen* hooks,
 * first closing, clearing or dropping the manager for some codes. Subclasses implement
 * packetSender and packetReceiver and override the hooks they need.
 */
package com.melbevio.android.p2p.sdk.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melbevio.android.p2p.core.P2PeCoreException;
import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.session.DataSession;
import com.melbevio.android.p2p.core.session.RtpMediaStream;

public abstract class DataSessionActivity extends Activity {

	protected Bundle savedInstanceState;

	protected Long currentSessionId;
	private IDataSessionManager manager = null;
	/**
	 * These keep the arguments of the last initDataSession call.
	 */
	private Context _context = null;
	private Bundle _bundle = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.savedInstanceState = savedInstanceState;
	    if (null == manager) {
	    	manager = DataSessionManager.getInstance();
	    }
	    Intent intent = this.getIntent();
	    if (intent != null) {
	    	// Both extras must be present for the automatic start; with either one missing, the
	    	// manager is fetched but not initialized.
	    	if ((intent.hasExtra("com.melbevio.android.p2p.core.intent.EXTRA_MEMBERID")) && (intent.hasExtra("com.melbevio.android.p2p.core.intent.EXTRA_CONSUMERKEY"))) {	// auto init
	    		initDataSession(this.getApplicationContext(), intent.getExtras());
	    	}
	    }
	}
	
	/**
	 * A P2PeCoreException from the manager is not rethrown; it is turned into a direct call to
	 * doWhenSessionUnexpectedProblem. Because the manager is fetched again when null, this also
	 * restores operation after a register failure or unregistration has dropped it.
	 */
	protected final void initDataSession(Context context, Bundle bundle) {
		_context = context;
		_bundle = bundle;
		if (null == manager) {
			manager = DataSessionManager.getInstance();
		}
		try {
			manager.initDataSession(context, bundle, mHandler);
		} catch (P2PeCoreException e) {
			doWhenSessionUnexpectedProblem();
		}
	}

	protected final void openDataSession(String opposite_userid, String opposite_nickname, int payload) {
		// The manager is null after onDestroy, after EVENT_REGISTER_FAILED or EVENT_UNREGISTERED,
		// or if getInstance gave null; calling initDataSession again fetches it anew.
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		manager.openDataSession(opposite_userid, opposite_nickname, payload);
	}
	
	protected final void acceptDataSession() {
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		manager.acceptDataSession();
	}
	
	protected final void rejectDataSession() {
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		manager.rejectDataSession();
	}
	
	protected final void closeDataSession() {
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		// The session is closed before it is cleared, the same order the register-failure handling
		// uses for clearing.
		manager.closeDataSession();
		manager.clearDataSession();
	}

	protected final RtpMediaStream getRtpMediaStream() {
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		return manager.getRtpMediaStream();
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		// The session is cleared before the engine connection is dropped; the manager is then
		// nulled, so any later forwarding call on this activity throws.
		if (manager != null) {
			manager.clearDataSession();
			manager.disconnectDataSession();
		}
		manager = null;
	}
	
	protected final boolean isSender() throws P2PeCoreException {
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		return manager.isSender();
	}
	
	protected final void isOpponentReady(String userid,String nickname) {
		if (manager == null) throw new IllegalStateException("DataessionManager is null.call initDataSession() first! ");
		manager.isOpponentReady(userid,nickname);
	}
	
	/**
	 * Unlike the forwarding methods, this does not check for null and may return null.
	 */
	protected final IDataSessionManager getDataSessionManager() {
		return manager;
	}

	public abstract void packetSender();
	public abstract void packetReceiver();
	
	/**
	 * The hooks are empty by default and run on the thread whose looper mHandler was built with,
	 * the thread that constructed this activity.
	 */
	protected void doWhenSessionStarted() {}
	protected void doWhenSessionRejected() {}
	protected void doWhenSessionTimeout() {}
	protected void doWhenSessionUserNotOnline() {}
	protected void doWhenSessionUserUnkown() {}
	protected void doWhenSessionUnexpectedProblem() {}
	protected void doWhenSessionCancelled() {}
	protected void doWhenSessionTerminated() {}
	protected void doWhenSessionAcceptNullPointerException() {}
	protected void doWhenSessionOpponentReady() {}
	protected void doWhenSessionOpponentNotReady() {}
	protected void doWhenEngineInstalled() {}
	protected void doWhenEngineNotInstalled() {}
	protected void doWhenEngineInstallFailed() {}
	protected void doWhenEngineOnDisconnect() {}
	protected void doWhenSessionSignalException() {}
	protected void doWhenSessionRegistered() {}
	protected void doWhenSessionRegisterFailed() {}
	protected void doWhenSessionRejectOtherappStarted() {}
	protected void doWhenSessionIncomingCall() {}
	protected void doWhenSessionUnRegistered() {}
	protected void doWhenSessionSocketException() {}
	
	// dispatches session event codes from the manager to the callbacks
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Cleanup runs before each hook, so the hook already sees the changed manager state.
			// TERMINATED and CANCELLED close the session, TIMEOUT only clears it, and
			// ENGINE_ON_DISCONNECT disconnects but keeps the reference. REGISTER_FAILED and
			// UNREGISTERED drop the manager, so forwarding calls throw until initDataSession runs
			// again. Codes not listed are ignored.
			switch (msg.what) {
				case DataSession.EVENT_STARTED: doWhenSessionStarted(); break;
				case DataSession.EVENT_TERMINATED: 
					if (manager != null) manager.closeDataSession();
					doWhenSessionTerminated(); 
					break;
				case DataSession.EVENT_REJECTED: doWhenSessionRejected(); break;
				case DataSession.EVENT_USER_UNKNOWN: doWhenSessionUserUnkown(); break;
				case DataSession.EVENT_USER_NOT_ONLINE: doWhenSessionUserNotOnline(); break;
				case DataSession.EVENT_TIMEOUT: 
					if (manager != null) manager.clearDataSession();
					doWhenSessionTimeout(); break;
				case DataSession.EVENT_CANCELLED: 
					if (manager != null) manager.closeDataSession();
					doWhenSessionCancelled(); 
					break;
				case DataSession.EVENT_UNEXPECTED_PROBLEM: doWhenSessionUnexpectedProblem(); break;
				case DataSession.EVENT_ACCEPT_NULLPOINTER_EXCEPTION: doWhenSessionAcceptNullPointerException(); break;
				case DataSession.EVENT_SIGNAL_EXCEPTION: doWhenSessionSignalException(); break;
				case DataSession.EVENT_REGISTERED: doWhenSessionRegistered(); break;
				case DataSession.EVENT_REGISTER_FAILED: 
					if (manager != null) {
						manager.clearDataSession();
						manager.disconnectDataSession();
						manager = null;
					}
					doWhenSessionRegisterFailed(); break;
				case DataSession.EVENT_REJECT_OTHERAPP_STARTED: doWhenSessionRejectOtherappStarted(); break;
				case DataSession.EVENT_OPPONENT_READY: doWhenSessionOpponentReady(); break;
				case DataSession.EVENT_OPPONENT_NOT_READY: doWhenSessionOpponentNotReady(); break;
				case DataSession.EVENT_ENGINE_INSTALLED: doWhenEngineInstalled(); break;
				case DataSession.EVENT_ENGINE_NOT_INSTALLED: doWhenEngineNotInstalled(); break;
				case DataSession.EVENT_ENGINE_INSTALL_FAILED: doWhenEngineInstallFailed(); break;
				case DataSession.EVENT_ENGINE_ON_DISCONNECT: 
					if (manager != null) manager.disconnectDataSession();
					doWhenEngineOnDisconnect(); 
					break;
				case DataSession.EVENT_INCOMINGCALL: doWhenSessionIncomingCall(); break;
				case DataSession.EVENT_UNREGISTERED: 
					if (manager != null) {
						manager.disconnectDataSession();
						manager = null;
					}
					doWhenSessionUnRegistered();
					break;
				case DataSession.EVENT_SOCKET_EXCEPTION:
					doWhenSessionSocketException();break;
			}
		}
	};
}
