/*
 * A TransportChannel backed by a NetviewTcptraSocket that uses the local id, password and task
 * type.
 */
package com.belvenix.net.common;

public class TransferChannel extends TransportChannel {

	
	public TransferChannel(String address, int port, String id, String localId, String password, int taskType) {
		super(new NetviewTcptraSocket(localId, password, address, port, taskType), address, port, id, localId);
	}
	
}
