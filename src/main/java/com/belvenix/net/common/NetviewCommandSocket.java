/*
 * Sends one command to a server over UDP and then waits for the reply that belongs to the same
 * task. sendCommandPacket clears the shared cmdpkt buffer, writes a packet head, and has
 * setCommandReqpkt fill in the command body. It sends the packet and stores the task id from the
 * first reply in taskId. recvCommandPacket depends on the cameraid, cmdArgv and taskId left by a
 * successful sendCommandPacket, so it must come second. Before that call cameraid and cmdArgv are
 * null, and the exception this causes is swallowed as a false result. The one buffer holds both
 * outgoing and incoming datagrams.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.util.common.NetviewType;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class NetviewCommandSocket {
	/**
	 * Holds the packet head followed by a command body of NETVIEW_COMMAND_SIZE bytes; see
	 * setCommandReqpkt for the body layout.
	 */
	private byte[] cmdpkt = new byte[Const.NETVIEW_COMMAND_SIZE + Const.NETVIEW_PKTHEAD_SIZE];
	
	private String srvIp = null;
	private int srvPort = 0;
	
	private String userid = null;
	private String cameraid = null;	
	
	private int taskId;
	private int cmdType = 0;
	private byte[] cmdArgv = null;
	private DatagramSocket udpSocket = null;
	
	public NetviewCommandSocket(NetviewSocketContext ctx){
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());
		
		setUserid(ctx.getUserId());
		setTaskId(0);
		try {
			this.udpSocket = new DatagramSocket(null);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	public NetviewCommandSocket(String userid, String srvip, int srvport){
		setSrvIp(srvip);
		setSrvPort(srvport);
		
		setUserid(userid);
		setTaskId(0);
		
		try {
			this.udpSocket = new DatagramSocket(null);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the body after the head: task id at 0 (4 bytes), userid bytes from 4, cameraid from
	 * 20 (16 bytes), cmdType at 36 and arguments from 40. For example, cmdType lands at index
	 * NETVIEW_PKTHEAD_SIZE + 36. userid has the 16 bytes from 4 to 19 before cameraid begins.
	 */
	public void setCommandReqpkt(){
		int off = Const.NETVIEW_PKTHEAD_SIZE;
		byte[] b = NetviewType.int2byte(this.taskId);

		for(int i = 0; i < 4; i++) cmdpkt[i + off + 0] = b[i];
		
		b = this.userid.getBytes();
		for(int i = 0; i < b.length; i++) cmdpkt[i + off + 4] = b[i];
		
		b = this.cameraid.getBytes();
		for(int i = 0; i < b.length; i++) cmdpkt[i + off + 20] = b[i];
		
		b = NetviewType.int2byte(this.cmdType);
		for(int i = 0; i < b.length; i++) cmdpkt[i + off + 36] = b[i];	
		
		for(int i = 0; i < this.cmdArgv.length; i++) cmdpkt[i + off + 40] = this.cmdArgv[i];
	}
	
	public boolean sendCommandPacket(String cameraid, int type, byte[] argv){
		boolean result = false;
		
		// A 16-character cameraid fills offsets 20 to 35, and the arguments must fit in the body
		// after offset 40. If either check fails, the method returns false without sending
		// anything.
		if(cameraid.length() != 16 || argv.length > (Const.NETVIEW_COMMAND_SIZE-40) ) return result;	
		
		// The request goes out with task id 0, and the server's reply supplies the real one.
		this.taskId = 0;
		
		try{			
			NetviewType.zero(this.cmdpkt, 0);
			NetviewPacketHead head = new NetviewPacketHead(this.cmdpkt);
			
			head.setHeadCrc(null);
			head.setHeadFlag(0);
			head.setHeadSeqn(0);
			head.setHeadSize(Const.NETVIEW_COMMAND_SIZE);
			head.setHeadType(Const.NETVIEW_CLIENT_REQCMD_PKT);
			
			this.cameraid = cameraid;
			this.cmdType = type;
			
			this.cmdArgv = NetviewType.subarray(argv, 0, argv.length);
			setCommandReqpkt();
			
			DatagramPacket udpPacket = new DatagramPacket(this.cmdpkt, this.cmdpkt.length, 
					InetAddress.getByName(this.srvIp), this.srvPort);
			this.udpSocket.send(udpPacket);
			
			
			// The same buffer now takes the reply, and its first 4 bytes after the head are the
			// assigned task id.
			NetviewType.zero(this.cmdpkt, 0);
			// If nothing arrives within 10 seconds, receive throws, the empty catch swallows it,
			// and the method returns false.
			this.udpSocket.setSoTimeout(10000);
			this.udpSocket.receive(udpPacket);
			
			byte[] b = NetviewType.subarray(this.cmdpkt, Const.NETVIEW_PKTHEAD_SIZE, 4);
			int tid = NetviewType.byte2int(b);
			
			setTaskId(tid);
			
			// A reply carrying task id 0 counts as failure, and 0 is still stored in taskId.
			if(tid != 0) result = true;
		}catch(Exception ex){
		}
		
		return result;
	}
	
	
	/**
	 * Waits for a reply carrying the current taskId and copies the 10 bytes that follow the task
	 * id into argv, so argv needs room for 10 bytes. The request built below is never sent;
	 * udpPacket serves only as the receive target.
	 */
	public boolean recvCommandPacket(byte[] argv){
		boolean result = false;
		
		try{
			
			NetviewType.zero(this.cmdpkt, 0);
			NetviewPacketHead head = new NetviewPacketHead(this.cmdpkt);
			
			head.setHeadCrc(null);
			head.setHeadFlag(0);
			head.setHeadSeqn(0);
			head.setHeadSize(Const.NETVIEW_COMMAND_SIZE);
			head.setHeadType(Const.NETVIEW_CLIENT_REQCMD_PKT);
			
			setCommandReqpkt();
			
			DatagramPacket udpPacket = new DatagramPacket(this.cmdpkt, this.cmdpkt.length, 
					InetAddress.getByName(this.srvIp), this.srvPort);		
			
			this.udpSocket.setSoTimeout(60000);
			while(true){
				try{
					this.udpSocket.receive(udpPacket);
				}catch(Exception except){
					// Every receive failure, timeouts included, loops back, so the 60-second
					// timeout never ends the wait. Only an arriving datagram does.
					continue;
				}
				
				byte[] b = NetviewType.subarray(this.cmdpkt, Const.NETVIEW_PKTHEAD_SIZE, 4);
				int tid = NetviewType.byte2int(b);
				
				// a reply for another task ends the wait unsuccessfully
				if(tid == this.taskId)
				{
					NetviewType.memcpy(argv, 0, this.cmdpkt, Const.NETVIEW_PKTHEAD_SIZE+4, 10);
					result = true;
				}
				break;
			}
		}
		catch(Exception ex){
		}
		
		return result;
	}	
	
	public void setSrvPort(int srvPort) {
		this.srvPort = srvPort;
	}

	public int getSrvPort() {
		return srvPort;
	}

	public void setSrvIp(String srvIp) {
		this.srvIp = srvIp;
	}

	public String getSrvIp() {
		return srvIp;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setCameraid(String cameraid) {
		this.cameraid = cameraid;
	}

	public String getCameraid() {
		return cameraid;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}
}
