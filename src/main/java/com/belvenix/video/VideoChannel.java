/*
 * Holds one camera channel's picture, bitrate, status, time span and audio settings, set field by
 * field or copied in one step from a channel-info response. copyFromRespPkt derives the live,
 * replay and download flags from the type once, while getGeneration reads the type on every call.
 */
package com.belvenix.video;

import com.belvenix.net.packet.app.avcres.GetChannelsInfoResPacket;

/**
 * A camera's video channel. Types 0, 3 and 6 are live, 2 and 5 replay, 1 and 4 download; types 0
 * to 2 carry video only (generation 1), 3 to 5 audio too (generation 2), 6 is generation 3.
 */
public class VideoChannel {

	private int id;
	private int framerate;
	private int width;
	private int height;
	private int bitrate;
	private int type;
	private int status;
	/**
	 * Derived from type by copyFromRespPkt; the three flags are separate fields, so more than one
	 * can be true only through their setters.
	 */
	private boolean live;
	private boolean replay;
	private boolean download;
	private int duration;
	private long start;
	private long end;
	private int codecID;
	private int audioSampleRate;
	private int audioSampleSize;
	private int audioChannelType;
	private int audioCodecID;

	/**
	 * Copies only what the response carries; status, duration, start, end and both codec ids keep
	 * their previous values. Example: type 4 makes download true and the other two false; a type
	 * above 6 leaves all three flags false.
	 */
	public void copyFromRespPkt(GetChannelsInfoResPacket pkt) {
		id = pkt.id;
		type = pkt.type;
		bitrate = pkt.bitrate;
		framerate = pkt.framerate;
		width = pkt.width;
		height = pkt.height;
		audioSampleRate = pkt.audioSampleRate;
		audioSampleSize = pkt.audioSampleSize;
		audioChannelType = pkt.audioChannelType;
		live = type == 0 || type == 3 || type == 6;
		replay = type == 2 || type == 5;
		download = type == 1 || type == 4;
	}

	/**
	 * Type 7 or more also yields 3, and any type below 3, negatives included, yields 1.
	 */
	public int getGeneration() {
		if (type >= 6) {
			return 3;
		}
		return type >= 3 ? 2 : 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFramerate() {
		return framerate;
	}

	public void setFramerate(int framerate) {
		this.framerate = framerate;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes getGeneration at once, but the live, replay and download flags stay as last set
	 * until copyFromRespPkt or their own setters run.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public boolean isReplay() {
		return replay;
	}

	public void setReplay(boolean replay) {
		this.replay = replay;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setCodecID(int codecID) {
		this.codecID = codecID;
	}

	public void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	public void setAudioSampleSize(int audioSampleSize) {
		this.audioSampleSize = audioSampleSize;
	}

	public void setAudioChannelType(int audioChannelType) {
		this.audioChannelType = audioChannelType;
	}

	public void setAudioCodecID(int audioCodecID) {
		this.audioCodecID = audioCodecID;
	}

	@Override
	public String toString() {
		// Audio is listed as sample rate/sample size/channel type/codec id; fields never set print
		// as 0.
		return "VideoChannel[id=" + id + ",type=" + type + "," + width + "x" + height + "@" + framerate
				+ ",bitrate=" + bitrate + ",status=" + status + ",duration=" + duration + ",start=" + start
				+ ",end=" + end + ",codec=" + codecID + ",audio=" + audioSampleRate + "/" + audioSampleSize
				+ "/" + audioChannelType + "/" + audioCodecID + "]";
	}
}
