/*
 * Wraps a byte array together with a payload type, a header length value and a sequence number.
 * RtpMediaStream sends getData() with the payload type, then records the packet's sequence number.
 */
package com.melbevio.android.p2p.core.session;

public class RtpPacket
{
  private byte[] data = null;
  private int length = 0;

  private int rtpPayloadType = 0;
  private int rtppayloadLength = 0;

  private int seqnum = 0;

  /**
   * Shallow copy: both packets share one data array, so a change to its bytes shows in each
   * packet.
   */
  public RtpPacket(RtpPacket rtp_)
  {
     data = rtp_.data;
     length = rtp_.length;
     rtpPayloadType = rtp_.rtpPayloadType;
     rtppayloadLength = rtp_.rtppayloadLength;
     seqnum = rtp_.seqnum;
  }

  public RtpPacket(byte[] data)
  {
    rtpPayloadType = DataSession.DEFAULT_PAYLOAD;
    rtppayloadLength = 12;
    
    setData(data);
  }
  
  public byte[] getData()
  {
    return data;
  }

  public void setData(byte[] data)
  {
    this.data = data;
    // A null array throws here after data is replaced, so length keeps its old value.
    this.length = data.length;
  }
  
  public int getDataLength()
  {
    return length;
  }
  
  public int _getPayloadType()
  {
    return rtpPayloadType;
  }
  
  public void _setPayloadType( int payloadType)
  {
    rtpPayloadType = payloadType;
  }
  
  public int getSequenceNumber()
  {
    return seqnum;
  }
  
  public void setSequenceNumber(int seqnum)
  {
    this.seqnum = seqnum;
  }
}
