/*
 * Declares native AAC encoding: init by sample rate and channel count, encode one frame, finish.
 */
package com.melsatra.phonelive;

public class AACEncoder {
	public native int encodeInit(int freq, int chan);
	public native byte[] encodeOneFrame(byte[] data);
	public native void encodeFinish();
}
