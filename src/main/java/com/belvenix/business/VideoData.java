package com.belvenix.business;

/**
 * A video payload of the camera protocol: channel, the header, keyframe and fragmented flags, and
 * the data that follows them.
 */
public class VideoData {

	/**
	 * Only a setter exists; the channel is not read back through this class.
	 */
	private int channelId;
	private boolean header;
	private boolean keyframe;
	private boolean fragmented;
	/**
	 * The array is stored and returned as given, so changes by the caller show through; null until
	 * setData.
	 */
	private byte[] data;


	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isKeyframe() {
		return keyframe;
	}

	public void setKeyframe(boolean keyframe) {
		this.keyframe = keyframe;
	}

	public boolean isFragmented() {
		return fragmented;
	}

	public void setFragmented(boolean fragmented) {
		this.fragmented = fragmented;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
