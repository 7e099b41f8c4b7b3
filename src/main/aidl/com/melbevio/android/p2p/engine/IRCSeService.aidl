package com.melbevio.android.p2p.engine;

import com.melbevio.android.p2p.engine.IRCSeServiceCallback;

/**
 * The engine app's RCSeService, bound by P2PCore. Every call after _startSipService passes the
 * tag that it returned (0 when the start failed).
 */
interface IRCSeService {
	void registerCallback(IRCSeServiceCallback cb);
	void unregisterCallback(IRCSeServiceCallback cb);
	int _startSipService(String strUserName, String strDomain, String strConsumerKey, String strDisplayName, long lSessionId);
	void _endSipService(int nTagNo);
	void _register(int nTagNo);
	void _unregister(int nTagNo);
	void _inquire(int nTagNo, String strPeerName, String strPeerDomain, String strPeerDisplayName);
	void _makeCall(int nTagNo, String strUserName, String strDomain, String strNickName);
	void _answerCall(int nTagNo);
	void _rejectCall(int nTagNo);
	void _endCall(int nTagNo);
	void _cancel(int nTagNo);
	void _enableChallenge(int nTagNo);
	void _disableChallenge(int nTagNo);
}
