/*
 * Records 16 kHz mono 16-bit audio from the microphone, encodes it to AAC on a background thread,
 * and sends each encoded frame to every connection in the shared sockets list. stopRecording
 * interrupts the thread created by startRecording, so it has to follow a startRecording call.
 */
package com.melsatra.phonelive;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.melsatra.android.media.NetviewCodec;

import java.util.Vector;

public class LiveRecorder {
	public boolean isRecording;
	
	private AudioRecord recorder;
	private NetviewCodec codec;
	private int curFrame;
	private RecordingThread thread;
	private Vector<LiveStreamSocket> sockets;
	
	/**
	 * The same rate configures both AudioRecord and the AAC encoder, so the two always agree.
	 */
	private final static int SAMPLERATE = 16000;
	
	public LiveRecorder(Vector<LiveStreamSocket> sockets) {
		this.sockets = sockets;
		// Uses the platform's minimum buffer size for this format as the capture buffer.
		int buffersize = AudioRecord.getMinBufferSize(SAMPLERATE,
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT);
		this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
			SAMPLERATE,
			AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT,
			buffersize);
		this.codec = new NetviewCodec();
	}
	
	public void startRecording() {
		this.recorder.startRecording();
		this.curFrame = 0;
		this.thread = new RecordingThread(sockets);
		this.thread.start();
		this.isRecording = true;
	}
	
	public void stopRecording() {
		this.recorder.stop();
		this.thread.interrupt();
		this.thread = null;
		this.isRecording = false;
	}
	
	class RecordingThread extends Thread {
		private Vector<LiveStreamSocket> sockets;
		
		RecordingThread(Vector<LiveStreamSocket> sockets) {
			this.sockets = sockets;
		}
		
		public void run() {
			byte[] data = new byte[2048];
			// finish is called before init, so the codec is finished first on every start.
			codec.aacEncFinish();
			codec.aacEncInit(SAMPLERATE, 1);
			// The interrupt flag is tested only between reads, so the thread stops after the read
			// in progress completes.
			while (!isInterrupted()) {
				LiveRecorder.this.curFrame++;
				// 2048 bytes is 1024 sixteen-bit mono samples, 64 ms of audio at 16000 Hz.
				LiveRecorder.this.recorder.read(data, 0, data.length);
				byte[] frame = LiveRecorder.this.codec.aacEncOneFrame(data);
				// An empty result means the encoder returned no frame for this input, and nothing
				// is sent.
				if (frame.length > 0) {
					for (int i = 0; i < this.sockets.size(); i++) {
						// The running frame counter is passed as both the packet number and the
						// frame number.
						this.sockets.get(i).sendAudioData(frame, curFrame, curFrame);
					}
				}
			}
			LiveRecorder.this.codec.aacEncFinish();
		}
	}
}
