package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewPacket;

/**
 * Base for the link requests (TCP LAN, UDP NAT, TCP relay): body [username, password, cameraId,
 * taskType]; subclasses append their own fields from index 4 on.
 */
public class ClientLinkRequestPkt extends ClientAbstractRequestPkt {

	public String cameraId;
	public int taskType;

	public ClientLinkRequestPkt(int cmdType) {
		super(cmdType);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		// The base reads indexes 0 and 1 first, so this reads from 2.
		super.doDecode(packet);
		this.cameraId = this.array.getString(2);
		this.taskType = this.array.getInt(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// The base must put its fields first so cameraId and taskType land at 2 and 3.
		super.doEncode();
		this.array.put(this.cameraId).put(this.taskType);
		// getBytes uses the platform's default charset.
		return this.array.toString().getBytes();
	}
}
