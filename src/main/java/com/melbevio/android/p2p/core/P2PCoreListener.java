/*
 * Event interface that P2PCore calls for each engine event, for received RTP data and for engine
 * install outcomes. _getSessionId supplies the id that P2PCore passes to the engine when it starts
 * the SIP service.
 */
package com.melbevio.android.p2p.core;

public interface P2PCoreListener {
	/**
	 * Raised after a packet is queued; the packet itself is fetched with P2PCore.getReceiveData.
	 */
	void _onReceiveData();

	void _onDataSessionException();

	void _onRegistering();

	void _onRegistrationFailed();

	void _onRegistrationDone();

	void _onUnRegistrationDone();

	void _onIncomingCall(String strUserName, String strDomain,
			String strNickName, String strMessage);

	void _onOpponentReady();

	void _onOpponentNotReady();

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

	void _onP2PCoreReady();

	void _onEngineNotInstalled();

	void _onEngineInstalled();

	void _onEngineInstallFailed();

	Long _getSessionId();
}
