/*
 * A TCP link made straight to a camera address, with no server lookup. Where NetviewTcplanSocket
 * sends a session id on opening, connect sends the 4-byte value -1. camIp and camPort are set only
 * by the five-argument constructor. The context constructor fills in srvIp and srvPort instead.
 * send frames data as client-to-camera command packets and send201 as data packets. recv returns
 * the body of the first frame of either type and throws other frames away.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.util.common.NetviewType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetviewTcplanSocket2 extends NetViewSocket {
	private String camIp = null;
	private int camPort = 0;

	private Socket socket = null;
	private OutputStream out = null;
	private InputStream in = null;

	public NetviewTcplanSocket2(NetviewSocketContext ctx) {
		setUserid(ctx.getUserId());
		setSrvIp(ctx.getSrvIp());
		setSrvPort(ctx.getSrvPort());
		taskType = ctx.getTaskType();
		password = ctx.getPassword();
	}	
	public NetviewTcplanSocket2(String userid, String userpas, String camip,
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

		// A cameraid that is not exactly 16 characters is rejected before any connection attempt.
		// Otherwise the id is only stored.
		if (cameraid.length() != 16) {
			return result;
		}
		
		this.cameraid = cameraid;	
		
		try {
            InetSocketAddress isa = new InetSocketAddress(
                    this.camIp, this.camPort);

            System.out.println(this.camIp + ":" + this.camPort);

            socket = new Socket();

            // If the connection fails or times out, any open streams and the socket are closed and
            // the method returns false.
            socket.connect(isa, Const.NETVIEW_LAN_SOCKET_TIMEOUT);
        } catch (Exception ex) {
            ex.printStackTrace();
            close();

            return result;
        }

        try {

        	this.out = socket.getOutputStream();
        	this.in = socket.getInputStream();
        	// The 4-byte -1 is the first thing written on a new connection.
        	this.out.write(NetviewType.int2byte(-1));
            result = true;

        } catch (Exception ex) {
            ex.printStackTrace();            
        }

		return result;
	}
	

	@Override
	public int send(byte[] buff) {
		// Frames the buffer as a head, with size buff.length and the command type, followed by the
		// bytes. Returns buff.length on success, or -1 if the write fails.
		byte[] payload = new byte[buff.length + Const.NETVIEW_PKTHEAD_SIZE];

		NetviewPacketHead head = new NetviewPacketHead(payload);

		head.setHeadCrc(null);
		head.setHeadFlag(0);
		head.setHeadSeqn(0);
		head.setHeadSize(buff.length);
		head.setHeadType(Const.NETVIEW_CLIENT_TO_CAMERA_CMD_PKT);
		
		NetviewType.memcpy(payload, Const.NETVIEW_PKTHEAD_SIZE, buff, 0, buff.length);
		// Logs the head size and the buffer decoded as text with the platform charset.
		System.out.println("NetviewTcplanSocket send: " + head.getHeadSize() + " " + new String(buff));  
		try{
			this.out.write(payload);
			this.out.flush();
		} catch(Exception ex) {
			return -1;
		}
		
		return buff.length;
	}	
	
	@Override
	public int send201(byte[] buff) {
		// Same framing as send, but with the data packet type.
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
		} catch(IOException ex) {
			
			return -1;
		}
		
		return buff.length;
	}
	

	@Override
	public int recv(byte[] buff) {
		while (true) {
			try {
				byte[] bh = new byte[Const.NETVIEW_PKTHEAD_SIZE];

				// Repeats reads until the full head has arrived, because one read can return only
				// part of it.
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
				setHeadType(head.getHeadType());
				int hlen = head.getHeadSize();

				// Frames whose size is outside 1 to NETVIEW_PAYLOAD_SIZE + 4 are skipped without
				// reading a body.
				if ((hlen < 1) || (hlen > Const.NETVIEW_PAYLOAD_SIZE + 4)) {
					continue;
				}

				int rsize = 0;
				byte[] bb = new byte[hlen];

				for (int tsize = 0; rsize < bb.length; rsize += tsize) {
					byte[] tb = new byte[bb.length - rsize];

					tsize = in.read(tb);

					if (tsize < 0) {
						break;
					}
					NetviewType.memcpy(bb, rsize, tb, 0, tsize);
				}

				// Both client-to-camera types are accepted here. The body is cut to buff's length,
				// so a 50-byte body with a 20-byte buff returns 20.
				if (head.getHeadType() == Const.NETVIEW_CLIENT_TO_CAMERA_CMD_PKT || head.getHeadType() == Const.NETVIEW_CLIENT_TO_CAMERA_DATA_PKT) {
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
				// Any exception while reading ends recv with -1.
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
			if (this.in != null)
				this.in.close();
			if (this.out != null)
				this.out.close();
			if (this.socket != null)
				this.socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
