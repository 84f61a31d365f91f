/*
 * Collects a frame's pieces keyed by sub-index until their count reaches the expected total.
 */
package com.belvenix.video;

import java.util.Collection;
import java.util.TreeMap;

/**
 * A video frame assembled from its pieces; the pieces come back in sub-index order.
 */
public class VideoFrame {

	private final int frameIndex;
	private final boolean keyFrame;
	private final int subTotal;
	private final TreeMap<Integer, FramePacket> packets = new TreeMap<Integer, FramePacket>();

	public VideoFrame(int frameIndex, boolean keyFrame, int subTotal) {
		this.frameIndex = frameIndex;
		this.keyFrame = keyFrame;
		this.subTotal = subTotal;
	}

	public void addPacket(FramePacket packet) {
		// A repeated sub-index replaces the earlier piece without raising the count.
		packets.put(packet.getSubIndex(), packet);
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public boolean isKeyFrame() {
		return keyFrame;
	}

	public boolean isDone() {
		// Counts distinct sub-indices only and never checks they fall in 0 to subTotal-1; a
		// subTotal of 0 or less is done at once.
		return packets.size() >= subTotal;
	}

	public Collection<FramePacket> getPackets() {
		return packets.values();
	}
}
