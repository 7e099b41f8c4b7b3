/*
 * Defines integer codes for session events and statuses, plus the default payload type that new
 * RtpPacket objects get. It also maps a status code back to its constant name. Every member is
 * static, and the class holds no instance state.
 */
package com.melbevio.android.p2p.core.session;

public class DataSession {

	/**
	 * Event codes run from 0 to 21 with no gaps. They reuse the same numbers as the status codes
	 * below, so an int alone does not show which set it came from.
	 */
	public static final int EVENT_STARTED = 0;
	public static final int EVENT_TERMINATED = 1;
	public static final int EVENT_REJECTED = 2;
	public static final int EVENT_USER_UNKNOWN = 3;
	public static final int EVENT_USER_NOT_ONLINE = 4;
	public static final int EVENT_TIMEOUT = 5;
	public static final int EVENT_CANCELLED = 6;
	public static final int EVENT_UNEXPECTED_PROBLEM = 7;
	public static final int EVENT_ACCEPT_NULLPOINTER_EXCEPTION = 8;
	public static final int EVENT_SIGNAL_EXCEPTION = 9;
	public static final int EVENT_REGISTERED = 10;
	
	public static final int EVENT_REGISTER_FAILED = 11;
	public static final int EVENT_REJECT_OTHERAPP_STARTED = 12;
	public static final int EVENT_OPPONENT_READY = 13;
	public static final int EVENT_OPPONENT_NOT_READY = 14;
	public static final int EVENT_ENGINE_INSTALLED = 15;
	public static final int EVENT_ENGINE_NOT_INSTALLED = 16;
	public static final int EVENT_ENGINE_INSTALL_FAILED = 17;
	public static final int EVENT_ENGINE_ON_DISCONNECT = 18;
	public static final int EVENT_INCOMINGCALL = 19;
	public static final int EVENT_UNREGISTERED = 20;
	
	public static final int EVENT_SOCKET_EXCEPTION = 21;
	
	
	/**
	 * Status codes 0 to 11 are contiguous, while STATUS_ERROR sits apart at 101.
	 */
	public final static int STATUS_REGISTER_FAILED = 0;
	public final static int STATUS_REGISTERING = 1;
	public final static int STATUS_REGISTERED = 2;

	public static final int STATUS_ANSWERING = 3;
	public static final int STATUS_CALLING = 4;
	public static final int STATUS_RINGING = 5;
	public static final int STATUS_ACCEPTED = 6;
	public final static int STATUS_CANCELLING = 7;
	public static final int STATUS_REJECTING = 8;
	public static final int STATUS_UNREGISTERING = 9;
	public static final int STATUS_UNREGISTERED = 10;
	public static final int STATUS_SENDING_MESSAGE = 11;

	public static final int STATUS_ERROR = 101;

	/**
	 * RtpPacket(byte[]) gives this payload type to each new packet, and RtpMediaStream passes it
	 * to sendData unless _setPayloadType has changed it.
	 */
	public final static int DEFAULT_PAYLOAD = 96;	
	
	/**
	 * Works only on status codes: event codes share the same numbers, so
	 * toString(EVENT_TERMINATED), which is 1, returns STATUS_REGISTERING.
	 */
	public static String toString(int status) {
		// Kept for any value no case matches, such as 12 to 100 or any negative number.
		String ret = "STATUS_UNKNOWN";
		switch (status) {
		case STATUS_REGISTER_FAILED:
			ret = "STATUS_REGISTER_FAILED";
			break;
		case STATUS_REGISTERING:
			ret = "STATUS_REGISTERING";
			break;
		case STATUS_REGISTERED:
			ret = "STATUS_REGISTERED";
			break;
			
		case STATUS_ANSWERING:
			ret = "STATUS_ANSWERING";
			break;
		case STATUS_CALLING:
			ret = "STATUS_CALLING";
			break;
		case STATUS_RINGING:
			ret = "STATUS_RINGING";
			break;
		case STATUS_ACCEPTED:
			ret = "STATUS_ACCEPTED";
			break;
			
		case STATUS_CANCELLING:
			ret = "STATUS_CANCELLING";
			break;
		case STATUS_REJECTING:
			ret = "STATUS_REJECTING";
			break;
			
		case STATUS_UNREGISTERING:
			ret = "STATUS_UNREGISTERING";
			break;
		case STATUS_UNREGISTERED:
			ret = "STATUS_UNREGISTERED";
			break;
		case STATUS_SENDING_MESSAGE:
			ret = "STATUS_SENDING_MESSAGE";
			break;
		case STATUS_ERROR:
			ret = "STATUS_ERROR";
			break;
			
		}
		return ret;
	}
}
