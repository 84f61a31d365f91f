/*
 * Builds JSON request commands for the camera and parses its JSON wifi-list reply. Each builder
 * fills a request object with a q request code and v set to 1. It encodes that object into a
 * JSONArray and returns the array's text as bytes in the platform default charset. Sensor requests
 * nest one or more encoded sub-packets in a ClientBaseReqPacket's p array. getPlayCmd is the only
 * builder that chains several requests.
 */
package com.belvenix.business;

import com.belvenix.net.packet.app.qvpreq.ClientBaseReqPacket;
import com.belvenix.net.packet.app.qvpreq.ConnectAddrInfoPkt;
import com.belvenix.net.packet.app.qvpreq.GetChannelInfoPkt;
import com.belvenix.net.packet.app.qvpreq.LoginPkt;
import com.belvenix.net.packet.app.qvpreq.MotoControlPkt;
import com.belvenix.net.packet.app.qvpreq.PTZDataPkt;
import com.belvenix.net.packet.app.qvpreq.SelectChannelPkt;
import com.belvenix.net.packet.app.qvpreq.SendPlayMusicPkt;
import com.belvenix.net.packet.app.qvpreq.SetSensorDataPkt;
import com.belvenix.net.packet.app.qvpreq.StartTransDataPkt;
import com.belvenix.net.packet.app.qvpreq.configCameraWifiPkt;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CameraProtocol200 {
	private static final String TAG = "CameraProtocol200";

	/**
	 * These request codes go into each packet's q field; getWifiInfoCmd writes them under the "Q"
	 * key.
	 */
	public final static int QA_CODE_LOGIN = 1;
	public final static int QA_CODE_GET_CHANNEL_INFO = 2;
	public final static int QA_CODE_SELECT_CHANNEL = 3;
	public final static int QA_CODE_GET_WIFI_INFO = 4;
	public final static int QA_CODE_SET_WIFI = 5;
	public final static int QA_CODE_START_TRANS_DATA = 6;
	public final static int QA_CODE_STOP_TRANS_DATA = 7;
	public final static int QA_CODE_GET_TRANS_STATUS = 8;
	public final static int QA_CODE_GET_CAMERA_INFO = 9;
	public final static int QA_CODE_MOTO_CONTROL = 11;
	public final static int QA_CODE_GET_SENSOR_DATA = 12;
	public final static int QA_CODE_REPLAY_TIME_UPDATE = 13;
	public final static int QA_CODE_SEND_PLAY_MUSIC = 15;
	public final static int QA_CODE_CONNNECT_ADDR_INFO = 16;
	public final static int QA_CODE_SET_SENSOR_DATA = 17;

	/**
	 * Sensor ids go in SetSensorDataPkt.sensorid to choose which sensor a request targets.
	 */
	public final static int SENSOR_ID_INFRARED_LED = 1;
	public final static int SENSOR_ID_SDCARD = 2;
	public final static int SENSOR_ID_TEMPERATURE = 3;
	public final static int SENSOR_ID_HUMIDITY = 4;
	public final static int SENSOR_ID_NIGHTLIGHT = 5;
	public final static int SENSOR_ID_PTZ = 6;
	public final static int SENSOR_ID_FLIP_CAMERA_SCREEN = 8;

	/**
	 * Puts five requests into one array at fixed indexes 0 to 4. The order is login, select
	 * channel, get channel info, connect address, start transfer. The video, audio and sensor
	 * flags choose which streams the start request asks for. Any encoding or JSON error is passed
	 * to the caller.
	 */
	public static byte[] getPlayCmd(String key, int randtime, String username,
			int channelid, String ipaddr, int port, boolean video,
			boolean audio, boolean sensor) throws Exception {

		JSONArray cmds = new JSONArray();

		// login cmd
		LoginPkt lo = new LoginPkt();
		lo.q = QA_CODE_LOGIN;
		lo.v = 1;
		lo.key = key;
		lo.randtime = randtime;
		lo.username = username;
		cmds.put(0, lo.encode());

		// select channelid cmd
		SelectChannelPkt li = new SelectChannelPkt();
		li.q = QA_CODE_SELECT_CHANNEL;
		li.v = 1;
		li.channelId = channelid;
		cmds.put(1, li.encode());

		// get channel info cmd
		GetChannelInfoPkt gc = new GetChannelInfoPkt();
		gc.q = QA_CODE_GET_CHANNEL_INFO;
		gc.v = 1;
		gc.channelid = channelid;
		cmds.put(2, gc.encode());

		ConnectAddrInfoPkt info = new ConnectAddrInfoPkt();
		info.q = QA_CODE_CONNNECT_ADDR_INFO;
		info.v = 1;
		info.ipaddr = ipaddr;
		info.port = port;
		cmds.put(3, info.encode());

		StartTransDataPkt st = new StartTransDataPkt();
		st.q = QA_CODE_START_TRANS_DATA;
		st.v = 1;
		st.video = video;
		st.audio = audio;
		st.sensor = sensor;
		cmds.put(4, st.encode());

		return cmds.toString().getBytes();
	}

	public static byte[] getLoginCmd(String key, String username)
			throws Exception {
		JSONArray cmds = new JSONArray();
		// login cmd
		LoginPkt lo = new LoginPkt();
		lo.q = QA_CODE_LOGIN;
		lo.v = 1;
		lo.key = key;
		// Casting the current millisecond time to int keeps only its low 32 bits, so randtime can
		// be negative.
		lo.randtime = (int) Calendar.getInstance().getTimeInMillis();
		lo.username = username;
		cmds.put(0, lo.encode());

		return cmds.toString().getBytes();
	}

	/**
	 * Uses the same direction codes as the binary version: 1 or 2 for up/down, 3 or 4 for
	 * left/right. The PTZ data goes as the only element of p inside a set-sensor-data request.
	 */
	public static byte[] makePTZCmd(boolean updown, int upDegree,
			boolean leftright, int leftDegree) throws Exception {
		JSONArray cmds = new JSONArray();
		ClientBaseReqPacket pkt = new ClientBaseReqPacket();
		PTZDataPkt ld = new PTZDataPkt();
		ld.upDown = updown ? 1 : 2;
		ld.upDownDegree = upDegree;
		ld.leftRight = leftright ? 3 : 4;
		ld.leftRightD = leftDegree;
		pkt.p.put(0, ld.encode());
		pkt.q = QA_CODE_SET_SENSOR_DATA;
		pkt.v = 1;
		cmds.put(0, pkt.encode());
		return cmds.toString().getBytes();
	}

	public static byte[] makeSetSensorDataCmd(int sensorid, int value)
			throws Exception {
		JSONArray cmds = new JSONArray();
		ClientBaseReqPacket pkt = new ClientBaseReqPacket();

		SetSensorDataPkt spkt = new SetSensorDataPkt();
		spkt.sensorid = sensorid;
		spkt.status = value;
		pkt.p.put(0, spkt.encode());
		pkt.q = QA_CODE_SET_SENSOR_DATA;
		pkt.v = 1;
		cmds.put(0, pkt.encode());
		return cmds.toString().getBytes();
	}

	/**
	 * The payload is the same as makeSetSensorDataCmd; only the q code differs. The value is still
	 * sent in the status field.
	 */
	public static byte[] makeGetSensorDataCmd(int sensorid, int value)
			throws Exception {
		JSONArray cmds = new JSONArray();
		ClientBaseReqPacket pkt = new ClientBaseReqPacket();

		SetSensorDataPkt spkt = new SetSensorDataPkt();
		spkt.sensorid = sensorid;
		spkt.status = value;
		pkt.p.put(0, spkt.encode());
		pkt.q = QA_CODE_GET_SENSOR_DATA;
		pkt.v = 1;
		cmds.put(0, pkt.encode());
		return cmds.toString().getBytes();
	}

	/**
	 * Asks for humidity and then temperature in a single get request, as p[0] and p[1], each with
	 * status 50.
	 */
	public static byte[] makeGetTHDataCmd() throws Exception {
		JSONArray cmds = new JSONArray();
		ClientBaseReqPacket pkt = new ClientBaseReqPacket();

		SetSensorDataPkt spkt = new SetSensorDataPkt();
		spkt.sensorid = SENSOR_ID_HUMIDITY;
		spkt.status = 50;
		SetSensorDataPkt spkt1 = new SetSensorDataPkt();
		spkt1.sensorid = SENSOR_ID_TEMPERATURE;
		spkt1.status = 50;

		pkt.p.put(0, spkt.encode());
		pkt.p.put(1, spkt1.encode());
		pkt.q = QA_CODE_GET_SENSOR_DATA;
		pkt.v = 1;
		cmds.put(0, pkt.encode());
		return cmds.toString().getBytes();
	}

	/**
	 * The value is sent as the packet's time field, next to the orientation.
	 */
	public static byte[] makeMoto1Cmd(final int orientation, final int value)
			throws Exception {
		MotoControlPkt pkt = new MotoControlPkt();
		pkt.q = QA_CODE_MOTO_CONTROL;
		pkt.v = 1;
		pkt.orientation = orientation;
		pkt.time = value;
		JSONArray ja = new JSONArray();
		ja.put(0, pkt.encode());
		return ja.toString().getBytes();
	}

	public static byte[] makePlayMusicCmd(final int item) throws Exception {
		SendPlayMusicPkt pkt = new SendPlayMusicPkt();
		pkt.q = QA_CODE_SEND_PLAY_MUSIC;
		pkt.v = 1;
		pkt.item = item;
		JSONArray ja = new JSONArray();
		ja.put(0, pkt.encode());
		return ja.toString().getBytes();
	}

	/**
	 * Builds the object by hand with the keys "Q", "V" and "P", not through a packet class.
	 */
	public static byte[] getWifiInfoCmd() throws Exception {

		JSONObject jo = new JSONObject();
		jo.put("Q", QA_CODE_GET_WIFI_INFO);
		jo.put("V", 1);
		jo.put("P", "");
		JSONArray ja = new JSONArray();
		ja.put(0, jo);
		return ja.toString().getBytes();
	}

	public static byte[] getConfigWifiCmd(String ssid, String pw)
			throws Exception {
		configCameraWifiPkt pkt = new configCameraWifiPkt();
		pkt.q = QA_CODE_SET_WIFI;
		pkt.v = 1;
		pkt.ssid = ssid;
		pkt.password = pw;
		JSONArray ja = new JSONArray();
		ja.put(0, pkt.encode());
		return ja.toString().getBytes();
	}

	/**
	 * Expects a top-level array of objects, each with security, signal, ssid and link_flag. A
	 * missing key or wrong type throws out of the method, so no partial list is returned.
	 * Connected is true only for link_flag 1; for example, link_flag 2 gives false.
	 */
	public static List<WifiInfo> readWifiInfo(byte[] data) throws Exception {
		List<WifiInfo> wis = new ArrayList<WifiInfo>();
		JSONArray ja = new JSONArray(new String(data));
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			WifiInfo info = new WifiInfo();
			info.setSecurity(jo.getString("security"));
			info.setSignal(jo.getInt("signal"));
			info.setSsid(jo.getString("ssid"));
			int link_flag = jo.getInt("link_flag");
			info.setConnected(link_flag == 1);
			wis.add(info);
		}
		return wis;
	}
}
