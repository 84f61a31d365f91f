/*
 * Opens a TCP session to a relay address, using the credentials the server hands out. connect asks
 * the server through RequestMaker.doTCPTra2, connects to the returned address, and sends a login
 * that forwards the reply's token, camera id, key and task type along with the local user id. It
 * returns true without reading any reply. send frames bytes as command packets and send201 frames
 * them as data packets. recv returns the body of any non-empty packet and stores its head type
 * through setHeadType, so the caller can check the type after each call.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt2;
import com.belvenix.net.packet.tran.ClientLoginToTransServerPkt;
import com.belvenix.util.common.NetviewType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcptraSocket2 extends NetViewSocket {

	/**
	 * Relay address taken from the doTCPTra2 reply.
	 */
	private String	camIp		= null;
	private int		camPort		= 0;

	private int		sid			= 0;
	private Socket	tsocket		= null;
	private OutputStream	out	= null;
	private InputStream in		= null;
	/**
	 * Set by close; connect checks it right after the server reply.
	 */
	private boolean	interrupt	= false;

	public NetviewTcptraSocket2(NetviewSocketContext ctx) {
		setUserid(ctx.getUserId());
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());

		this.password = ctx.getPassword();
		this.taskType = ctx.getTaskType();
	}

	public NetviewTcptraSocket2(String uid, String password, String ip, int port, int taskType) {
		setUserid(uid);
		setSrvIp(ip);
		setSrvPort(port);

		this.password = password;
		this.taskType = taskType;
	}

	@Override
	public boolean connect(String id) {
		// Only a 16-character id proceeds; a null id throws before the try.
		if (id.length() != 16) {
			return false;
		}

		this.cameraid = id;
		
		try {
			ClientTCPTraAckPkt2 pkt = null;
			NetviewAddrPair nap = NetviewAddrPair.getInstance(srvIp + ":" + srvPort);
			RequestMaker rm = new RequestMaker(nap, true);
			pkt = rm.doTCPTra2(userid, password, cameraid, taskType);
			System.out.println("rt from doTCPTra2: " + pkt);
			if (pkt == null) {
				return false;
			}
			
			// This check comes before the relay address is copied, so an interrupted connect
			// leaves camIp null and opens no socket.
			if (this.interrupt) {
				return true;
			}
			
			this.camIp = pkt.addr;
			this.camPort = pkt.port;

			tsocket = new Socket();
			tsocket.connect(
					     new InetSocketAddress(this.camIp, this.camPort), 
			             15000);
			// The connect attempt times out after 15000 ms. Reads time out after 20000 ms, except
			// for the NVRFS task type, which keeps no read timeout.
			if (this.taskType != Const.TASK_TYPE_NVRFS) {
				tsocket.setSoTimeout(20000);
			}
			
			out = tsocket.getOutputStream();
			in = tsocket.getInputStream();
			
			ClientLoginToTransServerPkt loginReq = new ClientLoginToTransServerPkt();
			
			// The authentication fields and task type are copied from the server reply, not from
			// this object; only the username comes from the local user id.
			loginReq.authToken = pkt.authToken;
			loginReq.cameraId = pkt.cameraId;
			loginReq.key = pkt.key;
			loginReq.taskType = pkt.taskType;
			loginReq.username = this.userid;
			
			loginReq.encode().socketSend(out);
			
			// No acknowledgement is read here, so whatever the relay sends first is left for recv.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a socket left open by a failure after connecting.
			this.close();
			return false;
		}
	}

	@Override
	public int send201(byte[] buff) {

		// Same framing as send, but the head type marks a data packet. A 50-byte buff yields 50 +
		// NETVIEW_PKTHEAD_SIZE bytes with size field 50. The return value is buff.length on
		// success and -1 on an IOException.
		byte[] payload = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];
		NetviewPacketHead head = new NetviewPacketHead(payload);
		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_CLIENT_TO_CAMERA_DATA_PKT);

		NetviewType.memcpy(payload, Const.NETVIEW_PKTHEAD_SIZE, buff, 0, buff.length);

		try {
			out.write(payload);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		return buff.length;
	}

	@Override
	public int send(byte[] buff) {

		// The head type marks a command packet; otherwise the framing matches send201.
		byte[] payload = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];
		NetviewPacketHead head = new NetviewPacketHead(payload);
		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_CLIENT_TO_CAMERA_CMD_PKT);

		NetviewType.memcpy(payload, Const.NETVIEW_PKTHEAD_SIZE, buff, 0, buff.length);

		try {
			out.write(payload);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		return buff.length;
	}

	@Override
	public int recv(byte[] buff) {

		int rsize = -1;

		try {

			while (true) {
				byte[] bh = new byte[Const.NETVIEW_PKTHEAD_SIZE];
				// A short first read is topped up by the inner loop until the full header is in
				// bh.
				rsize = in.read(bh);

				if (rsize < 0) {
					return rsize;
				}

				while (rsize < bh.length) {
					byte[] tb = new byte[bh.length - rsize];
					int tsize = in.read(tb);

					if (tsize < 0) {
						break;
					}

					NetviewType.memcpy(bh, rsize, tb, 0, tsize);
					rsize += tsize;
				}

				NetviewPacketHead head = new NetviewPacketHead(bh);
				
				// remember the type of the last packet for the caller
				this.setHeadType(head.getHeadType());
				// The head type is recorded before this check, so even a packet with no body
				// updates the type the caller sees, while recv goes on to the next head.
				if (head.getHeadSize() < 1) {
					continue;
				}

				int size = head.getHeadSize();

				// Every type is returned, with no filtering. A body larger than buff is cut: size
				// 5000 with a 4096-byte buff returns 4096 and discards the other 904 bytes.
				rsize = buff.length > size ? size : buff.length;
				if (!readFully(in, buff, rsize) || !skipFully(in, size - rsize)) {
					return -1;
				}
				return rsize;
			}

		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void close() {
		// Sets the flag before closing so a connect waiting on the server returns early.
		this.interrupt = true;

		try {
			if (in != null) {
				in.close();
			}

			if (out != null) {
				out.close();
			}

			if (tsocket != null) {
				tsocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false if the stream ends before len bytes; len 0 succeeds at once.
	 */
	private static boolean readFully(InputStream in, byte[] buf, int len) throws IOException {
		int off = 0;
		while (off < len) {
			int n = in.read(buf, off, len - off);
			if (n < 0) {
				return false;
			}
			off += n;
		}
		return true;
	}

	/**
	 * Discards len bytes in chunks of at most 4096; returns false if the stream ends first.
	 */
	private static boolean skipFully(InputStream in, long len) throws IOException {
		byte[] tmp = new byte[4096];
		while (len > 0) {
			int n = in.read(tmp, 0, (int) Math.min(tmp.length, len));
			if (n < 0) {
				return false;
			}
			len -= n;
		}
		return true;
	}

}
