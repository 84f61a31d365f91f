package com.belvenix.business;

import com.belvenix.util.common.ArrayUtils;
import com.belvenix.video.FramePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The helper for video protocols
 * 
 * 
 */
public class VideoProtocol {

	/**
	 * Parse the video data from the payload of the NPT_VIDEO_DATA.
	 * 
	 * @param data
	 * @return VideoData
	 * @exception ProtocolException
	 */
	public static VideoData parseVideoData(byte[] data) throws ProtocolException {
		VideoData vd = new VideoData();

		try {
			// Byte 0 is the channel; byte 1 holds flags: bit 0 is header, bit 1 is keyframe and
			// bit 2 is fragmented. The rest is the frame data.
			vd.setChannelId(data[0]); // 频道号
			vd.setHeader((data[1] & 0x01) != 0);
			vd.setKeyframe((data[1] & 0x02) != 0);
			vd.setFragmented((data[1] & 0x04) != 0);
			vd.setData(ArrayUtils.copyOfRange(data, 2, data.length));
		} catch (Throwable t) {
			throw new ProtocolException("Error when parsing video packet", t);
		}

		return vd;
	}
	/**
	 * Parse the video data from a payload whose first byte precedes the
	 * channel id.
	 * 
	 * @param data
	 * @return VideoData
	 * @exception ProtocolException
	 */
	public static VideoData parseVideoDataType201(byte[] data) throws ProtocolException {
		VideoData vd = new VideoData();

		try {
			// Same layout as parseVideoData, shifted by one byte.
			vd.setChannelId(data[1]); // 频道号
			vd.setHeader((data[2] & 0x01) != 0);
			vd.setKeyframe((data[2] & 0x02) != 0);
			vd.setFragmented((data[2] & 0x04) != 0);
			vd.setData(ArrayUtils.copyOfRange(data, 3, data.length));
		} catch (Throwable t) {
			throw new ProtocolException("Error when parsing video packet", t);
		}

		return vd;
	}

	/**
	 * Parse the video frame packet from VideoData.<br>
	 * The header packet is not in this type of packet.
	 * 
	 * @param vd
	 * @param avGeneration 
	 * @return FramePacket
	 * @throws ProtocolException
	 */
	public static FramePacket parseFramePacket(VideoData vd, int avGeneration) throws ProtocolException {
		if (vd.isHeader()) {
			throw new ProtocolException(
					"Video header is not in a frame packet");
		}

		try {
			byte[] data = vd.getData();

			FramePacket fp = new FramePacket();

			DataInputStream in = new DataInputStream(
					new ByteArrayInputStream(data));

			/* Get global sequence id */
			fp.setSeqId(in.readInt());
			
			// The frame index is read in byte order that depends on the generation: reversed for 2
			// and 3 (little-endian) and direct for 1 (big-endian). Any other value leaves tmp at
			// zero, so the index is 0.
			byte[] tmp = new byte[4];
			/* Get frame index */
			if(avGeneration == 2 || avGeneration == 3) {
				tmp[3] = in.readByte();
				tmp[2] = in.readByte();
				tmp[1] = in.readByte();
				tmp[0] = in.readByte();
			}
			else if(avGeneration == 1) {
				tmp[0] = in.readByte();
				tmp[1] = in.readByte();
				tmp[2] = in.readByte();
				tmp[3] = in.readByte();
			}
			else {
				System.out.println("Wrong avGenenration Judgement!");
			}

			DataInputStream s = new DataInputStream(
					new ByteArrayInputStream(tmp));
			fp.setFrameIndex(s.readInt());

			/* Set the key frame info */
			fp.setKeyFrame(vd.isKeyframe());

			/* Set the fragment info */
			if (vd.isFragmented()) {
				// Fragmented frames carry a 16-bit total count and a 16-bit index; unfragmented
				// frames count as part 0 of 1.
				fp.setSubTotal(in.readShort());
				fp.setSubIndex(in.readShort());
			} else {
				fp.setSubTotal(1);
				fp.setSubIndex(0);
			}

			/* Read the image data */
			byte[] imgData = new byte[in.available()];
			in.readFully(imgData);
			fp.setData(imgData);

			return fp;
		} catch (Throwable t) {
			throw new ProtocolException("Error when parsing video packet", t);
		}
	}

}
