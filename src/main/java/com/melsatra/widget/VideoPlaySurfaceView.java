/*
 * Shows a camera's H.264 stream by serving it as a local RTSP session that Android's MediaPlayer
 * plays on this surface. playVideo binds a loopback RTSP port and starts run(), which reads the
 * camera stream and cuts it into NAL units at 00 00 00 01 start codes. run() waits for an SPS and
 * then a PPS before starting the RTSPServer thread. That thread starts the MediaPlayer and answers
 * its OPTIONS, DESCRIBE, SETUP and PLAY requests, learning the client's RTP port. On PLAY it sets
 * canplay and notifies, so run() begins sending each NAL as RTP over UDP; the two threads share
 * SPS, PPS, the port fields and canplay, the last guarded by this view's monitor.
 */
package com.melsatra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.belvenix.net.Const;
import com.belvenix.net.common.NVStreamInterf;
import com.belvenix.net.common.NetViewException;
import com.belvenix.net.common.NetViewStream2;
import com.belvenix.net.common.TransportChannel;
import com.belvenix.sensor.SensorDataHandler;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.rtsp.RtpPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.nio.ByteBuffer;

/**
 * Runs as the streaming thread itself (run) and receives callbacks from the NetViewStream2 it
 * creates, because it passes itself as the stream's handler object.
 */
public class VideoPlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, SensorDataHandler
{
	private static final String TAG = "VView";
	/**
	 * Values used as Message.what for the caller's Handler; of these, this class itself sends only
	 * STATUS_DIMENSION_GOT, from startPlayer2.
	 */
	public static final int STATUS_UNKNOWN                = 0;
	public static final int STATUS_NEW                    = 1;
	public static final int STATUS_INITED                 = 2;
	public static final int STATUS_CONNECT_START          = 3;
	public static final int STATUS_CONNECT_FAIL           = 4;
	public static final int STATUS_CONNECT_SUCC           = 5;
	public static final int STATUS_VIDEO_DECODED          = 6;
	public static final int STATUS_MUTE                   = 7;
	public static final int STATUS_UNMUTE                 = 8;
	public static final int STATUS_CONNECT_BROKEN         = 9;
	public static final int STATUS_STOPED                 = 10;             // 已停止播放
	public static final int STATUS_TALKING_START          = 11;             // 对讲开始
	public static final int STATUS_TALKING_END            = 12;             // 对讲结束
	public static final int STATUS_RECORDING_START        = 13;             // 开始录像
	public static final int STATUS_RECORDING_END          = 14;             // 结束录像
	public static final int STATUS_RECORDING_COMPRESS_START = 15;           // 开始压缩文件
	public static final int STATUS_RECORDING_COMPRESS_END = 16;             // 结束压缩文件
	public static final int STATUS_FPS_CHANGE             = 17;             // 实时帧率变化
	public static final int STATUS_SENSOR_UPDATE          = 18;
	public static final int STATUS_BINDED                 = 19;             // 设备已绑定
	public static final int STATUS_TCP_CONNECTION         = 20;             // TCPConnection
	public static final int STATUS_UDP_CONNECTION         = 21;             // UDPConnection
	public static final int STATUS_TRANSFER_CONNECTION    = 22;             // TransferConnection
	public static final int STATUS_DIMENSION_GOT          = 23;
	public static final int STATUS_SDCARD_STATE           = 24;
	public static final int STATUS_REPLAY_STARTTIME_FIX   = 25;             // 更新回放中起始开始时间
	public static final int STATUS_UPDATE_REPLAYTIME      = 26;             // 更新回放进度条根据播放时间（setting）
	public static final int STATUS_CONUT_STREAMING_DATA   = 27;
	public static final int STATUS_UPDATE_3GPLAYTIME	  = 28;
	public static final int STATUS_TALKBACK_FLASH		  = 29;
	public static final int STATUS_RECONNECT_TO_PLAY	  = 30;             // reconnect to play

	/**
	 * onPrepared sends VIDEO_PLAYING and the end of run() sends VIDEO_CLOSE; the other codes are
	 * not sent by the code here.
	 */
	public static final int VIDEO_PLAYING = 1; 
	public static final int VIDEO_BROKEN = 2;
	public static final int VIDEO_CLOSE = 3;
	public static final int VIDEO_FAILURE = 4;
	public static final int VIDEO_FPS_PERCENT = 5;
	public static final int VIDEO_TIME = 6;
	
