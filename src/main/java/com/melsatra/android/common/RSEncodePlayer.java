/*
 * Turns a string into tones and plays them through a streaming AudioTrack. play builds the audio
 * for every segment into one buffer before writing any of it. Each segment starts with two fixed
 * tones, followed by one tone per Reed-Solomon symbol, each taken from FreqTable. Instances hold
 * no state and are handed out as a lazily created single instance by getPlayer.
 */
package com.melsatra.android.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/**
 * Plays text as tones: each 12-byte segment is packed into 17 five-bit values, expanded by
 * encodeRS to 31 symbols, and sent as 33 tone slots.
 */
public class RSEncodePlayer {
	/**
	 * Each symbol slot lasts 2048 samples at 32000 Hz, which is 64 ms. A segment of 33 slots is
	 * 67584 samples, about 2.1 s.
	 */
	private static final int SAMPLE_PER_BYTE = 2048;
	private static final byte MARK_BEFORE = 0x40;
	private static final byte MARK_AFTER = 0x10;
	private static final byte FILLER = 0x30;
	private static final int BITS_PER_BYTE_BEFORE = 7;
	private static final int BYTES_PER_SEG_BEFORE = 12;
	private static final int BYTES_PER_SEG_AFTER = 17;
	private static final int BITS_PER_BYTE_AFTER = 5;
	/**
	 * 85 bit positions: 12 bytes of 7 bits give 84, and the last one is set to zero.
	 */
	private static final int BYTES_PER_BUFFER_SEG 
	        = BITS_PER_BYTE_AFTER*BYTES_PER_SEG_AFTER ;

	
	private static final int BYTES_PER_RSENCODE_SEG = 31;
	
	private static final int BYTES_PER_PACKET = 33;
	private static final int SAMPLE_PER_PACKET = SAMPLE_PER_BYTE*BYTES_PER_PACKET;
	private static final int FREQUNCEY = 32000;
	private static final double Amplitude = 10000.0;
	/**
	 * 32 frequencies in Hz, one for each five-bit symbol value 0 to 31. The symbol value is the
	 * index.
	 */
	private static final int[] FreqTable = { 1760, 1864, 1975, 2093, 2217, 2349, 2489, 2637, 
		2793, 2960, 3136, 3322, 3520, 3739, 3951, 4186,
		4434, 4698, 4978, 5274, 5588, 5920, 6217, 6645,
		7040, 7459, 7902, 8372, 8870, 9397, 9956, 10550 };
	private static RSEncodePlayer player = null;

