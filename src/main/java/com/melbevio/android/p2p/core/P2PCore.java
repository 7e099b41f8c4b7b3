/*
 * Connects an app to the separately installed "com.melbevio.android.p2p.engine" service over a
 * bound AIDL interface and drives its registration and call flow. The constructor binds the
 * service, or starts the engine install flow if the package is missing. Once connected, the
 * service returns a tag number that every later request carries. Public request methods check
 * _nCoreState against DataSession statuses before forwarding to the engine. Engine events come
 * back through _callback, which moves _nCoreState and forwards each event to the P2PCoreListener.
 * After _onEstablishCall, an RtpStream carries the data: sendData adds a 12-byte RTP header, and
 * incoming packets queue in _vReceiveData until getReceiveData strips the header again.
 */
package com.melbevio.android.p2p.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.melbevio.android.p2p.core.session.DataSession;
import com.melbevio.android.p2p.core.session.RtpPacket;
import com.melbevio.android.p2p.core.util.logger.Logger;
import com.melbevio.android.p2p.engine.IRCSeService;
import com.melbevio.android.p2p.engine.IRCSeServiceCallback;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;

public final class P2PCore implements RtpStreamListener
{
	Logger logger = Logger.getLogger(getClass().getName());

	private Context		     _context = null;

	private String		     _strUserName = null;
	private String		     _strDomain = null;
	private String		     _strDisplayName = null;
	private String		     _strConsumerKey = null;
	/**
	 * Tag returned by _startSipService, where 0 means the start failed. It is sent with every
	 * engine request and compared with RtpStream callbacks so that events from another stream are
	 * ignored.
	 */
	private int			 _nTagNo = 0;
	
	private P2PCoreListener     _p2pCoreListener = null;
	/**
	 * Bounded FIFO of raw received packets, capped at RTPSTREAM_READ_BUFFER_SIZE. It is always
	 * accessed under its own lock because RtpStream callbacks and getReceiveData can run on
	 * different threads.
	 */
	private ArrayList<byte[]>   _vReceiveData = null;	

	private IRCSeService        _bindP2PEngineService = null;
	private RtpStream		    _rtpStream = null;
	
	private int				    _payload = 0;
	
	/**
	 * Sequence number and timestamp of the last sent header, stored big-endian. Both stay null
	 * until addHeader draws random starting values for the first packet.
	 */
	private byte[]            	_bHeaderSeaquenceNumber = null;
	private byte[]              _bHeaderTimeStamp = null;
	/** Synchronization source id of every sent header; null until the first packet draws it. */
	private byte[]              _bHeaderSSRC = null;

	/**
	 * True when this side placed the call, false after an incoming call is received or answered.
	 * Most call-ending events reset it to true.
	 */
	private boolean			    _isSender = true;
	/**
	 * Holds -1 only until the constructor sets STATUS_REGISTERING. Afterwards it always holds one
	 * of the DataSession status constants.
	 */
	private int					_nCoreState = -1;
	private boolean				_isEngineInstalling = false;
	private boolean				_isBound = false;

	
	private ServiceConnection _connectionP2PeService = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// Registering the callback before _startSipService lets any engine event raised while
			// the service starts reach _callback.
			_bindP2PEngineService = IRCSeService.Stub.asInterface(service);
			