	/* for rtsp protocol*/
	private static int Server_Rtp_Port = 6000;
	/**
	 * Static, so every view shares them; each SETUP answer advertises the current pair and
	 * post-increments both, e.g. the first SETUP advertises 6000-6001 and leaves 6001/6002, while
	 * the UDP socket binds to the advertised 6000.
	 */
	private static int Server_Rtcp_Port = 6001;
	private MediaPlayer mp = null;
	private FileOutputStream out;
	private FileOutputStream audioOut;
	private FileOutputStream outAudio;
	private FileOutputStream ntvOut;
	private String videoPath;
	private String aacPath;
	private String h264Path;
	private DatagramSocket mUdpSocket;
	private ByteBuffer buffer;
	private int prevITemp;
	private byte[] extradata;
	private static final int RECORDER_SAMPLERATE = 32000;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	
	private byte[] SPS = null;
	private byte[] PPS = null;
	boolean havaStarted  = false; 
	/**
	 * Gate between the two threads: run() waits on this view's monitor until it is true, and the
	 * RTSP thread sets it on PLAY or when stopServer is called.
	 */
	boolean canplay = false;
	
	/**
	 * Loopback address used for the server socket, the UDP destination and the SDP text, so the
	 * RTSP client must run on the same device.
	 */
	final String RTSP_IP = "127.0.0.1";
	final String RTSP_VERSION = "RTSP/1.0 200 OK";
	final String RTSP_USER_AGENT = "librtsp/v2011.10.02 powered by jdoe";
	final String RTSP_COMMAND_OPTIONS = "OPTIONS";
	final String RTSP_COMMAND_DESCRIBE = "DESCRIBE";
	final String RTSP_COMMAND_SETUP = "SETUP";
	final String RTSP_COMMAND_PLAY = "PLAY";
	final String RTSP_COMMAND_GET_PARAMETER = "GET_PARAMETER";
	final String RTSP_COMMAND_TEARDOWN = "TEARDOWN";
    
    /**
     * The socket fields are written by the RTSP thread and closed by stop() from the caller's
     * thread.
     */
    ServerSocket serverSocket ;
    Socket socket ;
    InputStream inputReader ;
    OutputStream outputWriter;
    String requestString;
    private String Rtsp_Command;
    private String Rtsp_CSeq;
    private String Rtsp_Session;
    int readLength = 0;
    /**
     * Each read into this 2048-byte buffer is parsed as one complete request, so the parser relies
     * on a request arriving in a single read.
     */
    byte [] data = new byte[2048];
    boolean rtspRunning = false;
    RTSPServer rtspServer;
    
	/**
	 * NAL units longer than this many bytes are split into FU-A fragments carrying at most this
	 * many payload bytes each.
	 */
	final int MAX_UDP_SIZE = 1400; // max udp message size
	/**
	 * RTP timestamp, seeded from the low 32 bits of the current time and raised by 2000 after
	 * every NAL unit sent, so all fragments of one NAL share a timestamp.
	 */
	private int rfc_timescale = (int)System.currentTimeMillis();
	/**
	 * One RTP packet is assembled in bas through dos, sent, then bas is reset before the next
	 * packet.
	 */
	ByteArrayOutputStream bas = null;
	DataOutputStream dos = null;
	long start=0, end = 0;
	/**
	 * Filled from the client_port value of the SETUP request; udpSend sends every packet to
	 * Rtp_Port.
	 */
	private int Rtp_Port = 0;
	private int Rtcp_Port = 0;
	int currIndex = 0;
	private Handler handler = null;
	private byte[] videoCached;
	private double framerate = 15.0;

	private int lastLevel = 0;
	Bitmap mBitQQ = null;
	Paint mPaint = null;
	Bitmap mSCBitmap = null;
	public int width  = 320;
	public int height = 240;
	public int portWidth = 320;
	public int portHeight = 240;
	private int portLeft = 0;
	private int portTop = 0;
	public int rawWidth = 320;
	public int rawHeight = 240;
	private int extradata_size = 0;
	private boolean  isInit = false;
	public int left = 0;
	public int top = 0;
	public int iconSize  = 73;
	/**
	 * Rolling window of the last four bytes seen by MergeBuffer; it equals 1 just after the bytes
	 * 00 00 00 01. A negative byte sign-extends into the upper bits, but those bits are shifted
	 * out within three more bytes, so the value is 1 only after exactly that sequence. The
	 * starting value cannot match.
	 */
	private int mTrans = 0x0f0f0f0f;
	private boolean ifReceiveAudio = false;
	private boolean ifAudioOn = true;
	private boolean ifSendAudio = false;
	private boolean isViewing = false;
	private boolean isTalking = false;
	private int videoRecordStartTime = 0;
	private int audioRecordStartTime = 0;
	private int videoRecordStopTime = 0;
	private int audioRecordStopTime = 0;
	private int videoRecordNum = 0;
	private AudioTrack track = null;
	private AudioRecord recorder = null;
	private Thread currThread = null;
	private Thread audioReceiveThread = null;
	private Thread audioSendThread = null;
	private long frameNum = 0L; /* number of frames in sequence */
	private float fps = 0;
	private long decodeTime = 0L;
	private long displayTime = 0L;
	private int frames = 0;
	private long totalTime = 0;
	