	private RSEncodePlayer(){
		
	}
	public static RSEncodePlayer getPlayer() {
		if(player == null) {
			player = new RSEncodePlayer();
		}		
		return player;
	}
	/**
	 * Reed-Solomon RS(31,17) over GF(32): the 17 five-bit symbols followed by 14 check symbols.
	 */
	public int[] encodeRS(int[] buffer) {
		int[] codeword = new int[BYTES_PER_RSENCODE_SEG];
		System.arraycopy(buffer, 0, codeword, 0, BYTES_PER_SEG_AFTER);
		// GF(32) uses primitive polynomial 0x25 (x^5+x^2+1) with generator base 1. encode
		// overwrites the last 14 entries with check symbols and leaves the first 17 as data.
		new ReedSolomonEncoder(new GenericGF(0x25, 32, 1)).encode(codeword,
				BYTES_PER_RSENCODE_SEG - BYTES_PER_SEG_AFTER);
		return codeword;
	}
	public void play(String info) {	
		int minBufferSize = AudioTrack.getMinBufferSize(FREQUNCEY, AudioFormat.CHANNEL_OUT_MONO,
				 AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, FREQUNCEY,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
		// getBytes uses the platform default charset. An empty string gives segNum 0 and an empty
		// buffer. 25 bytes give ceil(25/12) = 3 segments.
		byte[] infobuff = info.getBytes();
		int segNum = (int)Math.ceil(infobuff.length/((double)BYTES_PER_SEG_BEFORE));
		short[] buffer = new short[SAMPLE_PER_PACKET * segNum];
		for(int i = 0; i < segNum; i++) {
			int[] infoInt = convertBytes(infobuff, i * BYTES_PER_SEG_BEFORE);
			
			int[] complete = encodeRS(infoInt);
			int[] freq = new int[BYTES_PER_PACKET];
			for(int t = 0; t < BYTES_PER_RSENCODE_SEG; t++ ) {
				// Data and check symbols fill slots 2 to 32.
				freq[t+2] = FreqTable[complete[t]];
			}
			// Slots 0 and 1 carry the same two tones in every segment, ahead of the symbols.
			freq[0] = FreqTable[16];
			freq[1] = FreqTable[20];	
			short[] soundTest = new short[SAMPLE_PER_PACKET];
			for(int k =0; k < BYTES_PER_PACKET; k++) {
				// silence, tone, silence per symbol; tone phase restarts at each symbol
				for(int j = k*SAMPLE_PER_BYTE; j < k*SAMPLE_PER_BYTE+200; j++) {
					soundTest[j] = 0;
				}
				for(int j = k*SAMPLE_PER_BYTE+200; j < k*SAMPLE_PER_BYTE+1848; j++) {
					soundTest[j] = (short)(Amplitude *Math.sin(2*Math.PI*freq[k]*(j - k*SAMPLE_PER_BYTE)/FREQUNCEY));
				}
				for(int j = k*SAMPLE_PER_BYTE+1848; j < k*SAMPLE_PER_BYTE+SAMPLE_PER_BYTE; j++) {
					soundTest[j] = 0;
				}
			}
			
			// Segment i occupies samples i*67584 onward.
			System.arraycopy(soundTest, 0, buffer, i*SAMPLE_PER_PACKET, SAMPLE_PER_PACKET);
			
		}
		Log.e("RSEncode:", "min: " +AudioTrack.getMinVolume()+" max:"+AudioTrack.getMaxVolume());
		track.play();

		// In stream mode write blocks the calling thread until the whole buffer is queued.
		track.write(buffer, 0, buffer.length);
		track.stop();
		track.release();

	}
	/**
	 * Takes up to 12 bytes from offset and spreads the low 7 bits of each, most significant first
	 * (masks 0x40 down to 0x01), into 84 entries. Each entry is zero or the masked bit value, and
	 * bit 7 of each byte is dropped. It then regroups 85 entries into 17 five-bit values, most
	 * significant first. Example: 'A' is 0x41, which gives bits 1000001, so the first symbol of
	 * "A..." is 10000, which is 16.
	 */
	private static int[] convertBytes(byte[] bytes, int offset) {
		int end;
		if(bytes.length >= (offset + BYTES_PER_SEG_BEFORE)) {
			end = (offset + BYTES_PER_SEG_BEFORE);
		} else {
			end = bytes.length;
		}
		int buffIndex = 0;
		byte[] buffer7bit = new byte[BYTES_PER_BUFFER_SEG];
		for(int i = offset; i < end; i++, buffIndex++) {
			byte mask = MARK_BEFORE;
			for(int k = 0; k < BITS_PER_BYTE_BEFORE; k++) {
				buffer7bit[buffIndex*BITS_PER_BYTE_BEFORE + k] = (byte) (bytes[i] & mask);
				mask >>= 1;
			}
		}
		// A short final segment is padded with FILLER's 7 bits in place of each missing byte.
		while(buffIndex < BYTES_PER_SEG_BEFORE) {
			byte mask = MARK_BEFORE;
			for(int k = 0; k < BITS_PER_BYTE_BEFORE; k++) {
				buffer7bit[buffIndex*BITS_PER_BYTE_BEFORE + k] = (byte) (mask & FILLER);
				mask >>= 1;
			}
			buffIndex++;
		}
		// buffIndex is always 12 here, so only entry 84 is cleared.
		int bitIndex = buffIndex*BITS_PER_BYTE_BEFORE;
		while(bitIndex < BYTES_PER_BUFFER_SEG) {
			buffer7bit[bitIndex] = 0;
			bitIndex++;
		}
		int[] buffer5bit = new int[BYTES_PER_SEG_AFTER];		
		for(int i = 0; i < BYTES_PER_SEG_AFTER; i++) {
			buffer5bit[i] = 0;
			byte mask = MARK_AFTER;
			for(int k = 0; k < BITS_PER_BYTE_AFTER; k++) {
				// Entries hold masked values such as 0x40, not 1, so the test is for nonzero.
				if(buffer7bit[i*BITS_PER_BYTE_AFTER + k] != 0) {
					buffer5bit[i] |= mask;
				}				
				mask >>= 1;		
			}
		}
		return buffer5bit;
	}	
}
