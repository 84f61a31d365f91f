/*
 * Builds a 12-byte big-endian RTP header with relative puts in wire order. The order is version,
 * marker/payload, 16-bit sequence number, 32-bit timestamp and 32-bit source id, so the setters
 * must run in that sequence. getRtpHeader rewinds the buffer, so the next round of setters
 * overwrites the same header.
 */
package com.melsatra.rtsp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RtpPacket {
	private byte[] packet = new byte[12];
	private ByteBuffer RtpHeader;
	/**
	 * Shared by all instances: each header takes the current value and then increments it,
	 * wrapping from 32767 to -32768 with the same two bytes.
	 */
	public static short sequence_number=0;
	public RtpPacket(){
		InitRtpHeader();
	}
	public RtpPacket(int version,int marker,int payload,int timeScale,int csrc){
		InitRtpHeader();
		this.setVersion((byte)version);
		this.setMarkerPayload(marker, (byte)payload);
		this.setSequenceNumber();
		this.setTimeScale(timeScale);
		this.RtpHeader.putInt(csrc);
	}
	private void InitRtpHeader(){
		RtpHeader = ByteBuffer.allocate(12);
		RtpHeader.order(ByteOrder.BIG_ENDIAN);
	}
	public void setRtpPacket(int version,int marker,int payload,int timeScale,int csrc){
		this.setVersion((byte)version);
		this.setMarkerPayload(marker, (byte)payload);
		this.setSequenceNumber();
		this.setTimeScale(timeScale);
		this.RtpHeader.putInt(csrc);
	}
	public byte[] getRtpHeader(){
		// This is the buffer's backing array, not a copy, so later setters change bytes already
		// handed out.
		byte[] data = RtpHeader.array();
		RtpHeader.position(0);
		return data;
	}
	public void setVersion(byte version){
		RtpHeader.put((byte)(version << 6));
	}
	public void setMarker(byte marker){
		RtpHeader.put(1, (byte)((RtpHeader.get(1) & 0x7F) | (marker << 7)));
	}
	public void setPayload(int payload){
	}
	public void setMarkerPayload(int marker,byte payload){
		// For marker 1 and payload 96: (1<<7)^96 = 0xE0, which puts the marker in the top bit.
		RtpHeader.put((byte)((marker << 7) ^ payload));
	}
	public void setSequenceNumber(){
	    this.RtpHeader.putShort(sequence_number++);
	}
	public void setTimeScale(int timeScale){
		RtpHeader.putInt(timeScale);
	}
	public void setCSRC(int csrc){
		RtpHeader.putInt(csrc);
	}
	
}
