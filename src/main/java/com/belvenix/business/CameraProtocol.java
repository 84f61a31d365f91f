/*
 * Builds binary camera command packets and decodes binary camera replies. Decoders wrap the reply
 * bytes in a DataInputStream and read big-endian fields in a fixed order. Encoders write a payload
 * with a DataOutputStream and pass it to getCameraCommand. getCameraCommand puts the one-byte
 * command code in front and wraps the result in a camera-type ProtocolPacket. Strings in both
 * directions use a two-byte length prefix followed by raw bytes. On failure the list decoders
 * return whatever they finished parsing, while the single-object decoders return null.
 */
package com.belvenix.business;

import com.belvenix.util.common.NetviewType;
import com.belvenix.video.VideoChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraProtocol {

	/**
	 * Each record has an 11-byte head: id byte, framerate byte, width and height shorts, bitrate
	 * int and type byte. The type then decides which trailers follow. If the data runs short, the
	 * IOException is swallowed and only the records completed so far are returned, because a
	 * record is added only after all its reads succeed. Example: a type 4 record reads head, time
	 * trailer and audio trailer, so 11 + 20 + 20 = 51 bytes.
	 */
	public static List<VideoChannel> readChannelInfo(byte[] data)
			throws ProtocolException {

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		List<VideoChannel> vcs = new ArrayList<VideoChannel>();
		try {

			// readByte is signed, so a count byte above 127 becomes negative and no records are
			// read.
			int channels = dis.readByte();
			for (int i = 0; i < channels; i++) {
				VideoChannel vc = new VideoChannel();

				vc.setId(dis.readByte());
				vc.setFramerate(dis.readByte());
				vc.setWidth(dis.readShort());
				vc.setHeight(dis.readShort());
				vc.setBitrate(dis.readInt());
				vc.setType(dis.readByte());

				// Types 0, 3 and 6 are live, 2 and 5 are replay, and 1 and 4 are download. Any
				// other type sets none of the three flags but still counts as not live, so it
				// reads the time trailer.
				vc.setLive(vc.getType() == 0 || vc.getType() == 3
						|| vc.getType() == 6);
				vc.setReplay(vc.getType() == 2 || vc.getType() == 5);
				vc.setDownload(vc.getType() == 1 || vc.getType() == 4);

				// Non-live channels carry 20 more bytes: an int duration, then long start and end
				// values.
				if (vc.isLive() == false) {

					vc.setDuration(dis.readInt());
					vc.setStart(dis.readLong());
					vc.setEnd(dis.readLong());
				}

				// Types 3 to 6 carry five more ints (20 bytes) of video codec and audio
				// parameters, read after the time trailer.
				if (vc.getType() == 3 || vc.getType() == 4
						|| vc.getType() == 5 || vc.getType() == 6) {
					vc.setCodecID(dis.readInt());
					vc.setAudioSampleRate(dis.readInt());
					vc.setAudioSampleSize(dis.readInt());
					vc.setAudioChannelType(dis.readInt());
					vc.setAudioCodecID(dis.readInt());
				}

				vcs.add(vc);
			}
		} catch (IOException e) {
		}

		return vcs;
	}

	/**
	 * Only two bytes are read, the channel id and then its status. Short data or any other failure
	 * gives null, not a half-filled channel.
	 */
	public static VideoChannel readChannelStatus(byte[] data)
			throws ProtocolException {

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		VideoChannel vc = null;
		try {

			vc = new VideoChannel();

			vc.setId(dis.readByte());
			vc.setStatus(dis.readByte());
		} catch (Exception e) {
			e.printStackTrace();
			vc = null;
		}

		return vc;
	}

	/**
	 * Reads three ints (major, minor, revision), then two length-prefixed strings. Any exception,
	 * including a truncated string, makes the whole result null.
	 */
	public static FirmwareInfo readFirmwareInfo(byte[] data) {

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		FirmwareInfo fi = new FirmwareInfo();
		try {
			fi.setMajor(dis.readInt());
			fi.setMinor(dis.readInt());
			fi.setRevision(dis.readInt());
			fi.setType(readString(dis));
			fi.setDate(readString(dis));
		} catch (Exception e) {
			fi = null;
		}

		return fi;
	}

	/**
	 * A count byte comes first. Each entry is then ssid and security as length-prefixed strings, a
	 * signal byte and a boolean byte. Errors are swallowed, so the entries finished before the
	 * failure are returned.
	 */
	public static List<WifiInfo> readWifiInfo(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		List<WifiInfo> wis = new ArrayList<WifiInfo>();
		try {

			int num = dis.readByte();
			for (int i = 0; i < num; i++) {

				WifiInfo wi = new WifiInfo();
				wi.setSsid(readString(dis));
				wi.setSecurity(readString(dis));
				wi.setSignal(dis.readByte());
				wi.setConnected(dis.readBoolean());
				wis.add(wi);
			}
		} catch (Exception e) {
		}
		return wis;
	}

	/**
	 * Writes 7 bytes: the year as a two-byte short, then month, day, hour, minute and second as
	 * one byte each. writeByte keeps only the low 8 bits of each value.
	 */
	private static void writeArchiveTime(DataOutputStream dos, VideoTime at)
			throws IOException {
		dos.writeShort(at.getYear());
		dos.writeByte(at.getMonth());
		dos.writeByte(at.getDay());

		dos.writeByte(at.getHour());
		dos.writeByte(at.getMinute());
		dos.writeByte(at.getSecond());
	}

	/**
	 * The payload is 15 bytes: the channel id byte, then the 7-byte start time, then the 7-byte
	 * end time. Both times must be non-null.
	 */
	public static byte[] selectVideoChannel(int channelId,
			VideoTime startTime, VideoTime endTime) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeByte(channelId);
			writeArchiveTime(dos, startTime);
			writeArchiveTime(dos, endTime);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return CameraProtocol.getCameraCommand(Protocol.CPT_VIDEO_SELECT,
				baos.toByteArray());
	}

	/**
	 * The operation value becomes the command byte itself, and the only payload byte is the
	 * channel id.
	 */
	public static byte[] operateVideoChannel(int operation, int channelId) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeByte(channelId);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return CameraProtocol.getCameraCommand(operation, baos.toByteArray());
	}

	/**
	 * The prefix is the char count, and writeBytes writes only the low byte of each char. The
	 * prefix matches the byte count, and the text reads back the same, only for single-byte
	 * characters.
	 */
	private static void writeString(DataOutputStream dos, String str)
			throws IOException {
		dos.writeShort(str.length());
		dos.writeBytes(str);
	}

	/**
	 * The length is read as a signed short, and the bytes are decoded with the platform default
	 * charset.
	 */
	private static String readString(DataInputStream dis) throws IOException {
		int length = dis.readShort();
		byte[] bytes = new byte[length];
		dis.readFully(bytes);
		return new String(bytes);
	}

	/**
	 * The payload is a 4-byte type followed by the length-prefixed URL.
	 */
	public static byte[] updateFirmware(int type, String url) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(type);
			writeString(dos, url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return CameraProtocol.getCameraCommand(Protocol.CPT_FIRMWARE_UPDATE,
				baos.toByteArray());
	}

	public static byte[] configureWifi(String ssid, String password) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			writeString(dos, ssid);
			writeString(dos, password);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return CameraProtocol.getCameraCommand(Protocol.CPT_WIFI_CONFIGURE,
				baos.toByteArray());
	}

	/**
	 * The payload is empty, so the packet carries only the command byte; restartCamera below works
	 * the same way.
	 */
	public static byte[] restartSystem() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		return CameraProtocol.getCameraCommand(Protocol.CPT_CONTROL_RESTART_SYSTEM,
				baos.toByteArray());
	}
	
	public static byte[] restartCamera() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		return CameraProtocol.getCameraCommand(Protocol.CPT_CONTROL_RESTART_CAMERA,
				baos.toByteArray());
	}

	/**
	 * Every builder in this class ends here. The ProtocolPacket payload is the command byte
	 * followed by the content, which must be non-null because its length is read. Example:
	 * restartSystem gives a one-byte payload. On an IOException the method returns null.
	 */
	public static byte[] getCameraCommand(int command, byte[] content) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		byte[] packet = null;
		try {

			dos.writeByte(command);
			if (content.length > 0)
				dos.write(content);

			ProtocolPacket pp = new ProtocolPacket();
			pp.setType(Protocol.NPT_CAMERA);
			pp.setPayload(baos.toByteArray());

			packet = pp.getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return packet;
	}

	/**
	 * These are orientation codes for makeMoto1Cmd: 0 stops, and 1 to 8 go clockwise from forward.
	 */
	public static final int MOTO1_STOP = 0x00;

	public static final int MOTO1_ORIENTATION_FORWARD = 0x01;
	public static final int MOTO1_ORIENTATION_FORWARD_RIGHT = 0x02;
	public static final int MOTO1_ORIENTATION_RIGHT = 0x03;
	public static final int MOTO1_ORIENTATION_BACK_RIGHT = 0x04;
	public static final int MOTO1_ORIENTATION_BACK = 0x05;
	public static final int MOTO1_ORIENTATION_BACK_LEFT = 0x06;
	public static final int MOTO1_ORIENTATION_LEFT = 0x07;
	public static final int MOTO1_ORIENTATION_FORWARD_LEFT = 0x08;

	/**
	 * Packs four ints into 16 bytes: 1 for up or 2 for down, the up/down degree, 3 or 4 for the
	 * left/right choice, then the left/right degree.
	 */
	public static byte[] makePTZCmd(boolean updown, int upDegree, boolean leftright, int leftDegree) {
		byte[] arr = new byte[16];
		NetviewType.int2byte(updown ? 1 : 2, arr, 0); // up
		NetviewType.int2byte(upDegree, arr, 4);
		NetviewType.int2byte(leftright ? 3 : 4, arr, 8);
		NetviewType.int2byte(leftDegree, arr, 12);
		return getCameraCommand(Protocol.CPT_CONTROL_DRIVE_PTZ, arr);
	}

	public static byte[] makeSetNightLightCmd(int status) {
		byte[] arr = new byte[4];
		NetviewType.int2byte(status, arr, 0);
		return getCameraCommand(Protocol.CPT_NIGHTLIGHT_CONTROL, arr);
	}

	/**
	 * The 8-byte payload is the orientation code followed by the time value, packed by
	 * NetviewType.int2byte.
	 */
	public static byte[] makeMoto1Cmd(final int orientation, final int time) {
		byte[] arr = new byte[8];
		NetviewType.int2byte(orientation, arr, 0);
		NetviewType.int2byte(time, arr, 4);
		return getCameraCommand(Protocol.CPT_CONTROL_DRIVE_MOTO1, arr);
	}
	
	/**
	 * The single-argument int2byte returns its own array, which is used directly as the payload.
	 */
	public static byte[] makePlayMusicCmd(int itemId) {
		byte[] arr = NetviewType.int2byte(itemId);
		return getCameraCommand(Protocol.CPT_CONTROL_PLAY_MUSIC, arr);
	}
}
