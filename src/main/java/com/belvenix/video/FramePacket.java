package com.belvenix.video;

/**
 * One piece of an audio or video frame: its sequence id, frame index, key-frame flag, its place
 * among the frame's pieces, and its data.
 */
public class FramePacket {

	private int seqId;
	private int frameIndex;
	private boolean keyFrame;
	/**
	 * The number of pieces in the frame; VideoFrame counts distinct sub-indexes against it.
	 */
	private int subTotal;
	private int subIndex;
	private byte[] data;


	public void setSeqId(int seqId) {
		this.seqId = seqId;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	public boolean isKeyFrame() {
		return keyFrame;
	}

	public void setKeyFrame(boolean keyFrame) {
		this.keyFrame = keyFrame;
	}

	public int getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(int subTotal) {
		this.subTotal = subTotal;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		// VideoFrame keys pieces by this; two pieces with the same sub-index keep only the later
		// one.
		this.subIndex = subIndex;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
