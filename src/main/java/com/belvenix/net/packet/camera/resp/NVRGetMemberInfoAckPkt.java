/*
 * Member info acknowledgement whose body is the owner's username as text. A null name encodes as a
 * null body, so decode and encode mirror each other.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class NVRGetMemberInfoAckPkt extends NetviewAbstractPacket {

	public NVRGetMemberInfoAckPkt() {
		super(Const.NETVIEW_NVRGET_MEMBERINFO_AKCPKT);
	}
	// null when the packet has no body
	public String ownerUsername;

	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		// Without this check, new String would throw NullPointerException on a null body. The
		// platform default charset is used, matching getBytes in doEncode.
		if(np.bodyBuf!=null)
			ownerUsername = new String(np.bodyBuf);
		else
			ownerUsername=null;
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return (ownerUsername == null ? null : ownerUsername.getBytes());
	}
}
