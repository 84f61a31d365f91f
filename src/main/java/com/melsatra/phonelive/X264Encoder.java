/*
 * Wraps NetviewCodec's H.264 encoder and tracks whether it is initialized. init succeeds only when
 * the codec returns 0, and a failure leaves isInit false, so a later getInit check retries.
 * encode(raw) encodes one frame, and encode() fetches output still held by the codec. close
 * finishes the codec only when initialized, so calling it again does nothing.
 */
package com.melsatra.phonelive;

import android.util.Log;

import com.melsatra.android.media.NetviewCodec;
import com.melsatra.android.media.NetviewCodec.H264EncodeResult;

public class X264Encoder {
	private boolean isInit;
	private NetviewCodec codec;
	private final static String TAG = "X264Encoder";
	public static final int ENCODE_PROFILE_LOW = 0;
	public static final int ENCODE_PROFILE_HIGH = 1;

	
	public X264Encoder() {
		this.isInit = false;
		this.codec = new NetviewCodec();
	}
	
	public boolean getInit() {
		return this.isInit;
	}
	
	public boolean init(int profile) {
		if (this.codec.h264EncInit(profile) == 0) {
			Log.d(TAG, "Encoder init successful");
			this.isInit = true;
		} else {
			Log.d(TAG, "Encoder init failed");
			this.isInit = false;
		}
		return this.isInit;
	}
	
	public H264EncodeResult encode(byte[] raw) {
		H264EncodeResult result = new H264EncodeResult();
		return this.codec.h264EncOneFrame(raw, result);
	}

	public H264EncodeResult encode() {
		H264EncodeResult result = new H264EncodeResult();
		return this.codec.h264EncRemaining(result);
	}
	
	public void close() {
		if (this.isInit) {
			this.isInit = false;
			this.codec.h264EncFinish();
		}
	}
}
