/*
 * Service that holds one data session through the shared DataSessionManager for clients in this
 * process. onStartCommand initializes the manager once, with the start intent's extras and
 * mHandler, until a reset or a failure event clears isServiceInitiated. mHandler relays each event
 * code to the handler registered through the binder, first closing, clearing or dropping the
 * manager for some codes. The binder methods forward to the manager and do nothing when no manager
 * is held, except isSender, which throws.
 */
package com.melbevio.android.p2p.sdk.template;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melbevio.android.p2p.core.P2PeCoreException;
import com.melbevio.android.p2p.core.service.DataSessionManager;
import com.melbevio.android.p2p.core.service.IDataSessionManager;
import com.melbevio.android.p2p.core.session.DataSession;
import com.melbevio.android.p2p.core.session.RtpMediaStream;

public class DataSessionLocalService extends Service {
	
	private IDataSessionManager manager = null;
	/**
	 * Clients get this object from onBind and cast it to DataSessionServiceBinder, which works
	 * only inside the same process.
	 */
	private final IBinder mBinder = new DataSessionServiceBinder();  
	/**
	 * Set before initialization and cleared on failure, reset or some events, so the next start
	 * command runs initialization again.
	 */
	private volatile boolean isServiceInitiated = false;
	/**
	 * Stays null until setStatusHandler is called; events that arrive before then are dropped by
	 * receiveInfo.
	 */
	private Handler gameHandler = null;
	
	public class DataSessionServiceBinder extends Binder {
		public final void setStatusHandler(final Handler handler) {
			gameHandler = handler;
		}
		
		/**
		 * The caller's handler receives the manager's events directly, bypassing mHandler's
		 * cleanup and relay, and isServiceInitiated is not changed.
		 */
		public final void initDataSession(Context context, Bundle bundle, Handler handler) throws P2PeCoreException {
			if (manager == null) manager = DataSessionManager.getInstance();
			manager.initDataSession(context, bundle, handler);
		}
		
		public final void openDataSession(String opposite_userid, String opposite_nickname, int payload) {
			if (manager != null) manager.openDataSession(opposite_userid, opposite_nickname, payload);
		}
		
		public final void acceptDataSession() {
			if (manager != null) manager.acceptDataSession();
		}
		
		public final void rejectDataSession() {
			if (manager != null) manager.rejectDataSession();
		}
		
		public final void closeDataSession() {
			if (manager != null) manager.closeDataSession();
		}
		
		public final void clearDataSession() {
			if (manager != null) manager.clearDataSession();
		}
		
		public final void disconnectDataSession() {
			// Nulling the manager makes the later forwarding calls do nothing until
			// initDataSession fetches it again.
			if (manager != null) {
				manager.disconnectDataSession();
				manager = null;
			}
		}

		public final RtpMediaStream getRtpMediaStream() {
			return manager != null ? manager.getRtpMediaStream() : null;
		}
		
		public final boolean isSender() throws P2PeCoreException {
			// A missing manager is reported as a checked exception rather than a default value.
			if (manager == null) throw new P2PeCoreException("no data session");
			return manager.isSender();
		}
		
		/**
		 * Closes and clears the session but keeps the manager and its engine connection; clearing
		 * the flag makes the next start command initialize again.
		 */
		public final void resetDataSession() {
			if (manager != null) {
				manager.closeDataSession();
				manager.clearDataSession();
			}
			isServiceInitiated = false;
		}
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The flag is raised before initialization; if initialization throws, the flag is lowered
		// again so that a later start command retries.
		if (!isServiceInitiated) {
			manager = DataSessionManager.getInstance();
			isServiceInitiated = true;
			try {
				// A sticky restart after the process died brings no intent, so nothing to set up with.
				manager.initDataSession(this.getApplicationContext(), intent != null ? intent.getExtras() : null, mHandler);
			} catch (P2PeCoreException e) {
				isServiceInitiated = false;
				e.printStackTrace();
			}
		}
		// START_STICKY asks the system to recreate the service after its process is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Close, clear and disconnect run in that order, then the flag is reset so the service
		// starts from scratch if created again.
		if (manager != null) {
			manager.closeDataSession();
			manager.clearDataSession();
			manager.disconnectDataSession();
			manager = null;
		}
		mHandler = null;
		isServiceInitiated = false;
		super.onDestroy();
	}

