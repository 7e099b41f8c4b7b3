/*
 * Process-wide singleton between the game and one P2PCore at a time. The game's calls go to the
 * current core and are guarded for the case of no core: they do nothing, return 0 or
 * STATUS_UNREGISTERED, or throw. The core's callbacks arrive through the P2PCoreListener methods,
 * most of which post one empty message to the Handler last set. One of the initDataSession
 * overloads starts a session and replaces any earlier core; disconnectDataSession drops the core.
 * The incoming Challenge, the payload and the session id live here between calls.
 */
package com.melbevio.android.p2p.core.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.melbevio.android.p2p.core.P2PCore;
import com.melbevio.android.p2p.core.P2PCoreListener;
import com.melbevio.android.p2p.core.P2PeConstants;
import com.melbevio.android.p2p.core.P2PeCoreException;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.session.DataSession;
import com.melbevio.android.p2p.core.session.RtpMediaStream;
import com.melbevio.android.p2p.core.util.logger.Logger;

/**
 * The one data session manager of the process. It owns the P2PCore that binds the engine and
 * turns each engine event into a DataSession event code sent to the game's Handler.
 */
public class DataSessionManager implements IDataSessionManager, P2PCoreListener {

	/**
	 * Created lazily under the class lock by getInstance and never reset.
	 */
	private static DataSessionManager instance = null;

	private Logger logger = Logger.getLogger(getClass().getName());

	private P2PCore p2pCore = null;
	private RtpMediaStream rtpMediaStream = null;
	private Handler handler = null;
	/**
	 * Set by init: the Bundle's session id, or 0 when the session is set up from strings.
	 */
	private Long sessionId = 0L;
	private Challenge challenge = null;
	private int payload = DataSession.DEFAULT_PAYLOAD;

	private DataSessionManager() {
	}

	public static synchronized DataSessionManager getInstance() {
		if (instance == null) instance = new DataSessionManager();
		return instance;
	}

	/**
	 * The handler is read once into a local, so a setHandler(null) between the check and the send
	 * cannot cause a null call; with no handler the event is dropped.
	 */
	private void send(int event) {
		Handler h = handler;
		if (h != null) h.sendEmptyMessage(event);
	}

	@Override
	public void _installedEngine(String packageName) {
		if (p2pCore != null) p2pCore.installedEngine(packageName);
	}

	@Override
	public void initDataSession(Context context, String consumerKey, String memberId, String displayName) throws P2PeCoreException {
		// Reuses the handler already held, so one given earlier through setHandler or a previous
		// init stays in effect.
		initDataSession(context, consumerKey, memberId, displayName, handler);
	}

	@Override
	public void initDataSession(Context context, Bundle parameters) throws P2PeCoreException {
		initDataSession(context, parameters, handler);
	}

	@Override
	public void initDataSession(Context context, Bundle parameters, Handler h) throws P2PeCoreException {
		// A null Bundle is refused; missing keys give null strings and a session id of 0, and init
		// then refuses the null consumer key or member id.
		if (parameters == null) throw new P2PeCoreException("no parameters");
		init(context, parameters.getString(P2PeConstants.INTENT.EXTRA_CONSUMERKEY),
				parameters.getString(P2PeConstants.INTENT.EXTRA_MEMBERID),
				parameters.getString(P2PeConstants.INTENT.EXTRA_DISPLAYNAME),
				parameters.getLong(P2PeConstants.INTENT.EXTRA_SESSIONID), h);
	}

	@Override
	public void initDataSession(Context context, String consumerKey, String memberId, String displayName, Handler h) throws P2PeCoreException {
		// A session set up from strings starts with session id 0.
		init(context, consumerKey, memberId, displayName, 0L, h);
	}

	/** Ends the previous core, if any, and makes the one that binds the engine for this member. */
	private void init(Context context, String consumerKey, String memberId, String displayName, long id, Handler h) throws P2PeCoreException {
		// The display name may be null or empty; only the context, the consumer key and the member
		// id are checked.
		if (context == null || consumerKey == null || consumerKey.length() == 0 || memberId == null || memberId.length() == 0) {
			throw new P2PeCoreException("consumer key and member id are required");
		}
		// Reached only after the checks, so a refused call leaves the handler, session id and core
		// as they were.
		handler = h;
		sessionId = id;
		// The old core is ended before the new one is made, so at most one core is held; unlike
		// disconnectDataSession, it is not unregistered first.
		if (p2pCore != null) p2pCore.endP2PCore();
		p2pCore = new P2PCore(context, memberId, consumerKey, displayName, this);
		// The media stream is rebuilt on each new core, so a stream fetched earlier still refers
		// to the old core.
		rtpMediaStream = new RtpMediaStream(p2pCore);
	}

	@Override
	public void clearDataSession() {
		// Forgets only the stored Challenge; the core and the session are untouched.
		challenge = null;
	}

	@Override
	public long openDataSession(String userId, String nickName, int payload) {
		// 0 means no call was placed; otherwise the id returned is the one init stored, not one
		// made by the call.
		if (p2pCore == null) return 0;
		p2pCore.makeCall(userId, P2PeConstants.ENV.DOMAIN, nickName, payload);
		return sessionId;
	}

