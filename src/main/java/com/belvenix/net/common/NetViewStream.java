/*
 * Connects to a camera over the first transport that succeeds, selects a video channel, and
 * exposes the camera's video as an InputStream of frame bytes, while audio packets are queued for
 * readAudioFrame. Incoming packets arrive in onDataReceived: command replies are handed to a
 * caller blocked in waitCommandCompletion, and video and audio payloads go through the filter
 * pipeline. The pipeline's sink, by default this stream, receives results in dataSunk, which files
 * them into two TreeMaps keyed by frame index that read and readAudioFrame drain lowest index
 * first. Callers must run init and then start; the constructors that take a camera id do both.
 */
package com.belvenix.net.common;

import com.belvenix.business.AudioData;
import com.belvenix.business.AudioProtocol;
import com.belvenix.business.CameraProtocol;
import com.belvenix.business.CameraProtocol200;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.Protocol;
import com.belvenix.business.ProtocolException;
import com.belvenix.business.ProtocolPacket;
import com.belvenix.business.VideoData;
import com.belvenix.business.VideoProtocol;
import com.belvenix.business.VideoTime;
import com.belvenix.business.WifiInfo;
import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.sensor.SensorDataHandler;
import com.belvenix.sensor.data.SensorData;
import com.belvenix.util.common.ArrayUtils;
import com.belvenix.video.FramePacket;
import com.belvenix.video.VideoChannel;
import com.belvenix.video.VideoFrame;
import com.belvenix.video.filter.FramePacketAssemblerFilter;
import com.belvenix.video.filter.VideoFilterPipeline;
import com.belvenix.video.filter.VideoFilterSink;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Logger;

/**
 * Serves as the transport's packet sink, as the pipeline's output sink and, through read, as a
 * byte stream that joins frames end to end.
 */
public class NetViewStream extends InputStream implements TransportSink, VideoFilterSink, NVStreamInterf
{	
	private static final String TAG = "NetViewStream ";
	
	static Logger LOG = Logger.getLogger(NetViewStream.class.getName());
	
	/**
	 * Pairs a monitor with a reply body; either a waiting caller or onDataReceived creates it, and
	 * data stays null until a reply fills it.
	 */
	protected class WaitingItem
	{
		public Object sync;
		public byte[] data;
	}
	
	/**
	 * Cap on buffered video frames; dataSunk starts thinning the map once it holds more than this.
	 */
	protected final static int MAX_FRAME_NUM = 50;
	
	protected String userId;
	protected String password;
	protected String cameraId;
	protected TransportChannel dataChannel;
	/**
	 * Set by the select methods to the chosen channel, or to null when no channel of the wanted
	 * kind is listed.
	 */
	public VideoChannel selectedChannel;
	protected String sessionId;
	/**
	 * start selects a live channel for TASK_TYPE_LIVING and a replay channel for TASK_TYPE_REPLAY;
	 * any other value connects without selecting a channel.
	 */
	protected int taskType;
	protected VideoFilterPipeline pipeline;
	protected VideoTime startTime;
	protected VideoTime endTime;
	/**
	 * Reset by init, then set by connectToDataChannel to the transport that connected;
	 * selectLiveChannel and selectReplayChannel change their choice by it.
	 */
	private int connectMode;
	/**
	 * Decides which packet types onDataReceived accepts; a select method sets it from the channel
	 * generation, 1 giving video only and 2 or 3 giving video and audio.
	 */
	private int avMode;
	private int avGeneration;
	/**
	 * Must be set before start to be registered; it is added to the channel ahead of this stream.
	 */
	public TransportSink transportSink = null;
	public SensorDataHandler sensorDataHandler = null;
	/**
	 * Bit 0x1 allows local TCP, 0x2 NAT UDP and 0x4 the transfer server; the default 0x7 allows
	 * all three, tried in that order, and it must be set before start.
	 */
	public byte channelUMask = 0x7;
	
	/**
	 * Receives the pipeline's output; init overwrites it, so a subclass can route frames
	 * elsewhere.
	 */
	protected VideoFilterSink vfs = this;
	/**
	 * Updated by getVideoFrameStream each time a frame is taken, so they describe the frame read
	 * is currently returning.
	 */
	public boolean isKey = false;
	public int frameNum = 0;
	public int audioRecordFrameNum = 0;
	protected Integer videoTime = 0;
	protected Integer audioTime = 0;
	protected Integer thre = 100;
	/**
	 * Starts at 1 and is written into every outgoing audio header; it is incremented after each
	 * send attempt, even one that fails.
	 */
	protected int localRecordAudioFrameNum = 1;
	protected int previousIndex = 0;
	
	/**
	 * Video packets are dropped until a select method sets this.
	 */
	private boolean startReceiveVideo = false;

	// when we first decide to play sound, buffering a few frames for the playing sound will be fine~ Then, don't buffer
	private boolean audioBuffer = true;	

