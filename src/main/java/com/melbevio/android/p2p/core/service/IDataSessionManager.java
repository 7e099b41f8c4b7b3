/*
 * Declares the operations of a peer data session manager. A session is initialised from a context
 * and either a consumer key, member id and display name or a parameter bundle, optionally with a
 * Handler. It is then opened, accepted, rejected, closed or disconnected. The manager also exposes
 * the session's RTP media stream, payload, challenge, status and session id.
 */
package com.melbevio.android.p2p.core.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.melbevio.android.p2p.core.P2PeCoreException;
import com.melbevio.android.p2p.core.session.Challenge;
import com.melbevio.android.p2p.core.session.RtpMediaStream;

public interface IDataSessionManager {
    
    public void _installedEngine(String PackageName);
    
    /**
     * Every initDataSession overload declares the checked P2PeCoreException, so callers must catch
     * it or pass it on.
     */
    public void initDataSession(Context mContext, String consumerKey,
            String memberId, String displayName) throws P2PeCoreException;

    public void initDataSession(Context mContext, Bundle parameters)
            throws P2PeCoreException;

    public void initDataSession(Context mContext, Bundle parameters, Handler h)
            throws P2PeCoreException;

    public void initDataSession(Context mContext, String consumerKey,
                            String memberId, String displayName, Handler h)
            throws P2PeCoreException;
    
    public void clearDataSession();

    public long openDataSession(String userId,
            String nickName, int payload);
    
    /**
     * Unlike the other status queries here, isSender declares P2PeCoreException.
     */
    public boolean isSender() throws P2PeCoreException;
    
    public void setHandler(Handler handler);
    
    public boolean isSessionActive();
    
    public void acceptDataSession();

    public void rejectDataSession();

    public void closeDataSession();
    
    public void disconnectDataSession();
    
    public void enableChallenge();

    public void disableChallenge();

    public RtpMediaStream getRtpMediaStream();
    
    public void setPayload(int payload);

    public void setChallenge(Challenge challenge);

    public Challenge getChallenge();

    public int getStatus();

    public void isOpponentReady(String userId, String consumerKey);

    public Long getSessionId();

    public int getPayload();

}
