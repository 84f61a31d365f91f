/*
 * Reads channel details from a positional JSON array of nine integers, in field order. A shorter
 * array or a non-numeric entry makes decode throw, possibly after earlier fields were already set.
 */
package com.belvenix.net.packet.app.avcres;

import org.json.JSONArray;

public class GetChannelsInfoResPacket{
	public int id;
	public int type;
	public int bitrate;
	public int framerate;
	public int width;
	public int height;
	public int audioSampleRate;
	public int audioSampleSize;
	public int audioChannelType;
	public void decode(String src) throws Exception{
		JSONArray array = new JSONArray(src);
		id = array.getInt(0);
		type = array.getInt(1);
		bitrate = array.getInt(2);
		framerate = array.getInt(3);
		width = array.getInt(4);
		height = array.getInt(5);
		audioSampleRate = array.getInt(6);
		audioSampleSize  = array.getInt(7);
		audioChannelType = array.getInt(8);
	}
}
