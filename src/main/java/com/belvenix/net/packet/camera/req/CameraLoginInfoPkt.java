/*
 * Holds a camera's IP, TCP and UDP ports and NAT value, plus an optional ROM version and UPnP data
 * whose presence depends on the body length. Decoding always reads a 10-byte base. It reads the
 * version only when the body has at least 20 bytes and the UPnP fields only when it has at least
 * 34. A shorter body gets "older" and upnpEnabled false. Encoding writes 20 bytes when romVersion
 * is exactly 10 characters and 10 bytes otherwise, and it never writes the UPnP fields.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraLoginInfoPkt extends NetviewAbstractPacket {
	
	public CameraLoginInfoPkt(){ super(Const.NETVIEW_CAMERA_INFO_PKT); }
	/**
	 * Sets only the base fields. romVersion stays null, so doEncode produces the 10-byte form
	 * until romVersion is assigned.
	 */
	public CameraLoginInfoPkt(String ip, int tcpport, int udpport, int nat) {
		super(Const.NETVIEW_CAMERA_INFO_PKT);
		
		this.ip = ip;
		this.tcpport = tcpport;
		this.udpport = udpport;
		this.nat = nat;
	}
	
	public String ip;
	public int tcpport;
	public int udpport;
	public int nat;
	public String romVersion;
	public boolean upnpEnabled;
	public String upnpIP;
	public int upnpPort;  
	
	@SuppressWarnings("unused") @Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// Layout: a 4-byte IP at offset 0, then 2-byte values for the TCP port at 4, the UDP port
		// at 6 and NAT at 8.
		this.ip              = NetviewType.ip2string( pkt.bodyBuf, 0 );
		this.tcpport         = NetviewType.sbyte2int( pkt.bodyBuf, 4 );
		this.udpport         = NetviewType.sbyte2int( pkt.bodyBuf, 6 );
		this.nat             = NetviewType.sbyte2int( pkt.bodyBuf, 8 );
		
		if (pkt.bodyBuf.length >= 20){
			this.romVersion = "";
			// Uses the same 2+4+4 digit scheme as the update request: a 2-byte major at 10 and
			// 4-byte values at 12 and 16.
			int major = NetviewType.sbyte2int(pkt.bodyBuf, 10);
			this.romVersion += String.format("%02d", major);
			major = NetviewType.byte2int(pkt.bodyBuf, 12);
			this.romVersion += String.format("%04d", major);
			major = NetviewType.byte2int(pkt.bodyBuf, 16);
			this.romVersion += String.format("%04d", major);
		}
		else{
			this.romVersion = "older";
		}
		
		
		if (pkt.bodyBuf.length >= 34){
			// Bytes 20 to 25 are never read. Any nonzero 2-byte flag at offset 26 counts as
			// enabled, and the UPnP IP and port follow at 28 and 32.
			this.upnpEnabled = (NetviewType.sbyte2int( pkt.bodyBuf, 26 )!=0) ? true:false;
			this.upnpIP					 = NetviewType.ip2string( pkt.bodyBuf, 28 );
			this.upnpPort                = NetviewType.sbyte2int( pkt.bodyBuf, 32 );
		}
		else{
			this.upnpEnabled = false;
		}
		
        return true;
	}
	
	@Override protected byte[] doEncode() throws Exception {
		byte[] res = null;
		// A romVersion that is null or of any other length falls back to the 10-byte form, which a
		// decoder reports as "older".
		if (this.romVersion != null && this.romVersion.length() == 10){
			res = new byte[20];
			NetviewType.ip2byte ( NetviewType.string2ip(this.ip), res, 0 );
	        NetviewType.int2sbyte( this.tcpport                 , res, 4 );
	        NetviewType.int2sbyte( this.udpport                 , res, 6 );
	        NetviewType.int2sbyte( this.nat                     , res, 8 );
	        
	        // Each slice must be numeric, or parseInt throws. For example, "0100230456" writes 1,
	        // 23 and 456.
	        String major = this.romVersion.substring(0, 2);
	        String minor = this.romVersion.substring(2, 6);
	        String branch = this.romVersion.substring(6, 10);
	        NetviewType.int2sbyte( Integer.parseInt(major)      , res, 10);
	        NetviewType.int2byte ( Integer.parseInt(minor) 		, res, 12);
	        NetviewType.int2byte ( Integer.parseInt(branch)     , res, 16);
		}
		else{
			res = new byte[10];
			NetviewType.ip2byte ( NetviewType.string2ip(this.ip), res, 0 );
	        NetviewType.int2sbyte( this.tcpport                 , res, 4 );
	        NetviewType.int2sbyte( this.udpport                 , res, 6 );
	        NetviewType.int2sbyte( this.nat                     , res, 8 );
		}
        return res;
	}
}
