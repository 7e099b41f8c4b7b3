/*
 * Callbacks that RtpStream invokes with each received datagram's bytes, or on a send or receive
 * failure, keyed by the stream's tag number.
 */
package com.melbevio.android.p2p.core;

/**
 * The Interface RtpStreamListener.
 */
public interface RtpStreamListener {
	
	public void _receiveFrom( int nTagNo, byte[] bReceiveData );
	
	public void _receiveDataSessionException( int nTagNo );

	public void _sendDataSessionException( int nTagNo );

}
