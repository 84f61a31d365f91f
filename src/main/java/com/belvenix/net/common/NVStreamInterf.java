package com.belvenix.net.common;

import com.belvenix.business.WifiInfo;
import com.belvenix.video.VideoChannel;

import java.io.IOException;
import java.util.List;

/**
 * A camera stream plus its control commands; the boolean-returning commands report whether the
 * command was sent.
 */
public interface NVStreamInterf {
	
	/**
	 * @param bytes
	 * @param offs
	 * @param len
	 */
	public int read(byte[] bytes, int offs, int len) throws IOException;
	
	/**
	 * @throws IOException
	 */
	public void close() throws IOException;

	/**
	 * 
	 * @param avMode
	 */
	public void setAvMode(int avMode);
	
	public int getFrameNumber();
	
	public VideoChannel getSelectedChannel();
	
	public int readAudioFrame(byte[] data);
	
	public int getAudioRecordFrameNumber();
	
	/**
	 * Sends the first dataLen bytes of data.
	 */
	public int sendAudioFrame (byte[] data, int dataLen);
	
	/**
	 * 云台
	 * @param enablePtH 是否启用水平方向
	 * @param speedPtH 水平方向速度
	 * @param enablePtV 是否启用垂直方向
	 * @param speedPtV 垂直方向速度
	 */
	public boolean sendPTZCmd (boolean enablePtH, int speedPtH, boolean enablePtV, int speedPtV);
	
	/**
	 * 设置夜视灯
	 * @param mode
	 */
	public boolean sendSetNightLightCmd (int mode);
	
	/**
	 * 取温湿度
	 */
	public boolean sendGetTempAndHumiCmd ();
	
	/**
	 * 电机
	 * @param step1 步长
	 * @param dir1 方向
	 */
	public boolean sendMoto1Cmd (int step1, int dir1);
	
	/**
	 * 歌曲RID
	 */
	public boolean sendMusicItemSelected (int rid);
	
	/**
	 * 配置WIFI
	 */
	public boolean configWifiInfo (String ssid, String passwd);
	
	/**
	 * 获取WIFILIST
	 */
	public List<WifiInfo> getWifiInfoList ();
}
