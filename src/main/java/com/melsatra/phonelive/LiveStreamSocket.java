/*
 * Serves one viewer connection. The constructor opens the socket's streams and starts a handshake
 * thread. On a LAN connection the thread accepts the viewer only if the 4-byte sid it reads is in
 * sidlist. On a relay connection it sends a login packet carrying its sid. It then handles up to
 * two packets: a video-info request gets a fixed 36-byte reply, and a video-select request gets a
 * reply, adds this connection to sockets and initializes the encoder if needed. After that, other
 * code sends media through sendAudioData and sendDataFromSocket.
 */
package com.melsatra.phonelive;

import android.util.Log;

import com.belvenix.business.Protocol;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;
import com.melsatra.android.media.NetviewCodec.H264EncodeResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class LiveStreamSocket {
	private Socket socket;
	private OutputStream out;
	private InputStream in;
	private X264Encoder encoder;
	private Vector<Integer> sidlist;
	private boolean isLAN;
	private int sid;
	private HandShakeThread thread;
	private Vector<LiveStreamSocket> sockets;
	/**
	 * Lets the inner handshake thread refer to this outer instance.
	 */
	private final LiveStreamSocket self = this;
	private static final String TAG = "LiveStreamSocket";
	
	/**
	 * The LAN handshake calls sidlist.contains, so a LAN connection needs a non-null sidlist. The
	 * sid-only constructor passes null and suits relay connections.
	 */
	public LiveStreamSocket(Vector<LiveStreamSocket> sockets, X264Encoder encoder, Socket socket, boolean isLAN, Vector<Integer> sidlist, int sid) {
		this.sockets = sockets;
		this.encoder = encoder;
		this.socket = socket;
		this.isLAN = isLAN;
		this.sidlist = sidlist;
		this.sid = sid;
		// If the streams cannot be obtained, in and out stay null and the handshake thread fails
		// on first use.
		try {
			this.out = socket.getOutputStream();
			this.in = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "new audience type:" + (isLAN ? "LAN" : "TRA"));
		this.thread = new HandShakeThread();
		this.thread.start();
	}
	
	public LiveStreamSocket(Vector<LiveStreamSocket> sockets, X264Encoder encoder, Socket socket, boolean isLAN, Vector<Integer> sidlist) {
		this(sockets, encoder, socket, isLAN, sidlist, -1);
	}
	
	public LiveStreamSocket(Vector<LiveStreamSocket> sockets, X264Encoder encoder, Socket socket, boolean isLAN, int sid) {
		this(sockets, encoder, socket, isLAN, null, sid);
	}
	
	/**
	 * Unlike sendAudioData, a write failure here is thrown to the caller.
	 */
	public void sendDataFromSocket(H264EncodeResult result, int curFrame) throws IOException {
		byte[] body = frame2Body(result, result.data, curFrame);
		NetviewPacket pkt = new NetviewPacket();
		pkt.setBody(body);
		pkt.head.setHeadType(Const.NETVIEW_PAYLOAD_DTPKT);
		this.out.write(pkt.getAllBytes());
	}
	
	public void sendAudioData(byte[] data, int curFrame, int curPacket) {
		// Body layout: byte 0 is the type, bytes 1-2 the length, bytes 3-4 the fixed values 1 and
		// 0, bytes 5-8 the packet number, bytes 9-12 the frame number, and the payload from byte
		// 13. For 300 bytes of data the body is 313 bytes and the length value is 310, the byte
		// count after the length field.
		byte[] body = new byte[13 + data.length];
	    body[0] = Protocol.NPT_AUDIO_DATA;
		byte[] bb = NetviewType.ip2byte(9 + 1 + data.length);
		// The two length bytes are copied from bytes 2-3 of the four that ip2byte returns.
		NetviewType.memcpy(body, 1, bb, 2, 2);
		body[3] = 0x01;
		body[4] = 0x00;
		bb = NetviewType.int2byte(curPacket);
		NetviewType.memcpy(body, 5, bb, 0, 4);
		bb = NetviewType.int2byte(curFrame);
		NetviewType.memcpy(body, 9, bb, 0, 4);
		NetviewType.memcpy(body, 13, data, 0, data.length);
		NetviewPacket pkt = new NetviewPacket();
		pkt.setBody(body);
		pkt.head.setHeadType(Const.NETVIEW_PAYLOAD_DTPKT);
		try {
			this.out.write(pkt.getAllBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing the socket ends a handshake blocked on a read, which interrupt alone does not.
	 */
	public void finalize() {
		this.thread.interrupt();
		try {
			this.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same layout as sendAudioData. Byte 4 is 2 for a key frame and 0 otherwise, and the
	 * packet number comes from the encode result.
	 */
	private static byte[] frame2Body(H264EncodeResult result, byte[] frame, int curFrame) {
		byte[] body = new byte[frame.length + 13];
		body[0] = Protocol.NPT_VIDEO_DATA;
		byte[] bb = NetviewType.ip2byte(9 + 1 + frame.length);
		NetviewType.memcpy(body, 1, bb, 2, 2);
		body[3] = 1;
		body[4] = (byte) (result.keyFrame ? 2 : 0);
		bb = NetviewType.int2byte(result.curPacket);
		NetviewType.memcpy(body, 5, bb, 0, 4);
		bb = NetviewType.int2byte(curFrame);
		NetviewType.memcpy(body, 9, bb, 0, 4);
		NetviewType.memcpy(body, 13, frame, 0, frame.length);
		return body;
	}
	
	public class HandShakeThread extends Thread {
		public HandShakeThread() {
		}
		
		public void run() {
			try {
				if (isLAN) {
					byte[] sidbyte = new byte[4];
					in.read(sidbyte);
					int sid = NetviewType.byte2int(sidbyte);
					Log.d(TAG, "sid:" + sid);
					// An sid the command connection never recorded closes the socket, and the
					// connection is never added to sockets.
					if (!sidlist.contains(sid)) {
						socket.close();
						return;
					}
					self.sid = sid;
				} else {
					NetviewPacket pkt = new NetviewPacket();
					pkt.head.setHeadFlag(Const.NETVIEW_CAMERA_ENCFLAG);
					pkt.head.setHeadType(Const.NETVIEW_TRANSERVER_CAMERA_LOGIN_PKT);
					byte[] sidbyte = NetviewType.int2byte(sid);
					pkt.setBody(sidbyte);
					out.write(pkt.getAllBytes());
				}
				
				// At most two packets are handled. Any other packet also uses up one of the two
				// turns.
				for (int i = 0; i < 2; i++) {
					NetviewPacket pkt = NetviewPacket.socketRecv(in);
					if (pkt == null) {
						return;
					}
					// Only data packets whose first body byte marks a camera command are handled.
					// Body byte 3 selects the command.
					if ((pkt.head.getHeadType() == Const.NETVIEW_PAYLOAD_DTPKT) && (pkt.bodyBuf[0] == Protocol.NPT_CAMERA)) {
						if (pkt.bodyBuf[3] == Protocol.CPT_VIDEO_INFO) {
							Log.d(TAG, "recv video info");
							byte[] body = new byte[36];
							body[0] = 2;
							body[1] = 0;
							body[2] = 33;
							body[3] = 16;
							body[4] = 1;
							body[5] = 0;
							body[6] = 15;
							body[7] = 1;
							body[8] = 64;
							body[9] = 0;
							body[10] = -16;
							body[11] = 0;
							body[12] = 3;
							body[13] = -24;
							body[14] = 0;
							body[15] = 6;
							body[16] = 0;
							body[17] = 0;
							body[18] = 0;
							body[19] = 96;
							body[20] = 0;
							body[21] = 0;
							body[22] = 62;
							body[23] = -128;
							body[24] = 0;
							body[25] = 0;
							body[26] = 0;
							body[27] = 0;
							body[28] = 0;
							body[29] = 0;
							body[30] = 0;
							body[31] = 0;
							body[32] = 0;
							body[33] = 0;
							body[34] = 0;
							body[35] = 37;
							// The reply reuses the received packet's head with the fixed body.
							pkt.setBody(body);
							out.write(pkt.getAllBytes());
							Log.d(TAG, "send video info");
						} else if (pkt.bodyBuf[3] == Protocol.CPT_VIDEO_SELECT) {
							byte pri = pkt.bodyBuf[4];
							Log.d(TAG, "recv video select");
							byte[] body = new byte[5];
							body[0] = 2;
							body[1] = 0;
							body[2] = 2;
							body[3] = 18;
							pkt.setBody(body);
							out.write(pkt.getAllBytes());
							Log.d(TAG, "send video select");
							// Only here does the connection join sockets, so no audio or video is
							// written to it before the select reply. The first viewer initializes
							// the shared encoder with profile 0.
							sockets.add(self);
							if (!encoder.getInit())
								encoder.init(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