			try
			{
				_bindP2PEngineService.registerCallback(_callback);
                _nTagNo = _bindP2PEngineService._startSipService(_strUserName, _strDomain, _strConsumerKey, _strDisplayName, _p2pCoreListener._getSessionId());
                // A tag of 0 is reported as a failed registration. Any other tag means the core is
                // ready, and register() can now reach the engine.
                if (_nTagNo == 0)
                {
                    _p2pCoreListener._onRegistrationFailed();    
                }
                else
                {
                    _p2pCoreListener._onP2PCoreReady();
                }
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
				_p2pCoreListener._onRegistrationFailed();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// After a disconnect, every request method turns into a no-op, since each one checks
			// for a null service first.
			_bindP2PEngineService = null;
		}
	};

	private IRCSeServiceCallback _callback = new IRCSeServiceCallback.Stub()
	{
		@Override
		public void _onRegistrationFailed() throws RemoteException
		{
            _nCoreState = DataSession.STATUS_REGISTER_FAILED;
			_p2pCoreListener._onRegistrationFailed();
		}

		@Override
		public void _onRegistrationDone() throws RemoteException
		{
            // A done event counts only while a registration is pending. If _onRegistering moved
            // the state to unregistered, the event is dropped and the listener is not told.
            if (_nCoreState == DataSession.STATUS_REGISTERING)
            {
                _nCoreState = DataSession.STATUS_REGISTERED;
			    _p2pCoreListener._onRegistrationDone();      
            }
		}

		@Override
		public void _onUnRegistrationDone() throws RemoteException
		{
			_nCoreState = DataSession.STATUS_UNREGISTERED;
			_p2pCoreListener._onUnRegistrationDone();
		}

		@Override
		public void _onRegistering() throws RemoteException
		{
			// From 0, 1 (set by register()) or 10 this is a registration (1), so the following
			// _onRegistrationDone completes it. Any other state becomes 10, so a following
			// _onRegistrationDone is ignored until register() sets 1 again.
			if (_nCoreState==DataSession.STATUS_UNREGISTERED||_nCoreState==DataSession.STATUS_REGISTER_FAILED||_nCoreState==DataSession.STATUS_REGISTERING)
            {
				_nCoreState = DataSession.STATUS_REGISTERING;
            }
			else
            {
				_nCoreState = DataSession.STATUS_UNREGISTERED;
            }
			
			_p2pCoreListener._onRegistering();    
		}

		@Override
		public void _onIncomingCall(String strUserName, String strDomain, String strNickName, String strMessage) throws RemoteException
		{
            // Marks this side as the receiver, and moves to ringing, the only state in which
            // answerCall and rejectCall act.
            _isSender = false;
			_nCoreState = DataSession.STATUS_RINGING;
			_p2pCoreListener._onIncomingCall(strUserName, strDomain, strNickName, strMessage);
		}

		@Override
		public void _onEstablishCall(String strIpAddress, int nPort) throws RemoteException
		{
            // The stream is created once per call and bound to this core as its listener. If a
            // stream is still open, it is closed before reopening, and the receive queue is
            // cleared so no packet from the old call is read in the new one.
            if (_rtpStream == null)
            {
                _rtpStream = new RtpStream(_nTagNo, P2PCore.this);
            }
            else
            {
                _rtpStream._close();
            }
            synchronized(_vReceiveData) { _vReceiveData.clear(); }
            _rtpStream._open(strIpAddress, nPort);

			// Accepted is the state that _isSessionActive reports as active and that endCall
			// requires.
			_nCoreState = DataSession.STATUS_ACCEPTED;
			_p2pCoreListener._onEstablishCall(strIpAddress, nPort);
		}

		@Override
		public void _onError() throws RemoteException
		{
            _isSender = true;
            _nCoreState = DataSession.STATUS_ERROR;
			_p2pCoreListener._onError();
		}

		@Override
		public void _onCallEnded() throws RemoteException
		{
            if (_rtpStream != null)
            {
                // The stream is also dropped, so the next _onEstablishCall builds a fresh one.
                _rtpStream._close();
                _rtpStream = null;
            }
			_isSender = true;

			_nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onCallEnded();
		}

		@Override
		public void _onBusy() throws RemoteException
		{
			_nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onBusy();
		}

		@Override
		public void _onRequestTimeOut() throws RemoteException
		{
			// A timeout during a pending registration marks it failed so that register() can
			// retry. A timeout at any other time returns the core to registered.
			if(_nCoreState != DataSession.STATUS_REGISTERING)
            {
                _nCoreState = DataSession.STATUS_REGISTERED;
            }
			else
            {
                _nCoreState = DataSession.STATUS_REGISTER_FAILED;    
            }

			_isSender = true;
			_p2pCoreListener._onRequestTimeOut();
		}

		@Override
		public void _onUserUnknown() throws RemoteException
		{
			_nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onUserUnknown();
		}

		@Override
		public void _onUserNotOnLine() throws RemoteException
		{
			_nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onUserNotOnLine();
		}

		@Override
		public void _onCanceled() throws RemoteException
		{
			_isSender = true;
			_nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onCanceled();
		}

		@Override
		public void _onReject() throws RemoteException
		{
			_nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onReject();
		}

		@Override
		public void _onException() throws RemoteException
		{
			// Unlike the other events, an exception leaves _nCoreState unchanged.
			_isSender = true;
			_p2pCoreListener._onException();
		}

		@Override
		public void _onDisconnect() throws RemoteException
		{
			_isSender = true;
			// Register-failed is one of the states from which register() may be called again. The
			// listener is told before the stream is closed and the queue is cleared.
			_nCoreState = DataSession.STATUS_REGISTER_FAILED;
			_p2pCoreListener._onDisconnect();
            if (_rtpStream != null)
            {
                _rtpStream._close();
                _rtpStream = null;
                synchronized(_vReceiveData) { _vReceiveData.clear(); }
            }
		}

		@Override
		public void _onOtherAppInvited() throws RemoteException
		{
			_p2pCoreListener._onOtherAppInvited();    
		}

		@Override
		public void _onOpponentReady() throws RemoteException
		{
            // Both opponent answers end the sending-message state that inquire() sets, returning
            // the core to registered.
            _nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onOpponentReady();    
		}

		@Override
		public void _onOpponentNotReady() throws RemoteException
		{
            _nCoreState = DataSession.STATUS_REGISTERED;
			_p2pCoreListener._onOpponentNotReady();    
		}
		
		@Override
		public int _getTagNo() throws RemoteException
		{
			return _nTagNo;
		}		
	};

	public P2PCore(Context context, String strUserName, String strConsumerKey, String strDisplayName, P2PCoreListener p2pCoreListener)
	{
		_context = context;
		_p2pCoreListener = p2pCoreListener;
		_strUserName = strUserName;
        // setEnv must run before ENV.DOMAIN is read, because ENV is filled from the context. The
        // listener must not be null: the engine callbacks call it without checking.
        P2PeConstants.setEnv(context);
        
		_strDomain = P2PeConstants.ENV.DOMAIN;
		_strDisplayName = strDisplayName;
		_strConsumerKey = strConsumerKey;
		
		// Registering is set before initialize() binds the service, so an early register() call or
		// a _onRegistrationDone event is already accepted.
		_nCoreState = DataSession.STATUS_REGISTERING;
		
		initialize(context);
	}
	
	private void initialize(Context context)
	{
		_vReceiveData = new ArrayList<byte[]>(P2PeConstants.RTPSTREAM_READ_BUFFER_SIZE);
		
        PackageManager packageManager = context.getPackageManager();
		int idx = P2PeConstants.ENGINE_DOWNLOAD_TYPE;
        
        try
        {
			// getApplicationInfo throws NameNotFoundException when the engine package is absent,
			// and that exception selects the install path below.
			packageManager.getApplicationInfo("com.melbevio.android.p2p.engine", 0);
			
			Intent serviceIntent = new Intent();
			serviceIntent.setClassName("com.melbevio.android.p2p.engine", "com.melbevio.android.p2p.engine.RCSeService");
			context.bindService(serviceIntent, this._connectionP2PeService, Context.BIND_AUTO_CREATE);
			_isBound = true;
        } 
        catch (PackageManager.NameNotFoundException e)
        {
        	_p2pCoreListener._onEngineNotInstalled();
            
            // ENGINE_DOWNLOAD_TYPE chooses how the engine is fetched: the market listing, a web
            // page, or a background EngineInstallThread. Any unlisted value falls back to the
            // install thread.
            switch (idx)
            {
                case P2PeConstants.ENGINE_DOWNLOAD_MARKET:
                    Uri url = Uri.parse(String.format("market://details?id=%s", "com.melbevio.android.p2p.engine"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);    
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    break;
                case P2PeConstants.ENGINE_DOWNLOAD_PAGE:
                    url = Uri.parse(P2PeConstants.ENV.ENGINE_PAGE_URL);
                    intent = new Intent(Intent.ACTION_VIEW, url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    
                    break;
                case P2PeConstants.ENGINE_DOWNLOAD_DOWNLOAD:
                    // The flag keeps a second install thread from starting while one is already
                    // running.
                    if (!_isEngineInstalling)
                    {
                        _isEngineInstalling = true;
                        EngineInstallThread engineInstallThread = new EngineInstallThread(_context, P2PCore.this);
                        engineInstallThread.start();   
                    }
                    
                    break;
                default:
                    if (!_isEngineInstalling)
                    {
                        _isEngineInstalling = true;
                        EngineInstallThread engineInstallThread = new EngineInstallThread(_context, P2PCore.this);
                        engineInstallThread.start();   
                    }                    
            }
        }		 
	}
	
	/**
	 * Sets the install flag directly. A false result is reported to the listener as an install
	 * failure, whatever bValue is.
	 */
	public void setEngineInstalling(boolean bValue, boolean bResult)
	{
		_isEngineInstalling = bValue;
		
		if (!bResult)
		{
			_p2pCoreListener._onEngineInstallFailed();
		}
	}
	
	public void installedEngine(String strPackageName)
	{
		// Only the engine's own package name triggers _onEngineInstalled; any other package is
		// ignored.
		if ("com.melbevio.android.p2p.engine".equals(strPackageName))
		{
			if (_p2pCoreListener != null)
			{
				_p2pCoreListener._onEngineInstalled();
			}
		}
	}

	public void register()
	{
		try
		{
            // Allowed from register-failed, registering or unregistered, and only once the service
            // is bound. The state is set to registering before the remote call so that the
            // engine's _onRegistrationDone is accepted.
            if((_nCoreState == DataSession.STATUS_REGISTER_FAILED||_nCoreState==DataSession.STATUS_REGISTERING||_nCoreState==DataSession.STATUS_UNREGISTERED) && _bindP2PEngineService != null)
            {
				_nCoreState = DataSession.STATUS_REGISTERING;
                _bindP2PEngineService._register(_nTagNo);    
            }
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void inquire(String strPeerName, String strPeerDomain, String strPeerDisplayName)
	{
		try
		{
			// Inquiry needs a registered core. The sending-message state holds until an
			// opponent-ready or opponent-not-ready event resets it.
			if (_nCoreState == DataSession.STATUS_REGISTERED && _bindP2PEngineService != null)
            {
                _nCoreState = DataSession.STATUS_SENDING_MESSAGE;
				_bindP2PEngineService._inquire(_nTagNo, strPeerName, strPeerDomain, strPeerDisplayName);
            }
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void unregister()
	{
		try
		{
            // Unregistering is also allowed from the error state. The core stays in unregistering
            // until _onUnRegistrationDone sets unregistered.
            if((_nCoreState == DataSession.STATUS_REGISTERED||_nCoreState==DataSession.STATUS_ERROR) && _bindP2PEngineService != null)
            {
                _nCoreState = DataSession.STATUS_UNREGISTERING;
                _bindP2PEngineService._unregister(_nTagNo);
            }
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void makeCall(String user, String domain, String nickName, int payload)
	{
		try
		{
			if (_nCoreState == DataSession.STATUS_REGISTERED && _bindP2PEngineService != null)
            {
				_isSender = true;
				// The payload type is only stored here, for _getPayload; it is not sent to the
				// engine.
				_payload = payload;

				_nCoreState = DataSession.STATUS_CALLING;
				_bindP2PEngineService._makeCall(_nTagNo, user, domain, nickName);    
            }
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void answerCall()
	{
		try
		{
			if (_nCoreState == DataSession.STATUS_RINGING && _bindP2PEngineService != null)
			{
                _isSender = false;
				// The engine is called before the state changes. If _answerCall throws, the core
				// stays in ringing and the answer can be retried.
				_bindP2PEngineService._answerCall(_nTagNo);    
				_nCoreState = DataSession.STATUS_ANSWERING;
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void rejectCall()
	{
		try
		{
            // One entry point serves both sides: a ringing core rejects the incoming call, and a
            // calling core cancels its outgoing call.
            if (_nCoreState == DataSession.STATUS_RINGING)
            {
                if (_bindP2PEngineService != null)
                {
                    _isSender = true;
                    _nCoreState = DataSession.STATUS_REGISTERED;
                    _bindP2PEngineService._rejectCall(_nTagNo);
                }
            }
            else
			if (_nCoreState == DataSession.STATUS_CALLING)
            {
                cancel();
            }
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void endCall()
	{
		try
		{
			// Only an accepted call can be ended. The local stream is closed even when the service
			// is gone, but a RemoteException from _endCall skips the close and leaves the state
			// accepted.
			if (_nCoreState == DataSession.STATUS_ACCEPTED)
			{
				if (_bindP2PEngineService != null)
                {
                    _isSender = true;
                    _bindP2PEngineService._endCall(_nTagNo);
				}
                
				if (_rtpStream != null)
				{
					_rtpStream._close();
					_rtpStream = null;
				}
				
				_nCoreState = DataSession.STATUS_REGISTERED;
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void cancel()
	{
		try
		{
			if (_nCoreState == DataSession.STATUS_CALLING && _bindP2PEngineService != null)
			{
                _isSender = true;
				// Here the state is reset before the remote call, so it is already registered even
				// if _cancel throws.
				_nCoreState = DataSession.STATUS_REGISTERED;
				_bindP2PEngineService._cancel(_nTagNo);
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void enableChallenge()
	{
		try
		{
			// Unlike the call methods, challenge switching checks only that the service is bound,
			// not the current state.
			if (_bindP2PEngineService != null)
			{
				_bindP2PEngineService._enableChallenge(_nTagNo);
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void disableChallenge()
	{
        try
        {
        	if (_bindP2PEngineService != null)
        	{
        		_bindP2PEngineService._disableChallenge(_nTagNo);
        	}
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
	}

	public boolean isSender()
	{
		return _isSender;
	}

	@Override
	public void _receiveFrom(int nTagNo, byte[] bReceive)
	{
        // Packets whose tag differs from this core's tag are dropped. Once the queue is full, the
        // oldest packet is removed first, so with a cap of N the queue keeps the newest N.
        if (_nTagNo == nTagNo)
        {
			synchronized(_vReceiveData)
			{
				if (_vReceiveData.size() >= P2PeConstants.RTPSTREAM_READ_BUFFER_SIZE) _vReceiveData.remove(0);
	            _vReceiveData.add(bReceive);
			}
			
			// The listener is notified outside the lock, so it can call getReceiveData straight
			// away.
			_p2pCoreListener._onReceiveData(); 
        }
	}

	@Override
	public void _sendDataSessionException(int nTagNo)
	{
		if (_nTagNo == nTagNo)
		{
			// A data-session failure closes the stream but leaves _nCoreState unchanged, so the
			// call still counts as accepted.
			if (_rtpStream != null)
			{
				_rtpStream._close();
				_rtpStream = null;
			}
			_p2pCoreListener._onDataSessionException();
		}
	}

	@Override
	public void _receiveDataSessionException(int nTagNo)
	{
		if (_nTagNo == nTagNo)
		{
			if (_rtpStream != null)
			{
				_rtpStream._close();
				_rtpStream = null;
			}
			_p2pCoreListener._onDataSessionException();
		}
	}
	

	public void sendData(byte[] bSendData,  int payloadType) 
	{
		// Data is sent only while a stream is open; otherwise the bytes are silently dropped.
		if (_rtpStream != null)
		{
			_rtpStream._sendTo(addHeader(bSendData, payloadType));
		}
	}
	
	public RtpPacket getReceiveData()
	{
		RtpPacket result = null;
		
		synchronized(_vReceiveData)
		{
			if (_vReceiveData.size() > 0 && _vReceiveData.get(0) != null)
			{
                // Packets longer than 12 bytes lose their RTP header, and their payload type and
                // sequence number are read from it; for example, a 20-byte packet yields an 8-byte
                // RtpPacket. Packets of 12 bytes or fewer are passed through whole, without type
                // or sequence.
                if (_vReceiveData.get(0).length > 12)
                {
                    result = new RtpPacket(removeHeader(_vReceiveData.get(0)));
                    result._setPayloadType(analyzeHeaderPayloadType(getHeader(_vReceiveData.get(0), 12)));
                    result.setSequenceNumber(analyzeHeaderSequenceNumber(getHeader(_vReceiveData.get(0), 12)));
                }
                else
                {
                    result = new RtpPacket(_vReceiveData.get(0));
                }
                
				_vReceiveData.remove(0);
			}
		}

		return result;
	}
	
	public void endP2PCore() 
	{
		// The stream is closed first so that no packet arrives after teardown. Detaching the
		// callback before _endSipService keeps engine events from reaching a core that is shutting
		// down.
		if (_rtpStream != null)
		{
			_rtpStream._close();
			_rtpStream = null;
			synchronized(_vReceiveData) { _vReceiveData.clear(); }
		}
		
		try
        {
			if (_bindP2PEngineService != null)
			{
				// The callback is detached before the SIP service ends.
				_bindP2PEngineService.unregisterCallback(_callback);		
				_bindP2PEngineService._endSipService(_nTagNo);
			}
        }
        catch (RemoteException e)
        {
           e.printStackTrace();
        }        
        
		// Unbound and cleared even when the engine was lost or a RemoteException was thrown above.
		if (_isBound)
		{
			_context.unbindService(_connectionP2PeService);
			_isBound = false;
		}
		_bindP2PEngineService = null;
	}	
	
    private byte[] addHeader(byte[] payload, int payloadType) 
    {
    	int headerLength;

    	// Builds a 12-byte header. The first byte, 0x80, marks RTP version 2 with no padding,
    	// extension or contributing sources. The second byte holds the low 8 bits of the payload
    	// type.
    	byte[] header_static = {(byte)0x80, convertPayloadType(payloadType)};
		byte[] header_SeaquenceNumber;
		byte[] header_TimeStamp;
		byte[] header_SSRC;

	    SecureRandom sRandom = new SecureRandom();

		// The first packet gets a random sequence number and timestamp, which are saved at the
		// end. Each later packet adds 1 and 128; for example, sequence 0x1234 and timestamp
		// 0x00000100 become 0x1235 and 0x00000180.
		if (_bHeaderSeaquenceNumber == null || _bHeaderTimeStamp == null)
        {
			header_SeaquenceNumber = sRandom.generateSeed(2);
			header_TimeStamp = sRandom.generateSeed(4);
		}
		else
		{
			_bHeaderSeaquenceNumber = byteChanger16(1, _bHeaderSeaquenceNumber);
			header_SeaquenceNumber = _bHeaderSeaquenceNumber;
			_bHeaderTimeStamp = byteChanger32(128, _bHeaderTimeStamp);
			header_TimeStamp = _bHeaderTimeStamp;
		}
		
		// One random SSRC, drawn for the first packet, marks every packet as the same stream.
		if (_bHeaderSSRC == null) _bHeaderSSRC = sRandom.generateSeed(4);
		header_SSRC = _bHeaderSSRC;

		headerLength = header_static.length + header_SeaquenceNumber.length + header_TimeStamp.length + header_SSRC.length;
		byte[] header;
		ByteBuffer bHeaderBuffer = ByteBuffer.allocate(headerLength);
		bHeaderBuffer.put(header_static);
		bHeaderBuffer.put(header_SeaquenceNumber);
		bHeaderBuffer.put(header_TimeStamp);
		bHeaderBuffer.put(header_SSRC);
		header = bHeaderBuffer.array();
		
		ByteBuffer bWithHeader = ByteBuffer.allocate(header.length + payload.length);
		bWithHeader.put(header);
		bWithHeader.put(payload);
		
      	// The random starting values are stored only after the first packet is built, so the
      	// increment branch runs from the second packet onward.
      	if (_bHeaderSeaquenceNumber == null || _bHeaderTimeStamp == null)
        {
    		_bHeaderSeaquenceNumber = header_SeaquenceNumber;
    		_bHeaderTimeStamp = header_TimeStamp;
      	}

    	return bWithHeader.array();
    }	
    
    /**
     * Reads four big-endian bytes, adds the step and writes them back. Overflow wraps through int
     * arithmetic, so 0xFFFFFFFF + 128 becomes 0x0000007F.
     */
    private byte[] byteChanger32(int changeValue, byte[] changeByte)
    {
    	int changedInt = toLong(changeByte, 0);
    	changedInt = changedInt + changeValue;

    	return longtoByte(changedInt);
    }
    
    /**
     * Adds to a two-byte big-endian value. inttoByte keeps only the low 16 bits, so 0xFFFF + 1
     * wraps to 0x0000.
     */
    private byte[] byteChanger16(int changeValue, byte[] changeByte)
    {
    	int changedInt = toInt(changeByte, 0);
    	changedInt = changedInt + changeValue;

    	return inttoByte(changedInt);
    }
    
    /**
     * Unsigned big-endian 16-bit read in the range 0..65535; for example, {0x12, 0x34} gives 4660.
     */
    private static int toInt(byte[] p, int off)
    {
        return   ((p[off + 0] & 0xFF) << 8) +
 			     ((p[off + 1] & 0xFF) << 0);
    }
    
    /**
     * Big-endian 32-bit read into an int, so a first byte of 0x80 or above gives a negative
     * result. That does no harm here, because the value is only added to and written back.
     */
    private static int toLong(byte[] p, int off)
    { 
        return   ((p[off + 0] & 0xFF) << 24) +
 			     ((p[off + 1] & 0xFF) << 16) +
			     ((p[off + 2] & 0xFF) << 8) + 
			     ((p[off + 3] & 0xFF) << 0);
    }
    
    private static byte[] longtoByte(int i) 
    {
    	byte[] bByte = new byte[4];
    	
    	// The trailing & 0xff cancels the sign extension of >> 24 on the top byte.
    	bByte[3] = (byte)(((i & 0xFF) >> 0) & 0xff);
    	bByte[2] = (byte)(((i & 0xFF00) >> 8) & 0xff);
    	bByte[1] = (byte)(((i & 0xFF0000) >> 16) & 0xff);
    	bByte[0] = (byte)(((i & 0xFF000000) >> 24) & 0xff);
    	
        return bByte;
    }
    
    private static byte[] inttoByte(int i) 
    {
    	byte[] bByte = new byte[2];    	
    	
    	bByte[1] = (byte)(((i & 0xFF) >> 0) & 0xff);
    	bByte[0] = (byte)(((i & 0xFF00) >> 8) & 0xff);

        return bByte;
    }
    
    private byte[] removeHeader(byte[] receiveData) 
    {
		byte[] bHeaderData = new byte[12];
		// Expects at least 12 bytes; the caller only passes packets longer than 12.
		byte[] removeHeaderData = new byte[receiveData.length - bHeaderData.length];    
		System.arraycopy(receiveData, 12, removeHeaderData, 0, removeHeaderData.length);
		
		return removeHeaderData;
    }
    
    private byte[] getHeader(byte[] receiveData, int headerLength)
    {
		byte[] bHeader = new byte[headerLength];    
    	System.arraycopy(receiveData, 0, bHeader, 0, headerLength);
    	
    	return bHeader;
    }
    
    private int analyzeHeaderPayloadType(byte[] header)
    {	
		// Masking with 0x7F drops the RTP marker bit, so a payload type of 200 (0xC8) is read back
		// as 72.
		return header[1] & 0x7F;
    }
    
    private int analyzeHeaderSequenceNumber(byte[] header)
    {
    	// The sequence number occupies header bytes 2 and 3, matching where addHeader writes it.
    	byte[] sequenceNumber = {header[2], header[3]};

    	return toInt(sequenceNumber, 0);
    }
    
    private byte convertPayloadType(int payloadType) 
    { 	
        return (byte)(payloadType & 0xFF);
    }
    
    public RtpStream _getRtpStream()
    {
    	return _rtpStream;
    }
    
    public void _setRtpStream(RtpStream rtpStream)
    {
        // Replaces the stream reference without closing the previous stream.
        _rtpStream = rtpStream;
	}
    
    public int _getPayload()
    {
    	return _payload;
    }
    
    public void _setPayload(int payload)
    {
    	_payload = payload;
    }

	public boolean _isSessionActive()
	{
		// Active means accepted only; ringing, calling and answering all count as inactive.
		return  (_nCoreState == DataSession.STATUS_ACCEPTED) ;
	}

	public int _getStatus()
	{
		return _nCoreState;
	}
}
