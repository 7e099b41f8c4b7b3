package com.melbevio.android.p2p.core;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * The Class RtpStream.
 */
public class RtpStream {

	/** The SEN d_ wait. */
	private int SEND_WAIT = 20;
	
	/** The _socket. */
	private DatagramSocket _socket = null;

	/** The _dest addr. */
	private InetSocketAddress  _destAddr = null;
	
	/** The _b stop. */
	private volatile boolean _bStop = false;
	
	/** The _listener. */
	private RtpStreamListener _listener = null;
	
	/** The _n tag no. */
	private int _nTagNo = 0;
	
	/** The _thread. */
	private Thread _thread = null;
	
	/**
	 * Instantiates a new rtp stream.
	 * 
	 * @param id
	 *            the id
	 * @param listener
	 *            the listener
	 */
	public RtpStream( int id, RtpStreamListener listener )
	{
		_nTagNo = id;
		_listener = listener;
	}
	
	/**
	 * _open.
	 * 
	 * @param strAddress
	 *            the str address
	 * @param nPort
	 *            the n port
	 */
	public void _open( String strAddress, int nPort )
	{
		// Ends a stream still open on this instance, then resets so it can be opened again.
		_close();
		_bStop = false;
		try {
			// Binds to any free local port. On failure _socket stays null, sends are skipped and
			// the receive loop ends at once.
			_socket = new DatagramSocket();
		} catch (SocketException e) {
	         e.printStackTrace();
		}
		_destAddr = new InetSocketAddress( strAddress, nPort );
		
		// The send runs on its own thread, so this empty datagram may not have left when receiving
		// starts.
		_sendTo( new byte[]{} );
		
		receiveFrom();
		

	}

	/**
	 * _close.
	 */
	public void _close()
	{
		// Sets the flag and closes the socket, which ends a blocking receive even when the peer
		// sends nothing more; then waits for the receive loop to end, unless called from it.
		_bStop = true;
		DatagramSocket socket = _socket;
		if( socket != null )
			socket.close();
		try {
			if( _thread != null && _thread != Thread.currentThread() )
				_thread.join();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Sends the RTP stream data on a separate thread.
	 * 
	 * @param bSendData
	 *            buffer containing the data to send.
	 */
	public void _sendTo( byte[] bSendData )
	{
		// Starts one thread per call, so packets from back-to-back calls have no guaranteed order.
		new Thread() {
			public void run() {
				try {
					send(bSendData);
					// The sleep only delays this worker thread's exit, not the caller.
					Thread.sleep( SEND_WAIT );
				} catch (InterruptedException e) {
				}

			}
		}.start();
		
	}

	/**
	 * Sets the receiving.
	 */
	private void receiveFrom()
	{
		_thread = new Thread(){
			public void run(){
				receive();
			}
		};
		_thread.start();
	}


	/**
	 * Send.
	 * 
	 * @param bSendData
	 *            the b send data
	 */
	private void send( byte[] bSendData ){
		try{
			DatagramPacket _packet = new DatagramPacket( bSendData, bSendData.length, _destAddr );
			if( _socket != null )
				_socket.send( _packet );
				
		}catch( IOException e ){
			e.printStackTrace();
			// After a send failure the listener is told and the socket is dropped, which also ends
			// the receive loop.
			_listener._sendDataSessionException( _nTagNo );
			if( _socket != null && !_socket.isClosed() )
    			_socket.close();
			_socket = null;
		}catch( NullPointerException e ){
			e.printStackTrace();
			_listener._sendDataSessionException( _nTagNo );
			if( _socket != null && !_socket.isClosed() )
    			_socket.close();
			_socket = null;
		}
		
	}

	/**
	 * Receive.
	 */
	private void receive() {

		while(!_bStop){
			// 65535 matches the largest size a UDP length field can state.
			byte _bReceived[] = new byte[65535];
			DatagramPacket _packet = new DatagramPacket( _bReceived, _bReceived.length);

			try{
				if( _socket != null && !_socket.isClosed() ){
					_socket.receive( _packet );
					_bReceived = _packet.getData();
					
					// Copies only the bytes actually received, not the whole buffer.
					byte []bResult = new byte[_packet.getLength()];
					System.arraycopy( _bReceived, 0, bResult, 0, bResult.length );
					_listener._receiveFrom( _nTagNo, bResult );
				}else{
					_bStop = true;
				}
			}catch(IOException e){
				// A socket closed by _close is no session failure.
				if( _bStop )
					break;
				e.printStackTrace();
				// The loop keeps running after an error unless the socket is gone.
				_listener._receiveDataSessionException( _nTagNo );
			}catch(NullPointerException e){
				e.printStackTrace();
				_listener._receiveDataSessionException( _nTagNo );
			}
		}
		if( _socket != null && !_socket.isClosed() )
			_socket.close();
		_socket = null;
	}
	

}
