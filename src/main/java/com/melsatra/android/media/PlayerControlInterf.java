package com.melsatra.android.media;

/**
 * Playback, mute, recording and talk controls. setRecordPath takes a password along with the
 * record path.
 */
public interface PlayerControlInterf {
	public void play();
	public void pause();
	public void stop();
	public void mute();
	public void unmute();
	public void setRecordPath(String recordPath, String recordFileName, String password);
	public void startRecording();
	public void stopRecording();
	public void startTalking();
	public void stopTalking();
}