	/**
	 * Only the event code is sent, with no arguments; a TIMEOUT event, for example, is cleared
	 * first and then reaches gameHandler as a bare code.
	 */
	public void receiveInfo(int what) {
		if (gameHandler != null ) gameHandler.sendMessage(Message.obtain(gameHandler, what));
	}

	// forwards session event codes from the manager to the registered status handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Five codes lower isServiceInitiated: REGISTER_FAILED, ENGINE_NOT_INSTALLED,
			// ENGINE_INSTALL_FAILED, ENGINE_ON_DISCONNECT and UNREGISTERED. REGISTER_FAILED and
			// UNREGISTERED also drop the manager, and ENGINE_ON_DISCONNECT disconnects it while
			// keeping the reference. Codes not listed are not relayed.
			switch (msg.what) {
				case DataSession.EVENT_STARTED: receiveInfo(msg.what); break;
				case DataSession.EVENT_TERMINATED: 
					if (manager != null) manager.closeDataSession();
					receiveInfo(msg.what); 
					break;
				case DataSession.EVENT_REJECTED: receiveInfo(msg.what); break;
				case DataSession.EVENT_USER_UNKNOWN: receiveInfo(msg.what); break;
				case DataSession.EVENT_USER_NOT_ONLINE: receiveInfo(msg.what); break;
				case DataSession.EVENT_TIMEOUT: 
					if (manager != null) manager.clearDataSession();
					receiveInfo(msg.what); 
					break;
				case DataSession.EVENT_CANCELLED: 
					if (manager != null) manager.closeDataSession();
					receiveInfo(msg.what); 
					break;
				case DataSession.EVENT_UNEXPECTED_PROBLEM: receiveInfo(msg.what); break;
				case DataSession.EVENT_ACCEPT_NULLPOINTER_EXCEPTION: receiveInfo(msg.what); break;
				case DataSession.EVENT_SIGNAL_EXCEPTION: receiveInfo(msg.what); break;
				case DataSession.EVENT_REGISTERED: receiveInfo(msg.what); break;
				case DataSession.EVENT_REGISTER_FAILED: 
					if (manager != null) {
						manager.clearDataSession();
						manager.disconnectDataSession();
						manager = null;
					}
					isServiceInitiated = false;
					receiveInfo(msg.what);
					break;
				case DataSession.EVENT_REJECT_OTHERAPP_STARTED:
					receiveInfo(msg.what); 
					break;
				case DataSession.EVENT_OPPONENT_READY: receiveInfo(msg.what); break;
				case DataSession.EVENT_OPPONENT_NOT_READY: receiveInfo(msg.what); break;
				case DataSession.EVENT_ENGINE_INSTALLED: receiveInfo(msg.what); break;
				case DataSession.EVENT_ENGINE_NOT_INSTALLED: 
					isServiceInitiated = false;
					receiveInfo(msg.what);
					break;
				case DataSession.EVENT_ENGINE_INSTALL_FAILED: 
					isServiceInitiated = false;
					receiveInfo(msg.what); 
					break;
				case DataSession.EVENT_ENGINE_ON_DISCONNECT: 
				{
					if (manager != null) manager.disconnectDataSession();
					isServiceInitiated = false;
					receiveInfo(msg.what);
				}
				break;
				case DataSession.EVENT_INCOMINGCALL: receiveInfo(msg.what); break;
				case DataSession.EVENT_UNREGISTERED: 
					if (manager != null) {
						manager.disconnectDataSession();
						manager = null;
					}
					isServiceInitiated = false;
					receiveInfo(msg.what);
					break;
				case DataSession.EVENT_SOCKET_EXCEPTION:
					receiveInfo(msg.what);break;
			}
		}
	};
}