	public NVStreamInterf nvStream = null;
	private TransportChannel transChannel = null;
	/**
	 * startPlayer2 blocks on this monitor until notified, then reads the selected channel's size.
	 */
	private Object sync = new Object();
	private NVUserCredentials userCredentials = null;
	private int videoCachedLen = 0; 
	byte[] mPixel;
	private boolean isVideoInited = false;
	/**
	 * Set to 0 in the constructor and used as session id and stream name; play() hard-codes 0.264
	 * in its URL, which matches only while this stays 0.
	 */
	int whichOne;
	
	private Context parentContext;
	private NetviewCodec codec;
	private ClientCameraNode cameraNode;
	private VideoTime iStartTime, iEndTime;
	private int iTaskType;
	
	/**
	 * iStartTime must be non-null because the constructor logs its toString(); registering the
	 * holder callback lets surfaceChanged rebind the player's display.
	 */
	public VideoPlaySurfaceView(Context context, ClientCameraNode camera, NVUserCredentials credential, int taskType, VideoTime startTime, VideoTime endTime) {
		super(context);		
		this.parentContext = context;
		this.codec = new NetviewCodec();
		
		this.userCredentials = credential;
		this.cameraNode = camera;
		this.iStartTime = startTime;
		this.iEndTime = endTime;
		this.iTaskType = taskType;
		Log.i(TAG, "start:" + this.iStartTime.toString());
		
		SurfaceHolder holder = getHolder(); 
		holder.addCallback(this); 
		whichOne = 0;
		InitArrayOutputStream(); 
	}
	
	/**
	 * Only rebinds the display when a player already exists; before play() runs this does nothing.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int  w, int h) { 
		if(mp!=null){
			mp.setDisplay(getHolder());
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {} 
	public void surfaceDestroyed(SurfaceHolder holder) {}
	
	/** The handler that gets the view's messages (1 when playing starts, 3 when the stream ends). */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Stores the requested size and resets the offsets to the top-left corner; nothing here
	 * resizes the view itself.
	 */
	public void resizeVView(int w,int h){
		width  = w;
		height = h;
		left = 0;
		top = 0;
	}
	
