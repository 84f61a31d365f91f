/*
 * Defines numeric packet-type (NPT_) and sub-type (CPT_) codes and decodes binary frames.
 * readPacket splits a byte array into a one-byte type and a length-prefixed payload wrapped in a
 * ProtocolPacket; getException then turns an exception-type payload into a ProtocolException
 * carrying a numeric code and text.
 */
package com.belvenix.business;

import com.belvenix.util.common.ArrayUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The helper for protocols
 * 
 * 
 */
public class Protocol {

	/**
	 * Packet type codes, compared against the unsigned first byte that readPacket stores as the
	 * packet type.
	 */
	public static final int NPT_SERVER = 0x01;
	public static final int NPT_CAMERA = 0x02;
	public static final int NPT_EXCEPTION = 0x03;
	public static final int NPT_VIDEO_DATA = 0x04;
	public static final int NPT_AUDIO_DATA = 0x05;
	public static final int NPT_NVR_COMMAND = 0x06;
	public static final int NPT_SENSOR_DATA = 0x08;

	public static final int CPT_CAMERA_INFO = 0x00;
	public static final int CPT_SDCARD_STATE = 0x01;

	public static final int CPT_FIRMWARE_INFO = 0x20;
	public static final int CPT_FIRMWARE_UPDATE = 0x21;

	public static final int CPT_WIFI_INFO = 0x30;
	public static final int CPT_WIFI_CONFIGURE = 0x31;

	public static final int CPT_VIDEO_INFO = 0x10;
	public static final int CPT_VIDEO_STATUS = 0x11;
	public static final int CPT_VIDEO_SELECT = 0x12;
	public static final int CPT_VIDEO_START = 0x13;
	public static final int CPT_VIDEO_PAUSE = 0x14;
	public static final int CPT_VIDEO_STOP = 0x15;
	public static final int CPT_VIDEO_END = 0x16;
	public static final int CPT_REPLAY_START_TIME = 0x17;

	// camera controls
	public static final int CPT_CONTROL_RESTART_CAMERA = 0x40;
	public static final int CPT_CONTROL_RESTART_SYSTEM = 0x41;
	public static final int CPT_CONTROL_PLAY_MUSIC = 0x42;

	// camera drive control
	public static final int CPT_CONTROL_DRIVE_PTZ = 0x50;
	public static final int CPT_CONTROL_DRIVE_MOTO1 = 0x51;
	
	// nightlight control
	public static final int CPT_NIGHTLIGHT_CONTROL = 0x52;
	
	// Flip control
	public static final int CPT_FLIP_CONTROL = 0x53;

	// sensor data
	public static final int CPT_SENSOR_TEMPRATURE = 0x80;
	public static final int CPT_SENSOR_HUMIDITY = 0x81;

	// NVR command
	public static final int CPT_NVR_PWD = 0x60;
	public static final int CPT_NVR_LS = 0x61;
	public static final int CPT_NVR_CD = 0x62;
	public static final int CPT_NVR_CP = 0x63;
	public static final int CPT_NVR_MV = 0x64;
	public static final int CPT_NVR_RM = 0x65;
	public static final int CPT_NVR_MKDIR = 0x66;
	public static final int CPT_NVR_RENAME = 0x67;
	public static final int CPT_NVR_DOWNLOAD = 0x68;
	public static final int CPT_NVR_UPLOAD = 0x69;
	public static final int CPT_NVR_DOWNLOAD_DATA = 0x6A;
	public static final int CPT_NVR_DOWNLOAD_FINISH = 0x6B;
	public static final int CPT_NVR_UPLOAD_DATA = 0x6C;
	public static final int CPT_NVR_UPLOAD_FINISH = 0x6D;

	/**
	 * Read the binary data and parse the Protocol packet.
	 */
	public static ProtocolPacket readPacket(byte[] data)
			throws ProtocolException, IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

		ProtocolPacket pp = new ProtocolPacket();

		// Header layout is one unsigned type byte followed by a big-endian 16-bit length; for
		// example bytes 04 00 10 give type 4 and a 16-byte payload.
		int type = in.readUnsignedByte();
		// readShort is signed, so a length prefix of 0x8000 or above comes out negative and is
		// rejected below together with zero.
		int payloadSize = in.readShort();
		if (payloadSize <= 0) {
			throw new ProtocolException("The payload size must not be "
					+ "greater than zero: " + payloadSize + ":" + type);
		}

		byte[] payload = new byte[payloadSize];
		// readFully throws EOFException if fewer than payloadSize bytes follow the header; any
		// bytes after the payload are ignored.
		in.readFully(payload);

		pp.setType(type);
		pp.setPayload(payload);

		return pp;
	}

	/**
	 * Write the packet to the binary data.
	 * 
	 * @param out
	 * @param pp
	 * @throws ProtocolException
	 * @throws IOException
	 */
	public static void writePacket(DataOutputStream out, ProtocolPacket pp)
			throws ProtocolException, IOException {
	}

	/**
	 * Parse the protocol exception from the payload of the NPT_EXCEPTION.
	 * 
	 * @param payload
	 * @return
	 */
	public static ProtocolException getException(byte[] payload) {
		// The error code is the first two payload bytes read big-endian, so 01 02 gives 258; a
		// payload shorter than two bytes throws ArrayIndexOutOfBoundsException.
		int code = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
		// Bytes 2 to 5 are skipped and the message text starts at byte 6, decoded with the
		// platform default charset.
		String message = new String(ArrayUtils.copyOfRange(payload, 6,
				payload.length));
		return new ProtocolException(code, message);
	}

}
