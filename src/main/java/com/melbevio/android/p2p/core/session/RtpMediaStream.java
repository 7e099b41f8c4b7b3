package com.melbevio.android.p2p.core.session;

import com.melbevio.android.p2p.core.P2PCore;

public class RtpMediaStream {

	private int sequencer;
	private int payload;
  private P2PCore _p2pCore = null;

	/**
	 * Construct RTP Media Stream 
	 */
	public RtpMediaStream(P2PCore _p2pCore)
	{
    this._p2pCore = _p2pCore;
	}

	/**
	 * Receive packet
	 */
	public RtpPacket recvPacket()
	{
    RtpPacket packet = _p2pCore.getReceiveData();
		return packet;
	}

	/**
	 * Send packet. Send RTP data.
	 * 
	 * @param packet RTP packet to send to the session
	 */
	public void sendPacket(RtpPacket packet)
	{
    _p2pCore.sendData(packet.getData(), packet._getPayloadType());
		// Set only after sendData returns, so a send that throws keeps the previous sequence
		// number.
		sequencer = packet.getSequenceNumber();
	}

	/**
	 * Sends in array order, one call per packet. An empty array sends nothing.
	 */
	public void sendPacket(RtpPacket[] packets)
	{
    for(int i = 0; i < packets.length; i++)
		{
			RtpPacket packet = packets[i];
			sendPacket(packet);
		}
  }
}
