/*
 * Sets temperature and humidity thresholds for a camera: an on flag and four int limits follow the
 * camera id at indices 2 to 7.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraTHThresholdReqPkt extends ClientAbstractRequestPkt {

	public ClientSetCameraTHThresholdReqPkt() {
		super(Const.NETVIEW_CLIENTSET_TH_THRESHOLD_REQPKT);
	}

	public String cameraID;
	public boolean isOn;
	public int minTemperature;
	public int maxTemperature;
	public int minHumidity;
	public int maxHumidity;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		// Fields are read only if the base decode returns true; a missing or mistyped entry throws
		// JSONException out of this method.
		if (res) {
			this.cameraID = this.array.getString(2);
			this.isOn = this.array.getBoolean(3);
			this.minTemperature = this.array.getInt(4);
			this.maxTemperature = this.array.getInt(5);
			this.minHumidity = this.array.getInt(6);
			this.maxHumidity = this.array.getInt(7);

			res = true;
		}

		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Order must mirror the decode indices: appending id, true, 10, 35, 30, 70 decodes back as
		// temperature 10 to 35 and humidity 30 to 70.
		this.array.put(this.cameraID).put(this.isOn).put(this.minTemperature)
				.put(this.maxTemperature).put(this.minHumidity)
				.put(this.maxHumidity);
		return this.array.toString().getBytes();
	}

}
