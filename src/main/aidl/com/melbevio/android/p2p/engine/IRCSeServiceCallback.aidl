package com.melbevio.android.p2p.engine;

/**
 * Engine events, implemented by P2PCore. _getTagNo tells the engine which client a callback
 * belongs to.
 */
interface IRCSeServiceCallback {
	void _onRegistrationFailed();
	void _onRegistrationDone();
	void _onUnRegistrationDone();
	void _onRegistering();
	void _onIncomingCall(String strUserName, String strDomain, String strNickName, String strMessage);
	void _onEstablishCall(String strIpAddress, int nPort);
	void _onError();
	void _onCallEnded();
	void _onBusy();
	void _onRequestTimeOut();
	void _onUserUnknown();
	void _onUserNotOnLine();
	void _onCanceled();
	void _onReject();
	void _onException();
	void _onDisconnect();
	void _onOtherAppInvited();
	void _onOpponentReady();
	void _onOpponentNotReady();
	int _getTagNo();
}
