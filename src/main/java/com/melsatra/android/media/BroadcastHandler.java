/*
 * Searches the local network for cameras by repeatedly broadcasting a search request over UDP,
 * every sendInterval ms, on the caller's socket. run first starts WaitCameraOnlineThread on that
 * same socket. That thread decodes each reply into a ClientCameraNode and posts it to the Handler
 * as a RECEIVE_DATA message. stopThread interrupts the helper threads and this thread, and the
 * socket is never closed here.
 */
package com.melsatra.android.media;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.req.ClientSearchLocalCameraReqPkt;
import com.belvenix.net.packet.app.resp.ClientSearchLocalCameraAckPkt;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastHandler extends Thread {
	private static final String TAG = "BroadcastHandler";
	public static final int BROADCAST_TO_PORT = 56868;
	/**
	 * Sent in the request as pkt.port.
	 */
	public static final int BROADCAST_MONITOR_PORT = 56869;
	public static final int CANCEL_BRO = 0;
	public static final int RECEIVE_DATA = 1;
	public static final int BROADCAST_CHECK_QRCODE_CONFIG = 18;

	private Handler mHandler;
	private DatagramSocket udpSocket = null;
	private InetAddress localIpAddress;
	private static final String BROADCAST_ADDRESS = "255.255.255.255";
	private WaitCameraOnlineThread waitCameraOnlineThread = null;
	private GetLocalIpThread getLocalIpThread = null;
	/**
	 * Default of 150 ms between broadcasts. The three-argument constructor overrides it.
	 */
	private int sendInterval = 150;

	public BroadcastHandler(Handler handler, DatagramSocket udpSocket) {
		super();
		this.udpSocket = udpSocket;
		mHandler = handler;
	}

	public BroadcastHandler(Handler handler, DatagramSocket udpSocket,
			int sendInterval) {
		super();
		this.udpSocket = udpSocket;
		mHandler = handler;
		this.sendInterval = sendInterval;
	}

	@Override
	public void run() {
		ClientSearchLocalCameraReqPkt pkt = new ClientSearchLocalCameraReqPkt();
		// The request carries the host address when localIpAddress is set, and an empty string
		// otherwise.
		pkt.ip = (localIpAddress == null ? "" : localIpAddress.getHostAddress());
		pkt.port = BROADCAST_MONITOR_PORT;
		pkt.q = 0xF;
		pkt.v = 1;
		try {

			// The receiver is started before the first send so that replies to it can be read.
			waitCameraOnlineThread = new WaitCameraOnlineThread();
			waitCameraOnlineThread.start();

			// Encoded once; the same bytes are resent on every loop.
			NetviewPacket nvPkt = pkt.encode();

			while (!isInterrupted()) {
				byte[] sendData = nvPkt.getAllBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendData,
						sendData.length,
						InetAddress.getByName(System.getProperty("netview.broadcast.address", BROADCAST_ADDRESS)),
						BROADCAST_TO_PORT);
				udpSocket.send(sendPacket);
				Log.i(TAG, "search broadcast sending...");
				// An interrupt during sleep throws InterruptedException, caught below, which ends
				// the sending loop. Any send failure ends it the same way while the receiver keeps
				// running.
				Thread.sleep(sendInterval);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Thread to wait for receive camera info
	 * 
	 */
	private final class WaitCameraOnlineThread extends Thread {
		@Override
		public void run() {
			// Sized for exactly one header plus one command, so a longer datagram is truncated to
			// this length.
			byte[] receivePktBuffer = new byte[Const.NETVIEW_PKTHEAD_SIZE + Const.NETVIEW_COMMAND_SIZE];
			ClientSearchLocalCameraAckPkt cp = new ClientSearchLocalCameraAckPkt();
			DatagramPacket packet = new DatagramPacket(receivePktBuffer,
					receivePktBuffer.length);
			byte[] hbuff = new byte[Const.NETVIEW_PKTHEAD_SIZE];
			byte[] dbuff = new byte[Const.NETVIEW_COMMAND_SIZE];
			while (!isInterrupted()) {
				try {
					// receive blocks. The loop checks the interrupt flag only between packets, and
					// it also ends when receive throws.
					udpSocket.receive(packet);
					System.arraycopy(receivePktBuffer, 0, hbuff, 0, hbuff.length);
					NetviewPacket nvPkt = new NetviewPacket(hbuff);
					System.arraycopy(receivePktBuffer, hbuff.length, dbuff, 0,
							dbuff.length);
					nvPkt.setBody(dbuff);

					// The single ack object is reused, and decode overwrites its fields for every
					// reply.
					cp.decode(nvPkt);
					ClientCameraNode cm = new ClientCameraNode();
					cm.ownerKey = cp.key;
					cm.romVersion = cp.rom;
					cm.isLocalNode = true;
					cm.cameraId = cp.id;
					cm.tcplanAddr = cp.ip + ":" + cp.port;
					cm.cameraName = cp.id;
					cm.online = true;
					// The node travels as the message's obj. With a null handler the reply is
					// dropped.
					if(mHandler != null)
					  Message.obtain(mHandler, RECEIVE_DATA, cm)
					  .sendToTarget();

				} catch (Exception e) {
					// Any failure, including one malformed reply, ends the receiver loop.
					e.printStackTrace();
					break;
				}

			}

		}
	}

	/**
	 * Waits on its own socket, bound to an ephemeral port, for any datagram and logs the sender.
	 * It then starts WaitCameraOnlineThread and exits, retrying after receive errors.
	 */
	private final class GetLocalIpThread extends Thread {
		@Override
		public void run() {
			DatagramSocket getLocalIpSocket = null;
			try {

				getLocalIpSocket = new DatagramSocket();
				byte[] receiveData = new byte[16];
				while (!isInterrupted()) {

					try {
						// Length 1, so only the first byte of each datagram is kept.
						DatagramPacket receivePacket = new DatagramPacket(
								receiveData, 1);
						getLocalIpSocket.receive(receivePacket);
						System.out.println("receive localhost ip: " + receivePacket.getAddress().getHostAddress()
								+ " buf:" +receiveData[0] +" receiver: " + getLocalIpSocket);


					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}

						// local ip received, start waiting for camera replies
						waitCameraOnlineThread = new WaitCameraOnlineThread();
						waitCameraOnlineThread.start();
						break;
					}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes this thread's own socket on every exit path.
				if (getLocalIpSocket != null && !getLocalIpSocket.isClosed())
					getLocalIpSocket.close();
			}
		}
	}

	/**
	 * Interrupts each helper thread that has been created and then this thread. udpSocket stays
	 * open for its owner to close.
	 */
	public void stopThread() {
		if (getLocalIpThread != null && !getLocalIpThread.isInterrupted()) {
			getLocalIpThread.interrupt();
		}
		if (waitCameraOnlineThread != null
				&& !waitCameraOnlineThread.isInterrupted()) {
			waitCameraOnlineThread.interrupt();
		}
		if (!isInterrupted()) {
			interrupt();
		}
	}
}
