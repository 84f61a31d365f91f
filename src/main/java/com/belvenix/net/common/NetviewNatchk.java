/*
 * Works out a NAT type through a UDP exchange with a server, using a 16-byte node id. checkNatType
 * sends a request carrying the id and reads two ports from the reply. It sends an ack to each of
 * those ports, then loops answering FCNAT requests until a NATTYPE packet delivers the type value,
 * which goes into nat. One buffer, pktdata, read and written through head, holds every packet sent
 * and received.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.util.common.NetviewType;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

public class NetviewNatchk {	
	private int nat = 0;
	private byte[] pktdata = new byte[Const.NETVIEW_CMDPKT_SIZE];
	private byte[] nodeid = new byte[16];
	private NetviewPacketHead head = null;
	
	private DatagramSocket udpSocket = null;
	private DatagramPacket udpPacket = null;
	
	public NetviewNatchk(byte[] id){
		this.head = new NetviewPacketHead(pktdata);
		
		if(id == null){
			Random rd = new Random();
			for(int i = 0; i < 16; i++){
				// nextInt() % 24 lies between -23 and 23, so each byte falls between 'a' - 23 and
				// 'a' + 23. For example, -5 gives 'a' - 5.
				nodeid[i] = (byte)((byte)(rd.nextInt() % 24) + 'a');
			}
		}else{
			for(int i = 0; i < 16; i++){
				// A non-null id must have at least 16 bytes.
				nodeid[i] = id[i];
			}
		}
		
		this.nat = 0;
	}
	
	public int getNatType(){
		return nat;
	}
	
	public void setNatType(int nat){
		this.nat = nat;
	}
	

	public boolean checkNatType(String srvip, int srvport){
		boolean res = false;
		
		try{
			udpSocket = new DatagramSocket(null);
			// This 3-second timeout covers every receive, including those in the loop. A timeout
			// reaches the catch and the result is false.
			udpSocket.setSoTimeout(3000);		
			
			head.setHeadType(Const.NETVIEW_CHKNAT_REQPKT);
			head.setHeadCrc(null);
			head.setHeadFlag(0);
			head.setHeadSeqn(0);
			head.setHeadSize(16);
			
			NetviewType.memcpy(pktdata, 16, nodeid, 0, 16);
			
			udpPacket = new DatagramPacket(pktdata, pktdata.length, 
					InetAddress.getByName(srvip), srvport);
			
			udpSocket.send(udpPacket);
			udpSocket.receive(udpPacket);			
			
			// The reply carries two 2-byte port values at offsets 24 and 26. The ack is sent to
			// both of them.
			byte[] b = NetviewType.subarray(pktdata, 24, 2);
			int p0 = NetviewType.sbyte2int(b);
			int p1 = NetviewType.sbyte2int(NetviewType.subarray(pktdata, 26, 2));
			
			head.setHeadType(Const.NETVIEW_SYMNAT_ACKPKT);
			head.setHeadCrc(null);
			head.setHeadFlag(0);
			head.setHeadSeqn(0);
			head.setHeadSize(0);
			
			udpPacket = new DatagramPacket(pktdata, pktdata.length,
					InetAddress.getByName(srvip), p0);
			
			udpSocket.send(udpPacket);
			
			udpPacket = new DatagramPacket(pktdata, pktdata.length,
					InetAddress.getByName(srvip), p1);
			
			udpSocket.send(udpPacket);			
			
			receive: while(true){				
				// The 0 port is only a placeholder, since receive overwrites the packet's address
				// with the sender's.
				udpPacket = new DatagramPacket(pktdata, pktdata.length,
						InetAddress.getByName(srvip), 0);
				
				udpSocket.receive(udpPacket);				
				
				// Packets of any other type are ignored and the loop waits again.
				switch(head.getHeadType()){
				case Const.NETVIEW_FCNAT_REQPKT:
					head.setHeadType(Const.NETVIEW_FCNAT_ACKPKT);
					head.setHeadCrc(null);
					head.setHeadFlag(0);
					head.setHeadSeqn(0);
					head.setHeadSize(0);
					
					udpPacket = new DatagramPacket(pktdata, pktdata.length,
							InetAddress.getByName(srvip), p0);
					
					udpSocket.send(udpPacket);
					
					break;
					
				case Const.NETVIEW_NATTYPE_PKT:
					int nat = NetviewType.sbyte2int(NetviewType.subarray(pktdata, 16, 2));					
					setNatType(nat);				
					
					udpSocket.close();
					res = true;
					
					break receive;				
				}
			}			
			
		}catch(Exception ex){ 
			// Any exception closes the socket and leaves res false, so the caller falls back to
			// its default.
			udpSocket.close(); 
		}
		
		return res;
	}
}