	@Override
	public boolean isSender() throws P2PeCoreException {
		// Unlike getStatus, which falls back to STATUS_UNREGISTERED, this throws when no core is
		// held.
		if (p2pCore == null) throw new P2PeCoreException("no data session");
		return p2pCore.isSender();
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean isSessionActive() {
		return p2pCore != null && p2pCore._isSessionActive();
	}

	@Override
	public void acceptDataSession() {
		if (p2pCore != null) p2pCore.answerCall();
	}

	@Override
	public void rejectDataSession() {
		if (p2pCore != null) p2pCore.rejectCall();
	}

	@Override
	public void closeDataSession() {
		if (p2pCore != null) p2pCore.endCall();
	}

	@Override
	public void disconnectDataSession() {
		// The fields are cleared before the core shuts down, so any listener callback during
		// unregister or endP2PCore sees no core and _onP2PCoreReady cannot register it again.
		P2PCore core = p2pCore;
		p2pCore = null;
		rtpMediaStream = null;
		if (core != null) {
			core.unregister();
			core.endP2PCore();
		}
	}

	@Override
	public void enableChallenge() {
		if (p2pCore != null) p2pCore.enableChallenge();
	}

	@Override
	public void disableChallenge() {
		if (p2pCore != null) p2pCore.disableChallenge();
	}

	@Override
	public RtpMediaStream getRtpMediaStream() {
		return rtpMediaStream;
	}

	@Override
	public void setPayload(int payload) {
		this.payload = payload;
	}

	@Override
	public int getPayload() {
		return payload;
	}

	@Override
	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	@Override
	public Challenge getChallenge() {
		return challenge;
	}

	@Override
	public int getStatus() {
		return p2pCore == null ? DataSession.STATUS_UNREGISTERED : p2pCore._getStatus();
	}

	@Override
	public void isOpponentReady(String userId, String consumerKey) {
		// Only sends the inquiry and returns nothing; with no core nothing is sent.
		if (p2pCore != null) p2pCore.inquire(userId, P2PeConstants.ENV.DOMAIN, consumerKey);
	}

	@Override
	public Long getSessionId() {
		return sessionId;
	}

	// P2PCoreListener: engine events, in the state that P2PCore has already set.

	@Override
	public void _onReceiveData() {
	}

	@Override
	public void _onDataSessionException() {
		send(DataSession.EVENT_SOCKET_EXCEPTION);
	}

	@Override
	public void _onRegistering() {
		// Logged only; the handler gets no event for this step.
		logger.debug("registering");
	}

	@Override
	public void _onRegistrationFailed() {
		send(DataSession.EVENT_REGISTER_FAILED);
	}

	@Override
	public void _onRegistrationDone() {
		send(DataSession.EVENT_REGISTERED);
	}

	@Override
	public void _onUnRegistrationDone() {
		send(DataSession.EVENT_UNREGISTERED);
	}

	@Override
	public void _onIncomingCall(String strUserName, String strDomain, String strNickName, String strMessage) {
		// The Challenge is stored before the event is posted, so a handler reacting to
		// EVENT_INCOMINGCALL can read it through getChallenge.
		challenge = new Challenge(strUserName, strNickName, strMessage);
		send(DataSession.EVENT_INCOMINGCALL);
	}

	@Override
	public void _onOpponentReady() {
		send(DataSession.EVENT_OPPONENT_READY);
	}

	@Override
	public void _onOpponentNotReady() {
		send(DataSession.EVENT_OPPONENT_NOT_READY);
	}

	@Override
	public void _onEstablishCall(String strIpAddress, int nPort) {
		send(DataSession.EVENT_STARTED);
	}

	@Override
	public void _onError() {
		send(DataSession.EVENT_UNEXPECTED_PROBLEM);
	}

	@Override
	public void _onCallEnded() {
		send(DataSession.EVENT_TERMINATED);
	}

	@Override
	public void _onBusy() {
		// Posts the same code as _onReject, so the handler cannot tell busy from rejected.
		send(DataSession.EVENT_REJECTED);
	}

	@Override
	public void _onRequestTimeOut() {
		send(DataSession.EVENT_TIMEOUT);
	}

	@Override
	public void _onUserUnknown() {
		send(DataSession.EVENT_USER_UNKNOWN);
	}

	@Override
	public void _onUserNotOnLine() {
		send(DataSession.EVENT_USER_NOT_ONLINE);
	}

	@Override
	public void _onCanceled() {
		send(DataSession.EVENT_CANCELLED);
	}

	@Override
	public void _onReject() {
		// Posts the same code as _onBusy.
		send(DataSession.EVENT_REJECTED);
	}

	@Override
	public void _onException() {
		send(DataSession.EVENT_SIGNAL_EXCEPTION);
	}

	@Override
	public void _onDisconnect() {
		send(DataSession.EVENT_ENGINE_ON_DISCONNECT);
	}

	@Override
	public void _onOtherAppInvited() {
		send(DataSession.EVENT_REJECT_OTHERAPP_STARTED);
	}

	@Override
	public void _onP2PCoreReady() {
		// Registration starts as soon as the core reports ready, with no call from the game.
		if (p2pCore != null) p2pCore.register();
	}

	@Override
	public void _onEngineNotInstalled() {
		send(DataSession.EVENT_ENGINE_NOT_INSTALLED);
	}

	@Override
	public void _onEngineInstalled() {
		send(DataSession.EVENT_ENGINE_INSTALLED);
	}

	@Override
	public void _onEngineInstallFailed() {
		send(DataSession.EVENT_ENGINE_INSTALL_FAILED);
	}

	@Override
	public Long _getSessionId() {
		// Gives the core the same id as getSessionId.
		return sessionId;
	}
}
