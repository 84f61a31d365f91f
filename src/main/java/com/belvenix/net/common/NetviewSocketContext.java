/*
 * Holds the user id, password, server address, NAT type and task type that the socket classes copy
 * in their constructors. The four-argument constructor runs a blocking NAT check against the
 * server during construction and stores the result in nat. The one-argument constructor skips that
 * check and keeps nat at 2.
 */
package com.belvenix.net.common;

import java.net.DatagramSocket;
import java.net.SocketException;

public class NetviewSocketContext {
	private String userId = null;
	private String srvIp = null;
	private String password;
	private int srvPort = 0;
	/**
	 * 2 is both the starting value and the fallback used when the NAT check fails.
	 */
	private int nat = 2;
	private DatagramSocket udpSocket = null;
	
	private int taskType;

	public NetviewSocketContext(String userid){
		setUserId(userid);
	}
	
	public NetviewSocketContext(String userid,String userpas,String srvip, int srvport){
		setUserId(userid);
		setSrvIp(srvip);
		setSrvPort(srvport);
		password=userpas;
		
		contextInit();
	}
	
	public void contextInit(){
		// A null id makes the checker generate a random 16-byte node id.
		NetviewNatchk nk = new NetviewNatchk(null);
		
		if(nk.checkNatType(this.srvIp, this.srvPort)){
			setNat(nk.getNatType());
		}else{
			setNat(2);
		}
	}
	
	/**
	 * Creates the socket on first use; returns false only when that creation fails, otherwise
	 * true.
	 */
	public boolean sendReqpkt(String cmdpkt, byte[] argpkt){
		boolean res = false;
		
		if(this.udpSocket == null){
			try{
				this.udpSocket = new DatagramSocket(null);
			}catch(SocketException ex){
				return res;
			}
		}
		
		return true;
	}
	
	public int recvAckpkt(byte[] argpkt){
		if(this.udpSocket == null){
			try{
				this.udpSocket = new DatagramSocket(null);
			}catch(SocketException ex){ }
		}
		return -1;
	}	
	
	public void setSrvIp(String srvIp) {
		this.srvIp = srvIp;
	}

	public String getSrvIp() {
		return srvIp;
	}

	public void setSrvPort(int srvPort) {
		this.srvPort = srvPort;
	}

	public int getSrvPort() {
		return srvPort;
	}

	public void setNat(int nat) {
		this.nat = nat;
	}

	public int getNat() {
		return nat;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
