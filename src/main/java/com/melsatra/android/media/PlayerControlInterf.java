package com.melsatra.android.media;

/**
 * Playback, mute, recording and talk controls. setRecordPath takes the file the recording is muxed
 * into and the raw H.264 and AAC files that recording writes first.
 */
public interface PlayerControlInterf {
	public void play();
	public void pause();
	public void stop();
	public void mute();
	public void unmute();
	public void setRecordPath(String targetPath, String h264SrcPath, String aacSrcPath);
	public void startRecording();
	public void stopRecording();
	public void startTalking();
	public void stopTalking();
}