	/**
	 * Called from the RTSP thread before accept(), so MediaPlayer's connection to port 5540 waits
	 * in the listen backlog until accept() takes it. prepareAsync returns at once, and preparation
	 * needs this class's RTSP answers. onPrepared calls handler.sendMessage without a null check,
	 * so setHandler must come first.
	 */
	private void play(){
        try{
       	    mp = new MediaPlayer(); 
       	    mp.setDataSource("rtsp://127.0.0.1:5540/0.264");
            mp.prepareAsync();
           
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d(TAG, "w:" + getWidth() + " h:" + getHeight());
					Log.d(TAG, "w:" + mp.getVideoWidth() + " h:" + mp.getVideoHeight());
		            Log.d(TAG, "Starting player");
					mp.setDisplay(getHolder());
					mp.start();
					Log.d(TAG, mp.getDuration() + " " + mp.getCurrentPosition());
					Message msg = new Message();
					msg.what = VIDEO_PLAYING;
					handler.sendMessage(msg);
				}
            });
            
        }catch (Exception e) {
        	e.printStackTrace();
            return;
        }

	}
	
	/**
	 * The RTSP loop checks rtspRunning only after a read returns, so a blocked read ends only when
	 * data arrives or the socket closes.
	 */
	public void stopRtsp(){
		rtspRunning = false;
		havaStarted = false;
	}
	
	public boolean getRtspRunnint(){
		return rtspRunning;
	}
	
    private void InitArrayOutputStream()
    {
    	bas = new ByteArrayOutputStream();
    	dos = new DataOutputStream(bas);
    }

	/**
	 * For example, a 3000-byte NAL is sent as three fragments. The first carries the start bit and
	 * bytes 1 to 1400, skipping the NAL header byte, whose type goes into the FU header. The
	 * second carries bytes 1401 to 2800, and the last carries the end bit and bytes 2801 to 2999.
	 * A NAL of at most 1400 bytes goes whole in one packet.
	 */
	private void SendH264(byte[] video) throws IOException
	{
		// send rtp with h264
		int len = video.length;
		if (len > MAX_UDP_SIZE) {
			// offset into the frame
			int start = 0;
			// the first fragment carries the FU start bit
			boolean firstStart = true, end = false;
			// payload bytes per fragment
			int number = MAX_UDP_SIZE;
			int templen;
			// The first pass always takes the else branch, because start is 0 and len exceeds
			// number, so the start bit is always set on the first fragment.
			while (!end) {
				RtpPacket rtp_packet = new RtpPacket();

				if (start + number > len) {
					// last udp package
					templen = len - start;
					end = true;

					// The second argument is 1 only on the last fragment and on single packets, 0
					// on the others; 96 matches the payload type in the SDP.
					rtp_packet.setRtpPacket(2, 1, 96, rfc_timescale, 10);
					dos.write(rtp_packet.getRtpHeader());

					// FU indicator
					int fu_indicator = (60 & 0xE0) | 28;
					dos.write(fu_indicator);

					int fu_header = video[0] & 0x1F;
					// set end bit
					fu_header |= 0x40;
					dos.write(fu_header);
				} else {
					// not last udp packet
					templen = number;
					rtp_packet.setRtpPacket(2, 0, 96, rfc_timescale, 10);
					dos.write(rtp_packet.getRtpHeader());

					// FU indicator
					int fu_indicator = (60 & 0xE0) | 28;
					dos.write(fu_indicator);

					int fu_header = video[0] & 0x1F;
					// set start bit
					if (firstStart) {
						firstStart = false;
						fu_header |= 0x80;
						start++;
					}
					dos.write(fu_header);
				}
				// write h264 data
				dos.write(video, start, templen);
				start += templen;
				udpSend(bas.toByteArray());
				// reset the stream
				bas.reset();
			}
		} else {
			//send single RTP packet
			RtpPacket rtp_packet = new RtpPacket(); 
			rtp_packet.setRtpPacket(2, 1, 96, rfc_timescale, 10);
			dos.write(rtp_packet.getRtpHeader());
			// send rtp payload
			dos.write(video, 0, len);
			udpSend(bas.toByteArray());
			// reset the stream
			bas.reset();
		}
		rfc_timescale += 2000;
	}
	
	private void udpSend(byte[] buff) throws IOException
	{
		// Records the send time in the shared start field; mUdpSocket is the socket bound in
		// AnswerSetup, so this needs a SETUP first.
		start = System.currentTimeMillis();
		// placeholder buffer, replaced by setData below
		DatagramPacket packet = new DatagramPacket(new byte[1],1);
		packet.setAddress(InetAddress.getByName(RTSP_IP));
		packet.setPort(Rtp_Port);
	    packet.setData(buff);
		packet.setLength(buff.length);
		mUdpSocket.send(packet); 
	}
	
	private void GetRtpRtcpPort()
	{
		// For example, client_port=5000-5001 gives Rtp_Port 5000 and Rtcp_Port 5001; the second
		// number is not read but computed as the first plus one.
		int index = requestString.indexOf("client_port=", 0);
		index += 12;
		int temp = requestString.indexOf('-', index);
		Rtp_Port = Integer.parseInt(requestString.substring(index, temp));
		Rtcp_Port = Rtp_Port + 1;
	}
	
	private void parseRTSPRequestString()
	{
		currIndex = requestString.indexOf(' ');
		Rtsp_Command = requestString.substring(0,currIndex);
		currIndex = requestString.indexOf("CSeq:", currIndex);
		currIndex += 6;
		int temp = requestString.indexOf((char)13, currIndex);
		Rtsp_CSeq = requestString.substring(currIndex,temp);
		currIndex = temp + 2;
	}
	
	/**
	 * Every answer echoes the parsed CSeq and ends with an empty line, which marks the end of the
	 * RTSP headers.
	 */
	private void AnswerOptions() throws IOException
	{
		String first = RTSP_VERSION + "\r\n";
		String cseq = "CSeq: " + Rtsp_CSeq + "\r\n";
		String setSupport = "Public: OPTIONS, DESCRIBE, SETUP, GET_PARAMETER\r\n";
		String answer = first + cseq + setSupport + "\r\n";
		outputWriter.write(answer.getBytes());
	}
	
	/**
	 * Content-Length counts characters, which equals the byte count because every character of the
	 * SDP built here is ASCII.
	 */
	private void AnswerDescribe() throws IOException
	{
		String describeContent = makeDescribeContent();
		String first = RTSP_VERSION + "\r\n";
		String cseq = "CSeq: " + Rtsp_CSeq + "\r\n";
		String content = "Content-Base: " + "rtsp://" + RTSP_IP + ":5540/" + whichOne +".264/" + "\r\n";
		String accept = "Content-Type: application/sdp\r\n";
		String length = "Content-Length: " + describeContent.length() + "\r\n\r\n";
		String answer = first + cseq + content + accept + length + describeContent;
		outputWriter.write(answer.getBytes());
	}
	
	/**
	 * SPS must hold at least four bytes and PPS must be set; run() starts the RTSP server only
	 * after both are captured. Bytes 1 to 3 after the NAL header are the profile, constraint and
	 * level bytes of H.264, hex-encoded as profile-level-id. Flag 2 is Base64.NO_WRAP, keeping
	 * each parameter set on one line.
	 */
	private String makeDescribeContent()
	{
		byte [] temp = new byte [3];
		System.arraycopy(SPS, 1, temp, 0, 3);
		String content = "v=0\r\n" + 
		"o=- 1309513568417549 1 IN IP4 " + RTSP_IP + "\r\n" + 
		"s=H.264 Video, powered by jdoe\r\n" + 
		"i=" + whichOne +".264\r\n" + 
		"t=0 0\r\n" + 
		"a=tool:jdoe rtsp server\r\n" + 
		"a=type:broadcast\r\n" + 
		"a=control:*\r\n" + 
		"a=range:npt=0-\r\n" + 
		"a=framerate:15\r\n" + 
		"a=x-qt-text-nam:H.264 Video,powered by jdoe\r\n" + 
		"a=x-qt-text-inf:" + whichOne +".264\r\n" + 
		"m=video 0 RTP/AVP 96\r\n" + 
		"c=IN IP4 0.0.0.0\r\n" + 
		"a=rtpmap:96 H264/90000\r\n" + 
		"a=fmtp:96 packetization-mode=1;profile-level-id=" + bytesToHexString(temp) + ";sprop-parameter-sets=" + 
		Base64.encodeToString(SPS,2) + "," + Base64.encodeToString(PPS,2) + "\r\n" +
		"a=control:track1\r\n";
		
		return content ;		
	}

	/**
	 * For the bytes 0x42, 0x00, 0x1E this returns 42001E; values below 0x10 get a leading zero so
	 * every byte takes two characters.
	 */
	public String bytesToHexString(byte[] bArray){
		 
		 StringBuffer sb = new StringBuffer(bArray.length);
		 String sTemp;
		 
		 for(int i = 0; i < bArray.length; i++){
		 
		  sTemp = Integer.toHexString(0xFF & bArray[i]);
		  
		  if(sTemp.length() < 2)
		  sb.append(0).append(sTemp.toUpperCase());
		  	else
		  		sb.append(sTemp.toUpperCase());
		 	}
		 	return sb.toString();
		 }
	
	/**
	 * Any socket from an earlier SETUP is closed before binding again, and the new socket binds to
	 * the server RTP port just advertised, because both fields were already incremented.
	 */
	private void AnswerSetup() throws IOException
	{
		String first = RTSP_VERSION + "\r\n";
		String cseq = "CSeq: " + Rtsp_CSeq + "\r\n";
		String transport = "Transport: RTP/AVP;" + "destination=" + RTSP_IP + ";source=" + RTSP_IP + 
		";client_port=" + Rtp_Port + "-" + Rtcp_Port + ";server_port=" + Server_Rtp_Port++ + "-" + Server_Rtcp_Port++ + "\r\n";
		String session = "Session: " + whichOne + "\r\n\r\n";
		String answer = first + cseq + transport + session;
		outputWriter.write(answer.getBytes());
		if (mUdpSocket != null)
			mUdpSocket.close();
		mUdpSocket = new DatagramSocket(Server_Rtp_Port-1);
	}
	
	/**
	 * Advertises an open range starting at zero, since the stream is live and has no known end.
	 */
	private void AnswerPlay() throws IOException
	{
		String first = RTSP_VERSION + "\r\n";
		String cseq = "CSeq: " + Rtsp_CSeq + "\r\n";
		String range = "Range: npt=0.000-\r\n";
		String session = "Session: " + whichOne + "\r\n";
		String url = "rtsp://" + RTSP_IP + "/" + whichOne + ".264/track1;seq=" + whichOne;
		
		String rtpmap = "RTP-Info: url:" +url+ ";rtptime=" + System.currentTimeMillis() + "\r\n\r\n";
		String answer = first + cseq + range + session + rtpmap;
		outputWriter.write(answer.getBytes());
	}
	
	private void AnswerGetParameter() throws IOException
	{
		String first = RTSP_VERSION + "\r\n";
		String cseq = "CSeq: " + Rtsp_CSeq + "\r\n";
		String session = "Session: " + whichOne + "\r\n\r\n";
		String answer = first + cseq + session;
		outputWriter.write(answer.getBytes());
	}
	
	/**
	 * run() clears rtspRunning before this reply, so the loop ends right after it is written.
	 */
	private void AnswerTEARDOWN() throws IOException
	{
		String first = RTSP_VERSION + "\r\n";
		String cseq = "CSeq: " + Rtsp_CSeq + "\r\n";
		String answer = first + cseq + "\r\n";
		outputWriter.write(answer.getBytes());
	}
	
	/********************For voice talking************************/
  	
  	public void turnAudioOn(){
  		// Only sets the flag read by audio handling; nothing in this class starts audio.
  		ifAudioOn = true;
  	}
  	
  	public void turnAudioOff(){
  		ifAudioOn = false;
  	}

  	/**
  	 * stop() releases any earlier session first. The port is bound before the thread starts so
  	 * MediaPlayer's later connection can queue; a bind failure is only printed and the thread
  	 * still starts.
  	 */
  	public void playVideo() {
 		stop();
 		try {
			serverSocket = new ServerSocket(5540, 50, InetAddress.getByName(RTSP_IP));
		} catch (IOException e) {
			e.printStackTrace();
		}
		currThread  = new Thread(this);
		currThread.start();
  	}
  	
  	/**
  	 * Closing the stream first makes the blocking read in run() fail and leave its loop; closing
  	 * the server socket and calling stopServer release a thread blocked in accept() or waiting for
  	 * canplay.
  	 */
  	public void stop() {
		if (isPlaying()) {
			if (nvStream != null) {
				try {
					nvStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (transChannel != null) {
				transChannel.disconnect();
			}

			currThread.interrupt();
			
			if (recorder != null) {
				recorder.stop();
				recorder.release();
			}
		}
			
		if(mp!=null){
			mp.stop();  
			mp.release();
			mp = null;  
		}
		if (mUdpSocket != null)
			mUdpSocket.close();
		
	    try {
			if(socket != null) {
				socket.close();
			}
			if(serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	    currThread = null;
	    if(rtspServer != null){
			// stopServer sets canplay, so a streaming thread still waiting for PLAY wakes instead
			// of blocking forever.
			rtspServer.stopServer();
	    }
 	}
  	
  	/**
  	 * True only while the streaming thread from playVideo is still running.
  	 */
  	public boolean isPlaying() {
		return (currThread != null && currThread.isAlive());
  	}


	/**
	 * Logs the first len bytes as lowercase hex pairs; len must not exceed b.length.
	 */
	public static void printHexString( byte[] b,int len) { 
		String tmp = new String();
		for (int i = 0; i < len; i++) { 
			String hex = Integer.toHexString(b[i] & 0xFF); 
			if (hex.length() == 1) {
				hex = '0' + hex; 
			} 
			tmp += hex;
		}
		Log.d(TAG, tmp);
	}
	
	/**
	 * Returns true after notification and a STATUS_DIMENSION_GOT message carrying width and
	 * height. An interrupt while waiting is printed and the size is read anyway. On
	 * NetViewException the stream is closed and nulled before returning false.
	 */
	private boolean startPlayer2() {
		try {
			Log.e(TAG, "startplayer2()");
			nvStream = new NetViewStream2(cameraNode.cameraId,
					userCredentials.getUsername(),
					userCredentials.getPassword(), this.iTaskType,
					this.iStartTime, this.iEndTime, this, this.cameraNode);
	
			synchronized (sync) {
				try {
					sync.wait();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			statusUpdate(STATUS_DIMENSION_GOT, nvStream.getSelectedChannel().getWidth(), nvStream.getSelectedChannel().getHeight());
			return true;
		} catch (NetViewException e) {
			e.printStackTrace();
			if (nvStream != null) {
				try {
					nvStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				nvStream = null;
			}
			return false;
		}
	}
	
	/**
	 * All three overloads do nothing when no handler has been set.
	 */
	private void statusUpdate(int status) {
		if (handler != null) {
			handler.obtainMessage(status).sendToTarget();
		}
	}
	
	public void statusUpdate(int message, Object object) {
		if (handler != null) {
			handler.obtainMessage(message, object).sendToTarget();
		}
	}
	
	private void statusUpdate(int what, int arg1, int arg2) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, arg2);
			msg.sendToTarget();
		}
	}

   /**
    * 合并buffer: copies bytes into NalBuf until a 00 00 00 01 start code has been copied
    * @return number of bytes copied
    */
	private int MergeBuffer(byte[] NalBuf, int NalBufUsed, byte[] SockBuf,
			int SockBufUsed, int SockRemain) {
		// Copies from SockBuf at SockBufUsed into NalBuf at NalBufUsed and stops after a start
		// code, when SockRemain runs out, or 20 bytes before NalBuf's end. The count returned
		// includes the start code. It returns 0 only when NalBufUsed already reaches that limit,
		// e.g. 40960 for a 40980-byte buffer, which signals the caller to grow NalBuf.
		int i = 0;
		int Temp = 0;
		for (i = 0; i < SockRemain; i++) {
			Temp = SockBuf[i + SockBufUsed];
			if (i + NalBufUsed >= NalBuf.length - 20) {
				break;
			}
			NalBuf[i + NalBufUsed] = (byte) Temp;
			mTrans <<= 8;
			mTrans |= Temp;
			if (mTrans == 0x00000001) {
				i++;
				break;
			}
		}
		return i;
	}
	
	/**
	 * Serves a single RTSP connection from the MediaPlayer started by play() and shares the outer
	 * view's fields with run(); obj is that view, whose monitor guards canplay.
	 */
	class RTSPServer extends Thread
    {
    	VideoPlaySurfaceView obj;
    	
        public RTSPServer(VideoPlaySurfaceView obj) {
            this.obj = obj;
        }
        
        public void stopServer(){
        	this.interrupt();
        	synchronized (obj){
        		canplay = true;
        		obj.notifyAll();
        	}	
        	
        }
        
        public void run()
        {
        	try {
        		// The player is started before accept() so its connection is the one accepted.
        		play();
                Log.i("","rtsp server start ,you can send rtsp request now");
        		socket = serverSocket.accept();
        		Log.i("","rtsp-accept ok");
        		socket.setKeepAlive(true);
				rtspRunning = true;
				inputReader = socket.getInputStream();
				outputWriter = socket.getOutputStream();
				
				while (rtspRunning)
				{
				 	// A read of -1 at end of stream, or 0, leaves the loop and the finally block
				 	// closes the streams and server socket.
				 	readLength = inputReader.read(data);
					if(readLength > 0)
					{					
						requestString = new String(data, 0, readLength);
						parseRTSPRequestString();
						if (Rtsp_Command.equalsIgnoreCase(RTSP_COMMAND_OPTIONS))
							AnswerOptions();
						else if (Rtsp_Command.equalsIgnoreCase(RTSP_COMMAND_DESCRIBE))
							AnswerDescribe();
						else if (Rtsp_Command.equalsIgnoreCase(RTSP_COMMAND_SETUP))
						{
							GetRtpRtcpPort();
							AnswerSetup();
						}
						else if (Rtsp_Command.equalsIgnoreCase(RTSP_COMMAND_PLAY))
						{
							AnswerPlay();
							
							// let the streaming thread start sending frames
							synchronized (obj) {            			
		                        canplay = true;
		                        obj.notifyAll();    
							}
						}	
						else if (Rtsp_Command.equalsIgnoreCase(RTSP_COMMAND_GET_PARAMETER))
							AnswerGetParameter();
						else if (Rtsp_Command.equalsIgnoreCase(RTSP_COMMAND_TEARDOWN))
						{
							rtspRunning = false;
							AnswerTEARDOWN();
						}
						else
						{
							Log.e("","unknow rtsp command:" + Rtsp_Command);
						}
	            	}
					else
					{
						break;
					}
				}
        	} catch (IOException e) {
				e.printStackTrace();
				
        	} finally {
        		try {
        			inputReader.close();
            		inputReader = null;
            		
					outputWriter.close();
					outputWriter = null;
					
					serverSocket.close();
					serverSocket = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
    }
	/**
	 * Each of the five callbacks below has an empty body, so sensor, SD card, byte-count,
	 * data-channel and transport notifications are dropped by this view.
	 */
	@Override
	public void sensorDataUpdate(Object sensorData) {
		
	}

	@Override
	public void sdStateUpdate(byte[] mode) {
		
	}

	@Override
	public void countDataUpdate(long mode) {
		
	}

	@Override
    public void onDataChannelReceived() {
    }

	@Override
    public void handlerTransportChannel(TransportChannel transChannel) {
    }

	@Override
	public void run() {
		Log.i(TAG, "enter main run");
		havaStarted = true;
		// Only the live task type opens the stream here; startPlayer2 opens it with a wait for the
		// channel size.
		if (iTaskType == Const.TASK_TYPE_LIVING)
		{
			try {
				nvStream = new NetViewStream2(cameraNode.cameraId,
					userCredentials.getUsername(),
					userCredentials.getPassword(), this.iTaskType,
					this.iStartTime, this.iEndTime, this, this.cameraNode);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// intoNalOut becomes true once SPS and PPS are captured and the RTSP server is started.
		// first causes the bytes before the first start code to be discarded.
		boolean intoNalOut = false;
		boolean first = true;
		fps = 0;
		decodeTime = 0L;
		displayTime = 0L;
		frames = 0;

		int NalBufUsed = 0;
		int SockBufUsed = 0;
		// 解码BUF
		byte[] SockBuf = new byte[2048];
		// NalBuf always starts with a 4-byte start code, and it holds one NAL plus the start code
		// that follows it; it is doubled when a NAL does not fit.
		byte[] NalBuf = new byte[40980];

		videoCached = new byte[2000000];
		long start = System.currentTimeMillis();
		while (!Thread.currentThread().isInterrupted()) {
			int len = 0;
			try {
				len = nvStream.read(SockBuf, 0, 2048);
			} catch (Exception e) {
				break;
			}
			if (len > 0) {
				SockBufUsed = 0;
				while (len - SockBufUsed > 0) {
					try {
						// 用于合并buffer
						int nalLen;
						nalLen = MergeBuffer(NalBuf, NalBufUsed, SockBuf,
								SockBufUsed, len - SockBufUsed);
						
						// For example, a 40980-byte buffer becomes 81960 bytes; this pass adds
						// nothing and the next pass keeps copying into the larger buffer.
						if (nalLen == 0)
							NalBuf = Arrays.copyOf(NalBuf, NalBuf.length * 2);
						NalBufUsed += nalLen;
						SockBufUsed += nalLen;
						// a start code was found: NalBuf holds a whole NAL unit followed by the next start code
						while (mTrans == 1) {
							// Setting -1 ends this loop after one pass, and MergeBuffer needs four
							// new bytes before it can report another start code.
							mTrans = -1;
							if (first == true) {
								first = false;
							} else {
								if (intoNalOut == false) {

									// drop everything until the first SPS and the PPS after it,
									// which the DESCRIBE answer carries
									int type = NalBuf[4] & 0x1f;
									if (type == 7) {
										SPS = Arrays.copyOfRange(NalBuf, 4, NalBufUsed - 4);
									} else if (type == 8 && SPS != null) {
										PPS = Arrays.copyOfRange(NalBuf, 4, NalBufUsed - 4);
									}
									if (SPS == null || PPS == null) {
										NalBuf[0] = 0;
										NalBuf[1] = 0;
										NalBuf[2] = 0;
										NalBuf[3] = 1;
										NalBufUsed = 4;
										break;
									}

									intoNalOut = true;
									// Started once; its thread calls play(), so the player
									// connects only after the parameter sets needed by DESCRIBE
									// exist.
									rtspServer = new RTSPServer(this);
									rtspServer.start();
								}
								// wait until the RTSP client has sent PLAY
								try {
									synchronized (this) {            		
										Log.e(TAG, "before wait");	
			                            // The loop rechecks canplay after each wakeup, so a
			                            // notifyAll that fires before PLAY does not release the
			                            // thread.
			                            while(canplay==false){
			                            	this.wait();						
			                            }   
			                            Log.e(TAG, "after wait");
									}
								} catch (InterruptedException e) {
									break;
								}
								// the NAL without its start code, as RTP carries it
								byte [] h264 = Arrays.copyOfRange(NalBuf, 4, NalBufUsed - 4);
								try {
									SendH264(h264);
								} catch (IOException e) {
									e.printStackTrace();
									break;
								} 
							}
							// Keeps the start code just found at the front, so the next NAL again
							// begins at index 4.
							NalBuf[0] = 0;
							NalBuf[1] = 0;
							NalBuf[2] = 0;
							NalBuf[3] = 1;
							NalBufUsed = 4;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			} else {
				System.out.println("Error occurs when reading video stream");
				break;
			}
		}
		// Sent whether the loop ended by interruption, a failed read or a non-positive read.
		statusUpdate(VIDEO_CLOSE);
	}
}
