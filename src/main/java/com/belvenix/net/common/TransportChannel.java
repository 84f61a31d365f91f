/*
 * Wraps a NetViewSocket and runs a receive thread that fans payloads out to sinks. connect calls
 * the socket's connect with the channel id. start spawns a thread that sets running and runs
 * runLoop, which copies each recv result and hands it to every registered sink. send passes bytes
 * straight to the socket. disconnect clears running, sets the shared interrupt flag and closes the
 * socket; runLoop also calls it when it exits. The sink list is guarded by its own lock, and
 * dispatch iterates over a copy of it.
 */
package com.belvenix.net.common;

import com.belvenix.net.Const;

import java.util.LinkedList;
import java.util.logging.Logger;

public class TransportChannel {

	static Logger								LOG			= Logger.getLogger(TransportChannel.class.getName());

	/**
	 * Static, set by any channel's disconnect; the streams clear it before connecting and try no
	 * further transport while it is set. Each receive loop runs on its own channel's running flag.
	 */
	public static boolean						isInterrupted = false;

	private int									port		= 0;

	/**
	 * Sum of bytes delivered to sinks; reset each time a receive thread starts.
	 */
	private long								bytesReceived	= 0;

	public NetViewSocket				socket		= null;											

	private LinkedList<TransportSink>			sinks		= new LinkedList<TransportSink>();

	protected volatile boolean					running		= false;

	private Thread								thread		= null;

	private String								address;										
	private String								id;
	private String								localId;


	public TransportChannel(NetViewSocket socket, String address, int port, String id, String localId) {
		this.address = address;
		this.port = port;
		this.id = id;
		this.localId = localId;
		this.socket = socket;		
	}

	public boolean connect() {
		boolean connected = false;

		LOG.info(String.format("Connecting to %s:%d  for %s with local id %s ", getAddress(), getPort(), getId(),
							   getLocalId()));

		try {
			// The socket reports most failures by returning false; this catch handles what it
			// throws, such as a null id.
			if (!socket.connect(getId())) {
				LOG.severe("Unable to connect");
			} else {
				LOG.info("Connected");
				connected = true;
			}
		} catch (Exception e) {
			
			LOG.info(String.format("Unable to connect to %s:%d, reason: %s ", getAddress(), getPort(), e.getMessage()));
			disconnect();
		}

		return connected;
	}

	public void disconnect() {
		System.out.println("TransportChannel disconnect, socket: " + socket);
		isInterrupted = true;
		running = false;
		if (socket != null) {
			socket.close();
		}
	}

	protected void runLoop() {

		// Each delivery is at most NETVIEW_PAYLOAD_SIZE bytes, because recv fills this buffer.
		byte[] buf = new byte[Const.NETVIEW_PAYLOAD_SIZE];
		int size;

		// Ends when stop() or disconnect() clears running, or on a receive error.
		while (running) {

			size = this.socket.recv(buf);
														
			if (size < 0) {
				LOG.severe("receive message error");
				break;
			}
			// Each sink gets its own copy because buf is reused by the next recv. A size of 0
			// delivers an empty array.
			byte[] data = new byte[size];
			System.arraycopy(buf, 0, data, 0, size);
			this.onDataReceived(data);
		}

		// Reached after stop as well as after an error, so the socket is always closed when the
		// loop ends.
		this.disconnect();

	}

	public void send(byte[] data) {
		if (socket == null) {
			LOG.severe("Can't send on data on an uninitialized channel, please connect it first");
			return;
		}

		// Success means the socket reported the full length; the shown sockets return -1 on a
		// write error.
		if (socket.send(data) != data.length) {
			LOG.severe("send error");
		}
	}

	public void start() {
		if (running) {
			return;
		}

		// running is only set inside the new thread, so the isAlive check keeps a second start in
		// that window from spawning another thread.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread() {
				@Override
				public void run() {
					running = true;
					bytesReceived = 0;
					runLoop();
				}
			};

			thread.start();
		}

	}

	public void stop() {
		running = false;
	}

	/**
	 * Does not clear running, and interrupting a thread does not end a blocked java.net socket
	 * read.
	 */
	public void stopForce() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	public boolean isActive() {
		return (running && thread != null && thread.isAlive());
	}

	protected void onDataReceived(byte[] data) {
		synchronized (sinks) {
			// Sinks run on the receive thread while the list lock is held, so addSink from another
			// thread waits until dispatch finishes.
			for (TransportSink sink : sinks.toArray(new TransportSink[0])) {
				sink.onDataReceived(data, this);
			}
		}

		bytesReceived += data.length;
	}

	public long getByteReceived() {
		return bytesReceived;
	}

	public void addSink(TransportSink sink) {
		synchronized (this.sinks) {
			this.sinks.add(sink);
		}
	}

	public synchronized void removeSink(TransportSink sink) {
		synchronized (this.sinks) {
			this.sinks.remove(sink);
		}
	}

	public synchronized TransportSink[] getSinks() {
		synchronized (this.sinks) {
			return this.sinks.toArray(new TransportSink[0]);
		}
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getId() {
		return id;
	}

	public String getLocalId() {
		return localId;
	}
	
}
