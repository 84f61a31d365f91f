/*
 * Sets up a direct UDP path to a peer through a NAT server, then exchanges framed datagrams with
 * it. connect gets a session id and the NAT server address from RequestMaker.doUDPNAT, sends a
 * task-try packet, and waits for the reply. getPeerInfo then reads the peer's address from that
 * reply, and tryUdpnatTravel trades request and ack packets with the peer. During that exchange
 * camIp and camPort are replaced by the address the peer's packets actually came from. The calls
 * must run in that order, because each one reads state the previous one left in cmdpkt and in the
 * peer fields.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.net.packet.nat.UDPNATTaskTryPkt;
import com.belvenix.util.common.NetviewType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class NetviewUdpnatSocket extends NetViewSocket {

	/**
	 * A single buffer used for the NAT reply, for outgoing traversal packets and for incoming
	 * ones. Each receive overwrites it, and the NetviewPacketHead built on it reads through to
	 * whatever was received last.
	 */
	private byte[]			cmdpkt	= new byte[Const.NETVIEW_CMDPKT_SIZE];
	private DatagramSocket	udpSocket	= null;

	/**
	 * Passed to doUDPNAT with the connect request.
	 */
	private int				nat			= 0;
	private String			natIp		= null;
	private int				natPort		= 0;
	private String			camIp		= null;
	private int				camPort		= 0;
	private int				sid			= 0;

	public NetviewUdpnatSocket(String uid, String password, String ip, int port, int taskType) {
		// This constructor builds a context only to get its nat value, while the password and task
		// type come from the arguments.
		NetviewSocketContext ctx = new NetviewSocketContext(uid, password, ip, port);

		setUserid(ctx.getUserId());
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());
		setNat(ctx.getNat());
		this.password = password;
		this.taskType = taskType;
	}

	public NetviewUdpnatSocket(String uid, String password, String ip, int port, int n, int taskType) {
		setUserid(uid);
		setSrvIp(ip);
		setSrvPort(port);
		setNat(n);
		this.password = password;
		this.taskType = taskType;
	}
	
	// reads the peer address (little-endian IPv4) and port from the NAT server reply
	public void getPeerInfo() {
		// For example, bytes a, b, c, d at offsets 16 to 19 become the string "d.c.b.a".
		String senderStg = (cmdpkt[19]&0xff) + "." + (cmdpkt[18]&0xff) + "." + (cmdpkt[17]&0xff) + "." + (cmdpkt[16]&0xff);

		this.camIp = senderStg;
		// The port comes from the two bytes at offsets 20 and 21.
		byte[] b = NetviewType.subarray(cmdpkt, 20, 2);
		this.camPort = NetviewType.sbyte2int(b);
	}

	public boolean tryUdpnatTravel() {
		// getPeerInfo must have filled both fields first; otherwise nothing is sent.
		if ((camPort == 0) || (camIp == null)) {
			return false;
		}

		NetviewPacketHead head = new NetviewPacketHead(cmdpkt);
		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(20);
		head.setHeadType(Const.NETVIEW_NATTRAV_REQPKT);

		try {
			// Each round waits at most 3000 ms for a reply.
			udpSocket.setSoTimeout(3000);

			int loop = 0;
			// Runs up to five rounds; loop is reset to 0 only by a type 30 reply with our session
			// id.
			for (; loop < 5;) {
				loop++;

				// The packet is built before the session id is written, but it shares cmdpkt, so
				// the datagram sent carries the id.
				DatagramPacket udpPacket = new DatagramPacket(cmdpkt, cmdpkt.length, InetAddress.getByName(camIp), camPort);
				NetviewType.memcpy(cmdpkt, 16, NetviewType.int2byte(sid), 0, 4);
				udpSocket.send(udpPacket);

				// The receive lands in cmdpkt, replacing the outgoing packet, so head now
				// describes the reply. The address given here is overwritten by the sender's
				// address.
				DatagramPacket udpPacket1 = new DatagramPacket(cmdpkt, cmdpkt.length, InetAddress.getByName(null), 0);

				try {
					udpSocket.receive(udpPacket1);
				} catch (SocketTimeoutException e) {
					// On a timeout cmdpkt is unchanged, so the next round resends the same packet.
					continue;
				}

				// A type 29 from the peer records its observed address and prepares the type 30
				// answer that the next round sends.
				if ((head.getHeadType() == Const.NETVIEW_NATTRAV_REQPKT)
						&& (NetviewType.byte2int(NetviewType.subarray(cmdpkt, 16, 4)) == sid)) {
					camIp = udpPacket1.getAddress().getHostAddress();
					camPort = udpPacket1.getPort();

					head.setHeadType(Const.NETVIEW_NATTRAV_ACKPKT);
					head.setHeadSize(16);
					NetviewType.memcpy(cmdpkt, 16, NetviewType.int2byte(sid), 0, 4);
					continue;
				}

				// An ack carrying our session id ends the exchange: a last ack goes to the address
				// it came from, and loop set to 0 marks success.
				if ((head.getHeadType() == Const.NETVIEW_NATTRAV_ACKPKT)
						&& (NetviewType.byte2int(NetviewType.subarray(cmdpkt, 16, 4)) == sid)) {
					camIp = udpPacket1.getAddress().getHostAddress();
					camPort = udpPacket1.getPort();

					head.setHeadType(Const.NETVIEW_NATTRAV_ACKPKT);
					head.setHeadSize(16);

					DatagramPacket udpPacket2 = new DatagramPacket(cmdpkt, cmdpkt.length, InetAddress.getByName(camIp),
																camPort);

					NetviewType.memcpy(cmdpkt, 16, NetviewType.int2byte(sid), 0, 4);
					udpSocket.send(udpPacket2);
					loop = 0;
					break;
				}
			}

			// loop is still at least 1 only when all five rounds passed without that ack, for
			// example four request replies followed by one timeout.
			if (loop >= 1) {
				udpSocket.close();
				return false;
			}

			// Clears the timeout, so later receives in recv block until data arrives.
			udpSocket.setSoTimeout(0);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public boolean connect(String id) {

		// Only a 16-character id proceeds.
		if (id.length() != 16) {
			return false;
		}

		this.cameraid = id;

		try {
			ClientUDPNATAckPkt pkt = null;
			NetviewAddrPair nap = NetviewAddrPair.getInstance(srvIp + ":" + srvPort);
			RequestMaker rm = new RequestMaker(nap, true);
			pkt = rm.doUDPNAT(userid, password, cameraid, taskType, nat);

			if (pkt == null) {
				return false;
			}

			this.sid = pkt.sid;
			this.natIp = pkt.addr.addr;
			this.natPort = pkt.addr.port;

			UDPNATTaskTryPkt natreq = new UDPNATTaskTryPkt();
			natreq.sid = this.sid;
			natreq.id = this.userid;

			// The socket starts unbound; the first send binds it to a free local port. The
			// traversal and all later traffic then use that same port.
			udpSocket = new DatagramSocket(null);
			udpSocket.setSoTimeout(3000);
			byte[] bb = natreq.encode().getAllBytes();
			DatagramPacket udpPacket = new DatagramPacket(bb, bb.length, InetAddress.getByName(natIp), natPort);
			udpSocket.send(udpPacket);

			DatagramPacket udpPacket1 = new DatagramPacket(cmdpkt, cmdpkt.length, InetAddress.getByName(natIp), natPort);
			// This waits up to 3000 ms. A timeout lands in the catch and returns false, and the
			// socket is left open.
			udpSocket.receive(udpPacket1);

			getPeerInfo();
			return tryUdpnatTravel();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int send(byte[] buff) {

		// The frame is the head followed by buff, with the size field set to buff.length. It goes
		// to the peer address settled during traversal.
		byte[] pldpkt = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];
		NetviewPacketHead head = new NetviewPacketHead(pldpkt);
		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_PAYLOAD_DTPKT);

		NetviewType.memcpy(pldpkt, Const.NETVIEW_PKTHEAD_SIZE, buff, 0, buff.length);

		try {
			DatagramPacket udpPacket = new DatagramPacket(pldpkt, pldpkt.length, InetAddress.getByName(this.camIp),
															this.camPort);
			udpSocket.send(udpPacket);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		return buff.length;
	}

	@Override
	public int recv(byte[] buff) {

		// Each datagram is read into this NETVIEW_PAYLOAD_SIZE buffer, and head reads its header
		// from it.
		byte[] pldpkt = new byte[Const.NETVIEW_PAYLOAD_SIZE];
		NetviewPacketHead head = new NetviewPacketHead(pldpkt);

		try {
			while (true) {
				DatagramPacket udpPacket = new DatagramPacket(pldpkt, pldpkt.length, InetAddress.getByName(this.camIp),
																this.camPort);
				udpSocket.receive(udpPacket);

				// echo the header back for type 3 packets
				if (head.getHeadType() == Const.NETVIEW_CLIENT_HTBEAT_PKT) {

					DatagramPacket udpPacket1 = new DatagramPacket(NetviewType.subarray(pldpkt, 0, 16), 16,
																	InetAddress.getByName(this.camIp), this.camPort);
					udpSocket.send(udpPacket1);
					continue;
				}

				// Only data packets with a body reach the caller; everything else is dropped.
				if ((head.getHeadType() != Const.NETVIEW_PAYLOAD_DTPKT) || (head.getHeadSize() < 1)) {
					continue;
				}

				// The copy is capped by both the head size and the bytes actually received. For
				// example, with head size 1000, a 2048-byte buff and 600 bytes past the header, it
				// returns 600.
				int avail = udpPacket.getLength() - Const.NETVIEW_PKTHEAD_SIZE;
				if (avail < 1) {
					continue;
				}

				int rsize = buff.length < head.getHeadSize() ? buff.length : head.getHeadSize();
				if (rsize > avail) {
					rsize = avail;
				}
				NetviewType.memcpy(buff, 0, pldpkt, 16, rsize);
				return rsize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public void close() {
		// Does nothing if connect never created the socket.
		if (udpSocket != null) {
			udpSocket.close();
		}
	}

	public void setNat(int nat) {
		this.nat = nat;
	}

	public int getNat() {
		return nat;
	}

	@Override
	public int send201(byte[] buf) {
		// Sends nothing and reports 0.
		return 0;
	}
}