	ConcurrentLinkedQueue<ByteArrayInputStream> dataQueue = new ConcurrentLinkedQueue<ByteArrayInputStream>();
	/**
	 * TreeMap keys are frame indices, so firstKey is always the oldest frame; all access is
	 * synchronized on the map itself.
	 */
	protected TreeMap<Integer, VideoFrame> videoFrames = new TreeMap<Integer, VideoFrame>();
	protected TreeMap<Integer, FramePacket> audioFrames = new TreeMap<Integer, FramePacket>();
	
	/**
	 * Frame currently being read byte by byte; null means read must fetch the next frame.
	 */
	protected InputStream currStream = null;

	/**
	 * Keyed by command code; an entry is either a caller waiting for that reply or a reply that
	 * arrived before anyone waited.
	 */
	protected ConcurrentHashMap<Integer, WaitingItem> waitingCommand;
	
	/**
	 * Running byte total since construction, reported to the sensor handler; lastSend starts 2
	 * seconds in the past so the first report is not held back a full interval.
	 */
	private long dataSize = 0;
	private long lastSend = System.currentTimeMillis() - 2000;

	/**
	 * To know CameraId - HostingServerIp relationship
	 */
	public static Map<String, NetviewAddrPair> cameraHostingServerMap = new HashMap<String, NetviewAddrPair>();

	/**
	 * Builds only the waiter map; the caller must run init and then start before reading.
	 */
	public NetViewStream()
	{
		waitingCommand = new ConcurrentHashMap<Integer, WaitingItem>();
	}
	
	/**
	 * Construct a NetViewStream object. It will automatically start the
	 * streaming when created.
	 * 
	 * @param cameraId The camera id to request
	 * @param userId The user id
	 * @param password The user password
	 * @param taskType Task type
	 * @throws NetViewException
	 */
	public NetViewStream(String cameraId, String userId, String password, int taskType) throws NetViewException
	{
		// The waiter map has to exist before start, because replies can arrive as soon as the
		// transport starts.
		waitingCommand = new ConcurrentHashMap<Integer, WaitingItem>();
		// Default VideoTime values for both ends, and this stream itself as the pipeline sink.
		init(cameraId, userId, password, taskType, this, new VideoTime(), new VideoTime(), null);
		start();
	}

	/**
	 * Construct a NetViewStream object. It will automatically start the
	 * streaming when created.
	 * 
	 * @param cameraId The camera id to request
	 * @param userId The user id
	 * @param password The user password
	 * @param taskType Task type
	 * @param startTime start time of video
	 * @param endTime end time of video 
	 * @throws NetViewException
	 */
	public NetViewStream(String cameraId, String userId, String password, int taskType, VideoTime startTime, VideoTime endTime, SensorDataHandler sensorDataHandler,ClientCameraNode ccn) throws NetViewException
	{
		waitingCommand = new ConcurrentHashMap<Integer, WaitingItem>();
		init(cameraId, userId, password, taskType, this, startTime, endTime, sensorDataHandler);
		start();
	}

	
	/**
	 * Stores settings and resets the connection state without touching the network; sessionId
	 * joins the ids, so camera "c1" and user "u" give "c1_u".
	 */
	public void init(String cameraId, String userId, String password, int taskType, VideoFilterSink vfs, VideoTime startTime, VideoTime endTime, SensorDataHandler sensorDataHandler) throws NetViewException {

		this.cameraId = cameraId;
		this.userId = userId;
		this.password = password;
		this.sessionId = cameraId + "_" + userId;
		this.taskType = taskType;
		this.vfs = vfs;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sensorDataHandler = sensorDataHandler;
		connectMode = Const.CONNECT_MODE_UNKNOWN;
		avMode = Const.AV_MODE_UNKNOWN;
		avGeneration = 0;
	}
	
