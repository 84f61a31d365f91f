/*
 * Receives each payload copy from a TransportChannel's receive thread, along with that channel.
 */
package com.belvenix.net.common;

public interface TransportSink {

	public void onDataReceived(byte[] data, TransportChannel channel);
}
