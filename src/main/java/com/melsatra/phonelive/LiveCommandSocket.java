/*
 * Runs a thread that logs a camera into a control server over TCP, keeps the link alive with
 * heartbeats, and answers the server's requests to open viewer stream connections. run connects,
 * sends a login carrying the DES-encrypted md5sum, reads the ack, then reports the local IPv4
 * address and a random port. Next it starts a heartbeat thread and reads packets until that thread
 * stops or the stream ends. LAN requests get the address and port in reply, and relay requests
 * open an outgoing socket handed to a new LiveStreamSocket. However run ends, it posts what=0 to
 * the handler.
 */
package com.melsatra.phonelive;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.NetviewPacketHead;
import com.belvenix.net.packet.camera.req.CameraLoginInfoPkt;
import com.belvenix.net.packet.camera.req.CameraLoginReqPkt;
import com.belvenix.net.packet.camera.req.CameraTCPLanReqPkt;
import com.belvenix.net.packet.camera.req.CameraTCPTraReqPkt;
import com.belvenix.net.packet.camera.resp.CameraLoginAckPkt;
import com.belvenix.net.packet.camera.resp.CameraTCPLanAckPkt;
import com.belvenix.util.common.NetviewDes;
import com.belvenix.util.common.NetviewType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class LiveCommandSocket extends Thread {
	/**
	 * Passed on to each LiveStreamSocket, which initializes it when a viewer selects video.
	 */
	public X264Encoder encoder;
	private Socket socket;
	private OutputStream out;
	private InputStream in;
	public Handler handler;
	/**
	 * Shared list of viewer connections. A LiveStreamSocket adds itself after its handshake, and
	 * finalize here empties the list.
	 */
	public Vector<LiveStreamSocket> sockets;
	private String srvip;
	private int srvport;
	private String cameraId;
	private byte[] deskey;
	private String md5sum;
	private NetviewDes des;
	/**
	 * Collects the sid of every LAN request received in run.
	 */
	private Vector<Integer> sidlist;
	/**
	 * Counts heartbeats sent since the last one came back. Receiving a heartbeat resets it to 0.
	 * The heartbeat thread stops once it exceeds 2, which is tested after each send.
	 */
	private int hbcount;
	private static final String TAG = "LiveCommandSocket";
	
	public LiveCommandSocket(Handler handler, Vector<LiveStreamSocket> sockets, X264Encoder encoder,
			String srvip, int srvport, String cameraId, byte[] deskey, String md5sum) {
		this.handler = handler;
		this.sockets = sockets;
		this.encoder = encoder;
		this.srvip = srvip;
		this.srvport = srvport;
		this.cameraId = cameraId;
		this.deskey = deskey;
		this.md5sum = md5sum;
		// This single DES instance encrypts outgoing bodies and decrypts incoming ones on both
		// threads.
		this.des = new NetviewDes(this.deskey);
		this.sidlist = new Vector<Integer>();
	}
	
// ---------------------- basic function ----------------------------------
	public boolean socketSend(OutputStream out, NetviewPacket pkt) {
		try {
			// A null headBuf means the packet was never encoded, so there is nothing valid to
			// write.
			if (pkt.headBuf == null) {
				throw new Exception("netview packet not init");
			}
			if ((pkt.head.getHeadType() != Const.NETVIEW_CAMERA_LOGIN_REQPKT) && (pkt.head.getHeadSize() > 0)){
				pkt.setBody(this.des.desEncrypt(pkt.bodyBuf));
			}
			out.write(pkt.headBuf);
			if (pkt.bodyBuf != null) {
				out.write(pkt.bodyBuf);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		Log.d(TAG, "send pkt type:" + pkt.head.getHeadType() + " size:" + pkt.head.getHeadSize());
		return true;
	}

	/**
	 * Reads the fixed-size header, then the body of the length the header declares, and decrypts
	 * that body. Returns null on end of stream at any stage, a header-only packet when the size is
	 * 0, and throws for a negative size.
	 */
	public NetviewPacket socketRecv(InputStream in) throws Exception {
		int rsize = 0;
		int tsize = 0;
		byte[] tb;
		byte[] bh = new byte[Const.NETVIEW_PKTHEAD_SIZE];
		rsize= in.read(bh);
		if (rsize < 0) {
			return null;
		}
		// A single read may return fewer bytes than requested, so reading continues until the
		// header buffer is full.
		while(rsize < bh.length) {
			tb = new byte[bh.length - rsize];
			tsize = in.read(tb);
			if (tsize < 0) {
				return null;
			}
			NetviewType.memcpy(bh, rsize, tb, 0, tsize);
			rsize += tsize;
		}
		NetviewPacketHead head = new NetviewPacketHead(bh);
		int hs = head.getHeadSize();
		if (hs == 0) {
			return new NetviewPacket(bh);
		}
		
		if (hs < 0) {
			throw new IOException("invalid packet size: " + hs);
		}
		// Caps each read at 4096 bytes, so a large declared size does not allocate its whole
		// buffer up front. For hs=10000 the reads are at most 4096, 4096 and 1808 bytes, and the
		// stream grows as data actually arrives.
		int chunk = Math.min(hs, 4096);
		ByteArrayOutputStream body = new ByteArrayOutputStream(chunk);
		tb = new byte[chunk];
		int remaining = hs;
		while (remaining > 0) {
			tsize = in.read(tb, 0, Math.min(remaining, tb.length));
			if (tsize < 0) {
				return null;
			}
			body.write(tb, 0, tsize);
			remaining -= tsize;
		}
		byte[] bb = body.toByteArray();
		bb = this.des.desDecrypt(bb);
		NetviewPacket np = new NetviewPacket(bh);
		np.setBody(bb);
		Log.d(TAG, "recv pkt type:" + head.getHeadType() + " size:" + head.getHeadSize());
		return np;
	}

	public void run() {
		try {
			String selfip;
			int selfport;
			hbcount = 0;

			Log.d(TAG, "enter run");
				
			// Connects synchronously on this thread. A failure here jumps straight to the catch
			// and the final handler message.
			socket = new Socket(srvip, srvport);
			out = socket.getOutputStream();
			in  = socket.getInputStream();
			
			Log.d(TAG, "socket init");
			
			// socketSend leaves the login request body unencrypted, so the md5sum is encrypted on
			// its own before being placed in the packet.
			byte[] md5sum2send = des.desEncrypt(md5sum.getBytes());
			NetviewPacket clrp = new CameraLoginReqPkt(1, cameraId, md5sum2send).encode();
			clrp.head.setHeadFlag(Const.NETVIEW_CAMERA_ENCFLAG);
			socketSend(out, clrp);
			Log.d(TAG, "clrp->");

			// The ack is decoded, but its seqnum and key are only logged.
			NetviewPacket clap = socketRecv(in);
			CameraLoginAckPkt cla = new CameraLoginAckPkt();
			cla.decode(clap);
			Log.d(TAG, "clap<- seqnum: " + cla.seqnum + " key: " + cla.key);
			
			selfip = getLocalIpAddress();
			// Picks a port from 50000 to 59999, which is reported in the login info and in every
			// LAN ack.
			selfport = 50000 + new Random(System.currentTimeMillis()).nextInt(10000);
			Log.d(TAG, "ip:" + selfip + " port:" + selfport);
			NetviewPacket clip = new CameraLoginInfoPkt(selfip, selfport, 0, 0).encode();
			clip.head.setHeadFlag(Const.NETVIEW_CAMERA_ENCFLAG);
			socketSend(out, clip);
			Log.d(TAG, "clip->");
			
			// Shares out with the reading loop. Starting from hbcount=0 with no replies, it sends
			// four heartbeats 5 s apart and stops after the fourth, because the send happens
			// before the count is tested.
			Thread hbthread = new Thread() {
				@Override
				public void run() {
					for(;;) {
						NetviewPacket hb = new NetviewPacket();
						hb.head.setHeadFlag(Const.NETVIEW_CAMERA_ENCFLAG);
						hb.head.setHeadType(Const.NETVIEW_CLIENT_HTBEAT_PKT);
						if (!socketSend(out, hb) || hbcount > 2) {
							break;
						}
						hbcount++;
						Log.d(TAG, "hb->");
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
						
					}
				};
			};
			hbthread.start();
			
			// The condition is checked only after each blocking receive returns. Once the
			// heartbeat thread has stopped, the loop exits after the next packet arrives or the
			// stream ends.
			while (hbthread.isAlive()) {
				NetviewPacket recv = socketRecv(in);
				if (recv == null)
					break;
				// Packet types other than these three are read and ignored.
				switch (recv.head.getHeadType()) {
				case Const.NETVIEW_CLIENT_HTBEAT_PKT:		//hb<-
					hbcount = 0;
					continue;
				// The LAN reply carries this device's IPv4 address and the random port chosen
				// above.
				case Const.NETVIEW_CLIENT_TCPLANREQ_PKT:	//ctlr<-
					CameraTCPLanReqPkt ctlr = new CameraTCPLanReqPkt();
					ctlr.decode(recv);
					sidlist.add(ctlr.sid);
					NetviewPacket ctlap = new CameraTCPLanAckPkt(ctlr.sid, ctlr.dstId, 
							ctlr.srcId, selfip, selfport, 0).encode();
					socketSend(out, ctlap);
					continue;
				// Connects out to the address and port given by the server. The new
				// LiveStreamSocket runs its own handshake thread and adds itself to sockets on
				// success.
				case Const.NETVIEW_CLIENT_TCPTRAREQ_PKT:	//cttr<-
					CameraTCPTraReqPkt cttr = new CameraTCPTraReqPkt();
					cttr.decode(recv);
					Socket trasock = new Socket(cttr.addr, cttr.port);
					Log.e(TAG, "sid1:" + cttr.sid);
					new LiveStreamSocket(sockets, encoder, trasock, false, cttr.sid);
					continue;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "out of run");
		// Reached whenever run leaves the try, normally or through a caught exception, so the
		// handler always learns that the session ended.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	/**
	 * Closing the socket makes a blocked read in run fail, which ends the loop. Each stream
	 * connection is then closed, and the shared list is cleared.
	 */
	public void finalize() {
		try {
			this.interrupt();
			if (socket != null)
				socket.close();
			for (int i = 0; i < this.sockets.size(); i++) {
				this.sockets.get(i).finalize();
			}
			this.sockets.removeAllElements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. Returns null
	 * when there is none or when listing the interfaces fails.
	 */
	public static String getLocalIpAddress()  
	{  
		try  
		{  
	         for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)   
	         {  
	             NetworkInterface intf = (NetworkInterface) en.nextElement();  
	             for (Enumeration enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)   
	                 {  
	                     InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();  
	                     if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)   
	                         {  
	                             return inetAddress.getHostAddress();  
	                     }  
	                 }  
	         }  
  
		}   
		catch (SocketException ex){  
			Log.e("WifiPreference IpAddress", ex.toString());  
		}  
		return null;  
    }  
}