	/**
	 * The pipeline and both sinks are set up before dataChannel.start so the first packets already
	 * find somewhere to go; if channel selection fails the channel is closed before the exception
	 * is thrown.
	 */
	public void start() throws NetViewException {
		
		// Fails fast when no transport connects or the hosting server lookup returns nothing.
		dataChannel = connectToDataChannel();
		if (dataChannel == null)
			throw new NetViewException("Unable to connect to camera "+ this.cameraId);
		
		pipeline = new VideoFilterPipeline();
		pipeline.add(new FramePacketAssemblerFilter());
		pipeline.setFilterSink(this.vfs);
		
		if (this.transportSink != null) {
			dataChannel.addSink(this.transportSink);
		}
		
		dataChannel.addSink(this);
		// Starting the channel begins packet delivery into onDataReceived.
		dataChannel.start();
		
		// 1 = live viewing
		if (taskType == Const.TASK_TYPE_LIVING) {
			if (!this.selectLiveChannel()) {
				try {
					close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				throw new NetViewException("Unable to connect to the live video stream on camera");
			}
		}
		// 2 = replay
		else if (taskType == Const.TASK_TYPE_REPLAY) {
			if (!this.selectReplayChannel()) {
				try {
					close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				throw new NetViewException("Unable to connect to the replay video stream on camera");
			}
		}
	}
	
	/**
	 * Looks up the hosting server once per camera id, then tries local TCP, NAT UDP and the
	 * transfer server in that order, filtered by channelUMask, returning the first channel that
	 * connects or null.
	 */
	protected TransportChannel connectToDataChannel() {
		
		// The hosting server address is cached per camera id, so it is only queried once.
		String serverIp = null;
		int serverPort;

		// query 한적이 있는지 본다
		NetviewAddrPair recordedAddrPair = cameraHostingServerMap.get(cameraId);
		if (recordedAddrPair != null) {
			serverIp = recordedAddrPair.addr;
			serverPort = recordedAddrPair.port;	
		}
	    else {	// 첫 query
	    	// A failed lookup returns null before any transport is tried, and nothing is cached,
	    	// so the next call queries again.
	    	RequestMaker rm = new RequestMaker(null, false);
	    	NetviewAddrPair pair = rm.doQueryHostingServer(cameraId);

	        if (pair == null)
	        {
	            return null;
	        }

	        serverIp = pair.addr;
            serverPort = pair.port;	
            
	        // The map is static, so every later stream for this camera id skips the query.
	        cameraHostingServerMap.put(cameraId, pair);
		}
				
		TransportChannel dataChannel = null;
		
		// The flag is static and cleared before the attempts; each attempt checks it, so once it
		// is set further attempts are skipped.
		TransportChannel.isInterrupted = false;
		
		// Try local TCP
		if (((channelUMask & 0x1) != 0x0) && !TransportChannel.isInterrupted) {
			LOG.info("Trying local TCP connection...");
			dataChannel = new TransportChannel(new NetviewTcplanSocket(this.userId, this.password, serverIp, serverPort, taskType), serverIp, serverPort, this.cameraId, this.userId);
			// The sensor handler is given every channel before it connects, including ones that
			// then fail.
			if (this.sensorDataHandler != null) this.sensorDataHandler.handlerTransportChannel(dataChannel);
			// On success the mode is recorded before returning, since channel selection depends on
			// it.
			if (dataChannel.connect()) {
				this.connectMode = Const.CONNECT_MODE_TCPLAN;
				LOG.info(sessionId + " will use TCP for data transmission");
				
				return dataChannel;
			}
		}

		// Try UDP NAT
		if (((channelUMask & 0x2) != 0x0) && !TransportChannel.isInterrupted) {
			LOG.info("Trying NAT UDP connection...");
			dataChannel = new TransportChannel(new NetviewUdpnatSocket(this.userId, this.password, serverIp, serverPort, 0, taskType), serverIp, serverPort, this.cameraId, this.userId);
			if (this.sensorDataHandler != null) this.sensorDataHandler.handlerTransportChannel(dataChannel);
			if (dataChannel.connect()) {
				this.connectMode = Const.CONNECT_MODE_UDP;
				LOG.info(sessionId + " will use NAT UDP for data transmission");

				return dataChannel;
			}
		}
		
		// Try Transfer server
		if (((channelUMask & 0x4) != 0x0) && !TransportChannel.isInterrupted) {
			LOG.info("Trying Transfer connection...");
			dataChannel = new TransportChannel(new NetviewTcptraSocket(this.userId, this.password, serverIp, serverPort, taskType), serverIp, serverPort, this.cameraId, this.userId);
			if (this.sensorDataHandler != null) this.sensorDataHandler.handlerTransportChannel(dataChannel);
			if (dataChannel.connect()) {
				this.connectMode = Const.CONNECT_MODE_TCPTRAN;
				LOG.info(sessionId + " will use transfer server for data transmission");
				return dataChannel;
			}
		}
		
		LOG.info("No data connection available.");
		return null;
	}
	
	/**
	 * Makes two passes over the packets, first summing their lengths and then copying them in
	 * order; packets of 3 and 5 bytes give an 8-byte array with the second starting at offset 3.
	 */
	protected static byte[] videoFrameToBytes(VideoFrame vf) {
		
		int size = 0;
		for (FramePacket pkt : vf.getPackets()) {
			size += pkt.getData().length;
		}
		
		byte[] ret = new byte[size];
		int pos = 0;
		for (FramePacket pkt : vf.getPackets()) {
			System.arraycopy(pkt.getData(), 0, ret, pos, pkt.getData().length);
			pos += pkt.getData().length;
		}
		
		return ret;
	}
	
	public boolean getIsKey(){
		return isKey;
	}

	/**
	 * Polls once per millisecond until a frame is present, then removes the lowest-indexed frame
	 * and records its index and key flag; returns null if the thread is interrupted or the stream
	 * has been closed.
	 */
	protected InputStream getVideoFrameStream()
	{
		VideoFrame vf = null;
		
		while (vf == null) {
			try {
				// Sleeping outside the lock lets dataSunk insert frames between polls.
				Thread.sleep(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return null;
			}
			// Checked on every pass, so close ends a blocked read with end of stream.
			if (this.dataChannel == null)
				return null;
			
			synchronized (this.videoFrames) {
				if (this.videoFrames.size() != 0) {
					videoTime = this.videoFrames.firstKey();
					vf = this.videoFrames.get(videoTime);
					this.videoFrames.remove(videoTime);
					isKey = vf.isKeyFrame();
					frameNum = vf.getFrameIndex();
				}
			}
		}
		
		return new ByteArrayInputStream(videoFrameToBytes(vf));
	}

	/**
	 * Prefixes the first len bytes of data with a 10-byte header and sends it as an audio packet;
	 * a counter of 258 puts 00 00 01 02 into bytes 2 to 5 and again into 6 to 9.
	 */
	public int sendAudioFrame(byte[] data, int len){

		int pos = 0;
		byte[] data_send = new byte[len + 10];
		
		// 10-byte header: 0x30 0x30, then the local frame counter twice (big-endian)
		data_send[0] = 0x30;
		data_send[1] = 0x30;
		data_send[2] = (byte)(localRecordAudioFrameNum >> 24);
		data_send[3] = (byte)(localRecordAudioFrameNum >> 16);
		data_send[4] = (byte)(localRecordAudioFrameNum >> 8);
		data_send[5] = (byte)(localRecordAudioFrameNum);
		data_send[6] = (byte)(localRecordAudioFrameNum >> 24);
		data_send[7] = (byte)(localRecordAudioFrameNum >> 16);
		data_send[8] = (byte)(localRecordAudioFrameNum >> 8);
		data_send[9] = (byte)(localRecordAudioFrameNum);
		pos += 10;
		
		// data must hold at least len bytes, or the copy throws before anything is sent.
		System.arraycopy(data, 0, data_send, pos, len);
		
	    ProtocolPacket pkt = new ProtocolPacket();
	    pkt.setType(Protocol.NPT_AUDIO_DATA);
	    pkt.setPayload(data_send);

	    // Send failures are printed and swallowed, so the return value is always 1.
	    try {
	    	dataChannel.send(pkt.getData());
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	    
	    localRecordAudioFrameNum++;

		return 1;
	}
	
	/**
	 * Copies the oldest queued audio packet into data and returns its length, or -1 when nothing
	 * is ready; data must be large enough for the packet.
	 */
	public int readAudioFrame(byte[] data){		
		FramePacket fp = null;
		int ret = -1;

		synchronized (this.audioFrames) {
			// The first calls only buffer: with one packet queued -1 is returned and buffering
			// continues, with two the flag clears but this call still returns -1, and the next
			// call returns the oldest packet; buffering never starts again.
			if (audioBuffer){
				// data 2개 있을때만 재생 하자 = 초기버퍼
				if (this.audioFrames.size()>1)	
					audioBuffer = false;
				return ret;
			}
			else{
				if (this.audioFrames.size() == 0)
					return ret;
			}
	
			audioTime = this.audioFrames.firstKey();
			audioRecordFrameNum = audioTime;
			fp = this.audioFrames.get(audioTime);
			this.audioFrames.remove(audioTime);
		}
		
		// Copying happens outside the lock, since the packet has already been removed from the
		// map.
		System.arraycopy(fp.getData(), 0, data, 0, fp.getData().length);
	    
		ret = fp.getData().length;
		return ret;
	}
	
	/**
	 * Returns the next byte of the current frame and moves to the next frame when one runs out, so
	 * frames are joined with no boundary visible; blocks while no frame is queued.
	 */
	public int read() throws IOException
	{
		if (this.dataChannel != null) {

			while (true) {

				if (this.currStream == null) {
					this.currStream = getVideoFrameStream();
				}
				
				if (this.currStream == null)
					return -1;
				
				int c = this.currStream.read();
				if (c != -1) {
					return c;
				}
				else {
					// Clearing the finished stream makes the loop fetch the next frame instead of
					// returning -1.
					this.currStream = null;
				}
			}
		}
		else {
			LOG.severe("No data is available");
			return -1;
		}
	}
	
	/**
	 * The inherited version fills the buffer through repeated read() calls, so one call can span
	 * frames and keeps waiting until len bytes are read or end of stream.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return super.read(b, off, len);
	}
	
	/**
	 * Clearing dataChannel also makes any blocked read return -1; a second call only prints.
	 */
	public void close() throws IOException
	{
		System.out.println("NetViewStream close() + dataChannel: " + dataChannel);
		if (this.dataChannel != null) {
			LOG.info("Disconnecting from camera");
			this.dataChannel.disconnect();
			this.dataChannel = null;
		}
		
	}
	
	/**
	 * Does nothing here; onDataReceived calls it when the camera reports CPT_VIDEO_END.
	 */
	public void cameraStop(){
		
	}

	/**
	 * Called for each packet the transport delivers; dispatches by packet type, and any exception
	 * is printed so a bad packet is dropped without stopping later ones.
	 */
	public void onDataReceived(byte[] data, TransportChannel channel) 
	{
		// 카메라가 응답하는 데이터를 Sum해서 트래픽확인
		dataSize += data.length;
		// Reports the cumulative total, not the bytes since the last report, at most once every 2
		// seconds.
		if (this.sensorDataHandler != null && System.currentTimeMillis() - lastSend > 2000) {
			this.sensorDataHandler.countDataUpdate(dataSize);
			lastSend = System.currentTimeMillis();
		}
		
		try {

			ProtocolPacket pkt = Protocol.readPacket(data);
			
			int type = pkt.getType();
			byte[] payload = pkt.getPayload();

			// 2 = command
			if (type == Protocol.NPT_CAMERA) {
				// The first payload byte is the command code; the rest, copied below, is the reply
				// body.
				int cmd1 = payload[0];
				
				if (cmd1 == Protocol.CPT_VIDEO_END)
					cameraStop();
				
				if (this.sensorDataHandler != null) {
					if (cmd1 == Protocol.CPT_REPLAY_START_TIME) {
						this.sensorDataHandler.sdStateUpdate(payload);
					}
					else if (cmd1 == Protocol.CPT_SDCARD_STATE) {
						this.sensorDataHandler.sdStateUpdate(payload);
					}
				}
				
				// PTZ replies are never handed to a waiter or stored.
				if (cmd1 != Protocol.CPT_CONTROL_DRIVE_PTZ) {
					byte[] cdata = ArrayUtils.copyOfRange(payload, 1, payload.length);
					// 응답 기다리는 메시지 처리하기
					synchronized (this.waitingCommand) {
					// Both this check-and-store and the one in waitCommandCompletion run under the
					// same lock, so a reply cannot slip between a waiter's lookup and its
					// registration.
					WaitingItem item = this.waitingCommand.get(cmd1);
						if (item != null) {
							// data is set before notifyAll; the waiter checks data before waiting,
							// so a notify that comes first is not lost.
							item.data = cdata;
							synchronized (item.sync) {
								item.sync.notifyAll();
							}
							// Two-argument remove drops only this item, not a newer waiter that
							// replaced it.
							this.waitingCommand.remove(cmd1, item);
						} else {
							// A reply that comes before its waiter is kept for it.
							item = new WaitingItem();
							item.sync = new Object();
							item.data = cdata;
							this.waitingCommand.put(cmd1, item);
						}
					}
				}
			}
			// 3 = exception
			else if (type == Protocol.NPT_EXCEPTION) {
				// Exceptions are only logged; no waiting caller is woken, so it runs into its
				// timeout.
				ProtocolException exception = Protocol.getException(pkt.getPayload());
				LOG.severe("Protocol Exception: " + exception.getCode() + " : " + exception.getMessage());
			}
			// 4 = video
			else if (type == Protocol.NPT_VIDEO_DATA) {
				// Video is ignored until a channel is selected and avMode includes video.
				if (this.startReceiveVideo) {
					// 실제 raw video data가 여기로 받아진다
					if (this.avMode == Const.AV_MODE_VIDEO_AUDIO || this.avMode == Const.AV_MODE_VIDEO_ONLY) {

						VideoData data1 = VideoProtocol.parseVideoData(payload);
						
						if (data1.isHeader()) {
							// header
							onHeaderReceived(data1.getData());
						}
						else {
							// frame data 여기서 처리
							FramePacket pkt1 = VideoProtocol.parseFramePacket(data1, avGeneration);
						
							onFramePacketReceived(pkt1);
						}
					}
				}
			}
			// 5 = audio
			else if (type == Protocol.NPT_AUDIO_DATA) {
				
				// audio data 받고
				if (this.avMode == Const.AV_MODE_VIDEO_AUDIO || this.avMode == Const.AV_MODE_AUDIO_ONLY) {

					// Unlike video, audio is accepted without waiting for channel selection,
					// whenever avMode includes audio.
					AudioData data1 = AudioProtocol.parseAudioData(payload);
					FramePacket pkt1 = AudioProtocol.parseFramePacket(data1);
					
					pipeline.doAudioFilter(pkt1);
				}
			}
			// 8 = sensor
			else if (type == Protocol.NPT_SENSOR_DATA) {
				if (this.sensorDataHandler != null) {
					Object sdata = SensorData.decode(pkt);
					if (sdata != null) this.sensorDataHandler.sensorDataUpdate(sdata);
				}
			}
			else {
				LOG.severe("Unsupported protocol packet type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Headers are dropped in this class; a subclass can override this to use them.
	 */
	protected void onHeaderReceived(byte[] data) {
		// NetViewStream는 처리 안함
	}

	/**
	 * The pipeline holds only the FramePacketAssemblerFilter added by start, and its output
	 * reaches dataSunk.
	 */
	protected void onFramePacketReceived(FramePacket pkt) {

		pipeline.handleVideoData(pkt);
	}
	
	/**
	 * Sends the request and waits up to 10 seconds for the reply; on timeout or parse failure an
	 * empty list is returned.
	 */
	public List<WifiInfo> getWifiInfoList()
	{
		this.dataChannel.send(CameraProtocol.getCameraCommand(Protocol.CPT_WIFI_INFO, new byte[0]));
		
		List<WifiInfo> wifiList = null;
		
		try {
			byte[] data = waitCommandCompletion(dataChannel, Protocol.CPT_WIFI_INFO);
			wifiList = CameraProtocol.readWifiInfo(data);
		} catch (Exception e) {
			e.printStackTrace();
			wifiList = new ArrayList<WifiInfo>();
		}
		
		return wifiList;
	}
	
	/**
	 * true only means the request was sent without an exception; no reply is waited for.
	 */
	public boolean configWifiInfo(String ssid, String password)
	{
		try {
			this.dataChannel.send(CameraProtocol.configureWifi(ssid, password));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	public VideoChannel getSelectedChannel() {
		return selectedChannel;
	}

	public int getFrameNumber()
	{
		return frameNum;
	}
	
	public int getAudioRecordFrameNumber()
	{
		return audioRecordFrameNum;
	}

	/**
	 * Picks a replay channel: over local TCP a channel replaces the current pick if its width or
	 * its bitrate is higher, otherwise if either is lower. For example, with 1280 wide at 2000
	 * picked on TCP, a later 640 wide at 3000 replaces it because its bitrate is higher.
	 */
	protected boolean selectReplayChannel() {
		
		VideoChannel selectChannel = new VideoChannel();
		// Id -1 marks that no channel has been picked yet.
		selectChannel.setId(-1);
		
		List<VideoChannel> list = getChannels(true);
		if (list != null) {
			for (VideoChannel info: list) {
				LOG.info(info.toString());
				if (info.isReplay()) {
					if (this.connectMode == Const.CONNECT_MODE_TCPLAN) {// local TCP
						if (selectChannel.getId() < 0 || info.getWidth() > selectChannel.getWidth() ||
								info.getBitrate() > selectChannel.getBitrate()) {
							selectChannel = info;
						}
					}
					else {
						if (selectChannel.getId() < 0 || info.getWidth() < selectChannel.getWidth() ||
								info.getBitrate() < selectChannel.getBitrate()) {
							selectChannel = info;
						}
					}
				}
			}
		}

		LOG.info("this.startTime");
		if (selectChannel.getId() == -1) {
			LOG.info("No Replay channel available");
			this.selectedChannel = null;
			return false;
		}
		else {
			// Generations other than 1, 2 and 3 leave avMode unchanged.
			avGeneration = selectChannel.getGeneration();
			if (avGeneration == 1) this.avMode = Const.AV_MODE_VIDEO_ONLY;
			else if ((avGeneration == 2) || (avGeneration == 3)) this.avMode = Const.AV_MODE_VIDEO_AUDIO;
			
			this.selectedChannel = selectChannel;
			LOG.info("Trying to select replay video channel: " + selectChannel.toString());
			// Set before the select request is sent, so frames ahead of its confirmation are kept.
			startReceiveVideo = true;
			// Replay requests carry the start and end times given to init.
			dataChannel.send(CameraProtocol.selectVideoChannel(selectChannel.getId(), startTime, this.endTime));
			
			return this.waitForSelectCommand(selectChannel.getId());
		}
	}
	
		
	/**
	 * Picks the last download channel in the list, then selects it with the same times as replay.
	 */
	protected boolean selectDownloadChannel() {
		
		VideoChannel selectChannel = new VideoChannel();
		selectChannel.setId(-1);
		
		List<VideoChannel> list = getChannels(true);
		if (list != null) {
			for (VideoChannel info: list) {
				LOG.info(info.toString());
				if (info.isDownload()) {
					selectChannel = info;
				}
			}
		}

		if (selectChannel.getId() == -1) {
			LOG.info("No Replay channel available");
			this.selectedChannel = null;
			return false;
		}
		else {
			avGeneration = selectChannel.getGeneration();
			if (avGeneration == 1) this.avMode = Const.AV_MODE_VIDEO_ONLY;
			else if ((avGeneration == 2) || (avGeneration == 3)) this.avMode = Const.AV_MODE_VIDEO_AUDIO;
			
			this.selectedChannel = selectChannel;
			LOG.info("Trying to select download video channel: " + selectChannel.toString());
			startReceiveVideo = true;
			dataChannel.send(CameraProtocol.selectVideoChannel(selectChannel.getId(), startTime, this.endTime));
			
			return this.waitForSelectCommand(selectChannel.getId());
		}
	}
	
	/**
	 * Picks a live channel by the same width and bitrate rule as replay. Over the transfer server
	 * no list request is sent, the listing is expected to arrive unrequested, and the selection is
	 * reported as successful without a select request or confirmation.
	 */
	protected boolean selectLiveChannel() {
		
		VideoChannel selectChannel = new VideoChannel();
		selectChannel.setId(-1);
		
		List<VideoChannel> list;
		// 2 = transfer server connection
		if (this.connectMode == Const.CONNECT_MODE_TCPTRAN) {
			list = getChannels(false);
		}
		else {
			list = getChannels(true);
		}
		
		if (list != null) {
			for (VideoChannel info: list) {
				LOG.info(info.toString());
				if (info.isLive()) {
					if (this.connectMode == Const.CONNECT_MODE_TCPLAN) {// local TCP
						if (selectChannel.getId() < 0 || info.getWidth() > selectChannel.getWidth() ||
								info.getBitrate() > selectChannel.getBitrate()) {
							selectChannel = info;
						}
					}
					else {
						if (selectChannel.getId() < 0 || info.getWidth() < selectChannel.getWidth() ||
								info.getBitrate() < selectChannel.getBitrate()) {
							selectChannel = info;
						}
					}
				}
			}
		}
		
		if (selectChannel.getId() == -1) {
			LOG.info("No Live channel available");
			this.selectedChannel = null;
			return false;
		}
		else {
			avGeneration = selectChannel.getGeneration();
			if (avGeneration == 1) this.avMode = Const.AV_MODE_VIDEO_ONLY;
			else if ((avGeneration == 2) || (avGeneration == 3)) this.avMode = Const.AV_MODE_VIDEO_AUDIO;
			
			this.selectedChannel = selectChannel;
			LOG.info("Trying to select live video channel: " + selectChannel.toString());
			this.startReceiveVideo = true;
			if (this.connectMode != Const.CONNECT_MODE_TCPTRAN) {
				// Live viewing sends default VideoTime values instead of the replay times.
				dataChannel.send(CameraProtocol.selectVideoChannel(selectChannel.getId(), new VideoTime(), new VideoTime()));
				return this.waitForSelectCommand(selectChannel.getId());
			}
			else {
				return true;
			}
		}
	}
	
	/**
	 * With send false no request goes out and the call only waits for a listing; a timeout or
	 * parse error returns an empty list.
	 */
	public List<VideoChannel> getChannels(boolean send)
	{
		LOG.info("Get channel information");
		
		if (send) {
			this.dataChannel.send(CameraProtocol.getCameraCommand(Protocol.CPT_VIDEO_INFO, new byte[0]));
		}
					
		List<VideoChannel> list = null;
		
		try {
			byte[] data = waitCommandCompletion(this.dataChannel, Protocol.CPT_VIDEO_INFO);
			 list = CameraProtocol.readChannelInfo(data);
		 } catch (Exception e) {
				LOG.severe("Unable to get channel info");
				e.printStackTrace();
				list = new ArrayList<VideoChannel>();
		 }
		 return list;
	}
	
	/**
	 * Succeeds only when the first reply byte is 0; any other value, a timeout or an empty reply,
	 * whose indexing throws, yields false.
	 */
	protected boolean waitForSelectCommand(int selId) {
		
		try {
			byte[] result = this.waitCommandCompletion(this.dataChannel, Protocol.CPT_VIDEO_SELECT);
			if (result[0] == 0) {
				LOG.info("Success");
				return true;
			} 
			else return false;
			
		}
		catch (Exception e) {
			LOG.severe("Unable to select channel id " + selId);
			return false;
		}
	}
	
	/**
	 * A reply that came before this call is taken at once; otherwise the waiter is registered and
	 * waits. For getChannels(false) no request is sent, so the reply must already be on its way.
	 * Only one waiter per code is kept, and a second wait on the same code replaces the first.
	 */
	protected byte[] waitCommandCompletion(TransportChannel dataChannel, int code) throws ProtocolException {
		
		WaitingItem waiting = new WaitingItem();
		waiting.sync = new Object();
		waiting.data = null;
		
		synchronized (this.waitingCommand) {
			// A waiter left by an earlier timed-out call still has null data, so it is dropped
			// here and replaced.
			WaitingItem early = this.waitingCommand.remove(code);
			if (early != null && early.data != null)
				return early.data;
			this.waitingCommand.put(code, waiting);
		}
		
		// The monitor is taken before data is checked, and onDataReceived sets data before taking
		// the same monitor to notify, so a reply arriving just before the wait is still seen.
		synchronized (waiting.sync) {
			try {
				// Waits at most 10 seconds, unless the reply has already set data.
				if (waiting.data == null)
					waiting.sync.wait(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Both an interrupt and a 10-second timeout end here with data still null.
		if (waiting.data == null)
			throw new ProtocolException("Operation timeout");
		else 
			return waiting.data;
	}
	
		
	/**
	 * Must run with the videoFrames lock held; removes every frame just before a key frame, or if
	 * none is, the last frame when it is not a key frame. Indices 1K 2 3 4K 5 6K lose 3 and 5; 1K
	 * 2 3 loses only 3.
	 */
	protected int dropFrames() {
		
		// Iterating over a copied array lets frames be removed from the map inside the loop.
		VideoFrame[] frames = this.videoFrames.values().toArray(new VideoFrame[0]);
		Integer last = null;
		boolean lastKeyFrame = false;
		int removed = 0;
		
		for (VideoFrame frame : frames) {
			
			if (frame.isKeyFrame() && last != null) {
				this.videoFrames.remove(last);
				removed++;
			}
			
			last = frame.getFrameIndex();
			lastKeyFrame = frame.isKeyFrame();
		}
		
		if (removed == 0 && last != null && !lastKeyFrame) {
			this.videoFrames.remove(last);
			removed++;
		}
		
		return removed;		
	}
	
	public void exceptionCaught(Object payload, Throwable cause) {
		// Empty implementation. To be overridden
		
	}

	/**
	 * FramePacket objects go to the audio map and VideoFrame objects to the video map; anything
	 * else is ignored, and a frame with an index already queued replaces the earlier one.
	 */
	public void dataSunk(Object data) throws Exception {

		if (data instanceof FramePacket) {
			FramePacket fp = (FramePacket) data;
			synchronized (this.audioFrames) {
				this.audioFrames.put(fp.getFrameIndex(), fp);
				
			}
		}
		else if (data instanceof VideoFrame) {
			
			VideoFrame vf = (VideoFrame) data;
			synchronized (this.videoFrames) {
				// More than MAX_FRAME_NUM frames triggers dropFrames; if it removes nothing, the
				// oldest frames are removed until fewer than MAX_FRAME_NUM remain.
				if (this.videoFrames.size() > MAX_FRAME_NUM) {
					int dropped = dropFrames();
					if (dropped == 0) {
						while (this.videoFrames.size() >= MAX_FRAME_NUM) {
							this.videoFrames.remove(this.videoFrames.firstKey());
						}
					}
				}
				this.videoFrames.put(vf.getFrameIndex(), vf);
			}
		}
	}
	
	public int getConnectMode() {
		return connectMode;
	}

	public int getAvMode() {
		return avMode;
	}
	
	/**
	 * Changing this at runtime changes which packet types onDataReceived accepts.
	 */
	public void setAvMode(int avMode) {
		this.avMode = avMode;
	}

	public int getAvGeneration() {
		return avGeneration;
	}
	
	/**
	 * Like the send methods after it, returns false when the stream is closed or the send throws,
	 * and true once the command is sent; no reply is waited for.
	 */
	public boolean sendPTZCmd(boolean isVertical,int vDegree ,boolean isHorizontal, int hDegree){
		
		boolean ret = false;
		
		if (this.dataChannel != null) {
			try {
				byte[] data= CameraProtocol.makePTZCmd(isVertical,vDegree,isHorizontal,hDegree);
				dataChannel.send(data);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return ret;
	}
	
	public boolean sendSetNightLightCmd(final int status){
		
		boolean ret = false;
		
		if (this.dataChannel != null) {
			try{
				byte[] data= CameraProtocol.makeSetNightLightCmd(status);
				dataChannel.send(data);
				ret = true;
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
		
		return ret;
	}
	
	
	/**
	 * Only the request is sent here; any reply comes back through onDataReceived.
	 */
	public boolean sendGetTempAndHumiCmd(){		
		boolean ret = false;
		
		if (this.dataChannel != null) {
			try {
				this.dataChannel.send(CameraProtocol200.makeGetTHDataCmd());
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return ret;
	}
	
	public boolean sendMoto1Cmd(int motoNum , int motoTime){
		
		boolean ret = false;
		
		if (this.dataChannel != null) {
			try {
				this.dataChannel.send(CameraProtocol.makeMoto1Cmd(motoNum , motoTime));
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return ret;
	}
	
	public boolean sendMusicItemSelected(int itemId){
		
		boolean ret = false;
		
		if (this.dataChannel != null) {
			try {
				this.dataChannel.send(CameraProtocol.makePlayMusicCmd(itemId));
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return ret;
	}

	
}
