/*
 * A TCP link to a camera, reached through a server lookup. connect asks the server, through
 * RequestMaker.doTCPLan, for a session id and the camera's address. It then opens a TCP connection
 * and writes the session id as the first 4 bytes. send and send201 wrap a buffer in a packet head,
 * each with its own type. recv reads head-plus-body frames and returns only payload data frames.
 * close sets interrupt; if that happens before the connection is opened, connect reports success
 * without opening a socket.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.util.common.NetviewType;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcplanSocket extends NetViewSocket {
	private String camIp = null;
	private int camPort = 0;
	private int sid = 0;

	private Socket socket = null;
	private OutputStream out = null;
	private InputStream in = null;

	private boolean interrupt = false;

	public NetviewTcplanSocket(NetviewSocketContext ctx) {
		setUserid(ctx.getUserId());
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());
		this.taskType = ctx.getTaskType();
		this.password = ctx.getPassword();
	}
	public NetviewTcplanSocket(String userid, String userpas, String camip,
			int camport, int tasktype) {
		setUserid(userid);
		setSrvIp(camip);
		setSrvPort(camport);
		password = userpas;

		taskType = tasktype;
		this.camPort = camport;
		this.camIp = camip;
	}

	@Override
	public boolean connect(String cameraid) {
		boolean result = false;

		// A cameraid that is not exactly 16 characters fails at once, before any network traffic.
		if (cameraid.length() != 16) {
			return result;
		}
		
		this.cameraid = cameraid;		

		try {
			NetviewAddrPair nap = NetviewAddrPair
					.getInstance(this.srvIp + ":" + this.srvPort);
			RequestMaker rm = new RequestMaker(nap, true);

			ClientTCPLanAckPkt ack = rm.doTCPLan(this.userid, this.password,
					this.cameraid, this.taskType);

			if (ack != null) {
				// The address from the ack replaces the camIp and camPort given to the
				// constructor.
				this.sid = ack.sid;
				this.camIp = ack.addr.addr;
				this.camPort = ack.addr.port;

				// If close has already run, the socket is not opened but true is still returned.
				// In that case out and in stay null.
				if (!this.interrupt) {
					try {
						InetSocketAddress isa = new InetSocketAddress(
								this.camIp, this.camPort);

						System.out.println(this.camIp + ":" + this.camPort);

						this.socket = new Socket();

						this.socket.connect(isa, Const.NETVIEW_LAN_SOCKET_TIMEOUT);
					} catch (Exception ex) {
						ex.printStackTrace();
						close();

						return result;
					}

					this.out = this.socket.getOutputStream();
					this.in = this.socket.getInputStream();
					// The session id, as 4 bytes, is the first data the camera receives on the
					// stream.
					this.out.write(NetviewType.int2byte(this.sid));
					result = true;
				} else {
					result = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	

	@Override
	public int send(byte[] buff) {
		// Frames the buffer as a head whose size field is buff.length, followed by the bytes. For
		// example, a 100-byte buffer becomes 100 + NETVIEW_PKTHEAD_SIZE bytes on the wire. The
		// return value is buff.length, not counting the head, or -1 if the write fails.
		byte[] payload = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];

		NetviewPacketHead head = new NetviewPacketHead(payload);

		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_PAYLOAD_DTPKT);
		
		NetviewType.memcpy(payload, Const.NETVIEW_PKTHEAD_SIZE, buff, 0, buff.length);
		try{
			this.out.write(payload);
			this.out.flush();
		} catch(Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		
		return buff.length;
	}
	
	@Override
	public int send201(byte[] buff) {
		byte[] payload = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];

		NetviewPacketHead head = new NetviewPacketHead(payload);

		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_CLIENT_TO_CAMERA_DATA_PKT);
		
		NetviewType.memcpy(payload, Const.NETVIEW_PKTHEAD_SIZE, buff, 0, buff.length);
		
		try{
			this.out.write(payload);
			this.out.flush();
		} catch(Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		
		return buff.length;
	}
	

	@Override
	public int recv(byte[] buff) {
		while (true) {
			try {
				byte[] bh = new byte[Const.NETVIEW_PKTHEAD_SIZE];

				// read may return fewer bytes than asked for, so reading repeats until the head is
				// full. If the stream ends partway through, the missing head bytes stay zero and
				// are parsed anyway.
				for (int rsize = 0, tsize = 0; rsize < bh.length; rsize += tsize) {
					byte[] tb = new byte[bh.length - rsize];

					if ((tsize = in.read(tb)) < 0) {
						// end of stream before any header byte
						if (rsize == 0) {
							return tsize;
						}
						break;
					}
									

					NetviewType.memcpy(bh, rsize, tb, 0, tsize);
				}

				NetviewPacketHead head = new NetviewPacketHead(bh);
				// The head type is recorded for every frame read, including frames that are later
				// skipped.
				setHeadType(head.getHeadType());
				int hlen = head.getHeadSize();

				// A size outside 1 to NETVIEW_PAYLOAD_SIZE + 4 skips the frame without reading a
				// body. The bytes that follow are then read as the next head.
				if ((hlen < 1) || (hlen > Const.NETVIEW_PAYLOAD_SIZE + 4)) {
					continue;
				}

				int rsize = 0;
				byte[] bb = new byte[hlen];

				// If the stream ends inside the body, the remaining body bytes stay zero and the
				// frame is still handled.
				for (int tsize = 0; rsize < bb.length; rsize += tsize) {
					byte[] tb = new byte[bb.length - rsize];

					tsize = in.read(tb);

					if (tsize < 0) {
						break;
					}
					NetviewType.memcpy(bb, rsize, tb, 0, tsize);
				}

				// Only payload data frames are returned; other frames are read and thrown away.
				// The body is cut to fit buff, so a 300-byte body with a 256-byte buff returns 256
				// and drops the last 44 bytes.
				if (head.getHeadType() == Const.NETVIEW_PAYLOAD_DTPKT) {
					if (buff.length > bb.length) {
						rsize = bb.length;
					} else {
						rsize = buff.length;
					}
					NetviewType.memcpy(buff, 0, bb, 0, rsize);

					return rsize;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception, including a read on a closed or never-opened stream, ends the
				// loop with -1.
				break;
			}
		}

		return -1;
	}

	@Override
	public void close() {
		System.out.println("close lan in:" + in + " out:" + out + " socket:"
				+ socket);
		try {
			// interrupt is set first, so a connect that gets its ack afterwards skips opening a
			// socket.
			this.interrupt = true;

			if (this.in != null)
				this.in.close();
			if (this.out != null)
				this.out.close();
			if (this.socket != null)
				this.socket.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
