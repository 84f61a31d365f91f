/*
 * Opens a TCP session to a relay address that a server hands out, then moves framed packets over
 * it. connect asks the server through RequestMaker.doTCPTra for a session id and a relay address,
 * connects there, and sends a login packet carrying that id. Except for the living task type,
 * connect then reads one reply that must decode as a channel-created packet. send and recv need a
 * successful connect first, because both use the streams it opens. close sets the interrupt flag,
 * and connect checks that flag between the server reply and opening the socket.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.net.packet.app.resp.ClientNormalTranChannelCreatedInfoPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.tran.TSTCPTraClientLoginPkt;
import com.belvenix.util.common.NetviewType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcptraSocket extends NetViewSocket {

	/**
	 * Relay address from the server reply; the TCP socket connects here.
	 */
	private String	camIp		= null;
	private int		camPort		= 0;

	/**
	 * Session id from the server reply, copied into the login packet.
	 */
	private int		sid			= 0;
	private Socket	tsocket		= null;
	private OutputStream	out	= null;
	private InputStream in		= null;
	/**
	 * Set by close; if set when the server reply arrives, connect returns before opening any
	 * socket.
	 */
	private boolean	interrupt	= false;

	public NetviewTcptraSocket(NetviewSocketContext ctx) {
		setUserid(ctx.getUserId());
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());

		this.password = ctx.getPassword();
		this.taskType = ctx.getTaskType();
	}

	public NetviewTcptraSocket(String uid, String password, String ip, int port, int taskType) {
		setUserid(uid);
		setSrvIp(ip);
		setSrvPort(port);

		this.password = password;
		this.taskType = taskType;
	}
	
	@Override
	public boolean connect(String id) {
		// Only a 16-character id proceeds; anything else returns false without contacting the
		// server. A null id throws here, outside the try.
		if (id.length() != 16) {
			return false;
		}

		this.cameraid = id;
		
		try {
			ClientTCPTraAckPkt pkt = null;
			NetviewAddrPair nap = NetviewAddrPair.getInstance(srvIp + ":" + srvPort);
			RequestMaker rm = new RequestMaker(nap, true);
			pkt = rm.doTCPTra(userid, password, cameraid, taskType);

			// A null reply means the request failed; no socket has been opened, so nothing needs
			// closing.
			if (pkt == null) {
				return false;
			}

			this.sid = pkt.sid;
			this.camIp = pkt.addr.addr;
			this.camPort = pkt.addr.port;

			if (this.interrupt) {
				return true;
			}
			
			// The connect attempt times out after 15000 ms. Reads time out after 20000 ms, except
			// for the NVRFS task type, which keeps the socket default of no read timeout, so recv
			// can block indefinitely.
			tsocket = new Socket();
			tsocket.connect(
					     new InetSocketAddress(this.camIp, this.camPort), 
			             15000);
			if (this.taskType != Const.TASK_TYPE_NVRFS) {
				tsocket.setSoTimeout(20000);
			}
			
			out = tsocket.getOutputStream();
			in = tsocket.getInputStream();

			TSTCPTraClientLoginPkt loginReq = new TSTCPTraClientLoginPkt();
			loginReq.sid = this.sid;
			// The login must be the first thing written, before any send or recv on this stream.
			loginReq.encode().socketSend(out);

			// task type 1 expects no channel-created acknowledgement
			if (this.taskType == Const.TASK_TYPE_LIVING) {
				return true;
			}

			// Only whether the reply decodes matters; its fields are not kept.
			NetviewPacket np = NetviewPacket.socketRecv(in);
			if (np == null) {
				return false;
			}

			ClientNormalTranChannelCreatedInfoPkt ack = new ClientNormalTranChannelCreatedInfoPkt();
			if (ack.decode(np) != true) {
				return false;
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			this.close();
			return false;
		}
	}

	@Override
	public int send(byte[] buff) {

		// The payload is the head followed by the body. For a 100-byte buff it is 100 +
		// NETVIEW_PKTHEAD_SIZE bytes, and the head's size field is 100. The return value is
		// buff.length on success and -1 on an IOException.
		byte[] payload = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];
		NetviewPacketHead head = new NetviewPacketHead(payload);
		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_PAYLOAD_DTPKT);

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
				// One read may return fewer bytes than a full header, so the inner loop keeps
				// reading until the header array is full.
				byte[] bh = new byte[Const.NETVIEW_PKTHEAD_SIZE];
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
				// A head with no body is dropped, and the loop reads the next head.
				if (head.getHeadSize() < 1) {
					continue;
				}

				int size = head.getHeadSize();

				// only data packets are handed to the caller, others are skipped
				if (head.getHeadType() == Const.NETVIEW_PAYLOAD_DTPKT) {
					// The body is cut to the caller's buffer, and the rest of it is read and
					// thrown away. For example, size 3000 and a 2048-byte buff reads 2048 bytes,
					// discards 952 and returns 2048, so the next call starts at a fresh head.
					rsize = buff.length > size ? size : buff.length;
					if (!readFully(in, buff, rsize) || !skipFully(in, size - rsize)) {
						return -1;
					}
					return rsize;
				}

				// The whole body of a non-data packet is discarded so the stream stays aligned on
				// the next head.
				if (!skipFully(in, size)) {
					return -1;
				}
			}

		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void close() {
		// The flag is set first so that a connect still waiting on the server reply returns
		// without opening a socket.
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

	@Override
	public int send201(byte[] buff) {
		// Writes nothing and reports 0.
		return 0;
	}

	/**
	 * Loops because a single read may return fewer bytes than asked. It returns false if the
	 * stream ends first, and returns true at once when len is 0.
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
	 * Reads into a 4096-byte scratch buffer and drops the data. For example, 10000 bytes takes at
	 * least three reads (4096, 4096, 1808). It returns false if the stream ends first.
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
