/*
 * Mutable holder for one RTP packet's payload type, sequence number, timestamp, SSRC and payload
 * bytes; payload is null until it is set.
 */
package com.TALVIBEX.smartphone.rtsp;

public class RTPPacket{
	private byte pt;
	private short seqNumber;
	private int timeStamp;
	private long ssrc;
	private byte[] payload;
	public RTPPacket(){
		payload=null;
	}
	
	public byte getPT() {
		return pt;
	}
	/**
	 * The short widens with sign extension, so a stored 0xFFFF returns -1, not 65535.
	 */
	public int getSeqNumber() {
		return seqNumber;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public long getSsrc() {
		return ssrc;
	}
	public byte[] getPayload(){
		return payload;
	}

	public void setPT(byte pt) {
		this.pt = pt;
	}
	public void setSeqNumber(short number) {
		this.seqNumber = number;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}
	public void setSsrc(long ssrc) {
		this.ssrc = ssrc;
	}
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
