/*
 * Connects to one camera, trying a direct LAN TCP socket first and then a transfer server, and
 * presents the received video as a byte InputStream alongside a separate queue of audio packets.
 * Each incoming chunk reaches onDataReceived. JSON answers there update login state, the AV mode,
 * Wi‑Fi waiters and sensor readings, while binary chunks with type byte 1 (video) or 2 (audio) go
 * through the filter pipeline. The pipeline's output returns through dataSunk into two TreeMaps
 * ordered by frame index, and readers take the lowest index from each map. Commands go out as byte
 * arrays on the same channel, and a Wi‑Fi query blocks on waitingCommand until its answer arrives.
 * A constructor (or init) must be followed by start before anything is read or sent.
 */
package com.belvenix.net.common;

import com.belvenix.business.AudioProtocol;
import com.belvenix.business.CameraProtocol;
import com.belvenix.business.CameraProtocol200;
import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.ProtocolException;
import com.belvenix.business.VideoData;
import com.belvenix.business.VideoProtocol;
import com.belvenix.business.VideoTime;
import com.belvenix.business.WifiInfo;
import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.app.avcres.GetChannelsInfoResPacket;
import com.belvenix.sensor.SensorDataHandler;
import com.belvenix.sensor.data.HumiditySensorData;
import com.belvenix.sensor.data.TemperatureSensorData;
import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Logger;

public class NetViewStream2 extends InputStream implements TransportSink,
VideoFilterSink, NVStreamInterf {

    /**
     * Shared by every instance and never cleared, so a hosting server found once for a camera id
     * is reused by later streams without a new query. Streams opening at the same time may read and
     * write it together.
     */
    public static Map<String, NetviewAddrPair> cameraHostingServerMap = new ConcurrentHashMap<String, NetviewAddrPair>();

    static Logger LOG = Logger.getLogger(NetViewStream2.class.getName());

	private static final String TAG = "NetViewStream2 ";
    public TransportSink transportSink = null;
    public SensorDataHandler sensorDataHandler = null;
	/**
	 * Bit mask tested in connectToDataChannel: bit 0x01 allows the LAN attempt and bit 0x04 allows
	 * the transfer attempt, so the default of 7 allows both.
	 */
	public byte channelUMask = 7;

    /**
     * Final sink of the filter pipeline; it defaults to this stream, so assembled frames come back
     * through dataSunk unless init is given another sink.
     */
    protected VideoFilterSink vfs = this;

    public boolean isKey = false;
    public int frameNum = 0;
    public int audioRecordFrameNum = 0;
    /**
     * Index of the frame last taken from videoFrames; audioTime does the same for audioFrames.
     */
    protected Integer videoTime = 0;
    protected Integer audioTime = 0;
    protected Integer thre = 100;
    protected int localRecordAudioFrameNum = 1;
    protected int previousIndex = 0;

    /**
     * Cap on queued video frames; dataSunk starts dropping only once the map already holds more
     * than this, i.e. at 51 frames before an insert.
     */
    protected static final int MAX_FRAME_NUM = 50;

    protected int taskType;
    protected TransportChannel dataChannel;
    public VideoChannel selectedChannel;
    protected String sessionId;
    protected String cameraId, userId, password;
    protected VideoTime startTime, endTime;
    private int connectMode;
    
    private int avMode;             // 1:AV  2:V  3:A
    private int avGeneration;

    /**
     * Gates video parsing in onDataReceived; set only after a channel-info answer, so video chunks
     * arriving before that are discarded.
     */
    private boolean startReceiveVideo = false;

    /**
     * True until the audio queue first holds more than one packet; until then readAudioFrame
     * returns -1 so playback starts with a small backlog, and it is never set back.
     */
    private boolean audioBuffer = true;

    ConcurrentLinkedQueue<ByteArrayInputStream> dataQueue = new ConcurrentLinkedQueue<ByteArrayInputStream>();

    /**
     * Both maps are keyed by frame index, so readers always take the oldest index first, and a
     * duplicate index replaces the earlier entry.
     */
    protected TreeMap<Integer, VideoFrame> videoFrames = new TreeMap<Integer, VideoFrame>();
    protected TreeMap<Integer, FramePacket> audioFrames = new TreeMap<Integer, FramePacket>();

    protected VideoFilterPipeline pipeline;
    protected InputStream currStream = null;

    /**
     * Running total of bytes received on the data channel, reported to the sensor handler at most
     * every 2 s.
     */
    private long dataSize = 0l;

    private boolean isNewProtocol = false;

    private String ipaddr = null;
    private int port = 0;

    /**
     * Owner key or share key chosen in the node constructor, sent with login and play commands.
     */
    private String key = null;

    /**
     * Starting 2 s in the past makes the first received chunk report the byte count almost at
     * once.
     */
    private long lastSend = System.currentTimeMillis() - 2000;
    /**
     * Keyed by answer code; holds either a thread waiting for that answer or an answer that
     * arrived before anyone waited for it.
     */
    protected ConcurrentHashMap<Integer, WaitingItem> waitingCommand = new ConcurrentHashMap<Integer, WaitingItem>();

    /**
     * Rendezvous between onDataReceived and waitCommandCompletion: sync is the monitor the waiter
     * sleeps on and data is the answer payload, null until it arrives.
     */
    protected class WaitingItem {
        public Object sync;

        public byte[] data;
    }

	/**
	 * Leaves every field at its default and does not connect; init and start must be called before
	 * use.
	 */
	public NetViewStream2() {
		super();
	}

    /**
     * Uses empty start and end times and no sensor handler, then connects at once through start.
     */
    public NetViewStream2(String cameraId, String userId, String password, int taskType) throws NetViewException {
        this.init(cameraId, userId, password, taskType, this, new VideoTime(), new VideoTime(), null, false);
        this.start();
    }
    
	public NetViewStream2(String cameraId, String userId, String password, int taskType,
                          VideoTime startTime, VideoTime endTime, SensorDataHandler _sensorDataHandler, ClientCameraNode node)
			throws NetViewException {
        // isNewProtocol still holds its default here, since init has not yet run when the argument
        // is read.
        this.init(cameraId, userId, password, taskType, this, startTime, endTime, _sensorDataHandler, this.isNewProtocol);

        try {
            System.out.println("tcplanAddr: " + node.tcplanAddr);
            // tcplanAddr is expected as "host:port"; a missing or non-numeric port is printed and
            // leaves ipaddr and port at their defaults.
            String[] sp = node.tcplanAddr.split(":");
            this.ipaddr = sp[0];
            this.port = Integer.parseInt(sp[1]);
        } catch (Exception ce) {
            ce.printStackTrace();
        }

        // The owner key is used only when it is non-empty and not the literal text "null";
        // otherwise the share key is used, even if that is null.
        if (node.ownerKey != null && node.ownerKey.length() != 0 && !node.ownerKey.equals("null")) {
            if (node.ownerKey != null) {
                System.out.println("ownkeyLength: " + node.ownerKey.length());
            }
            this.key = node.ownerKey;
            System.out.println("NetViewStream2 uses the owner key");
        } else {
            this.key = node.shareKey;
            if (node.ownerKey != null) {
                System.out.println("ownkeyLength: " + node.ownerKey.length());
            }
            System.out.println("NetViewStream2 uses the share key");
        }       
		this.start();
	}

	/**
	 * Only stores settings and resets the connection and AV state to unknown; no network work
	 * happens until start. The session id is cameraId and userId joined by an underscore, e.g.
	 * "cam7_u1", and is used in log lines.
	 */
	public void init(String cameraId, String userId, String password,
                     int taskType, VideoFilterSink vfs, VideoTime startTime,
                     VideoTime endTime, SensorDataHandler sensorDataHandler, boolean _isNewProtocol) throws NetViewException {
        this.cameraId = cameraId;
        this.userId = userId;
        this.password = password;
        this.sessionId = cameraId + "_" + userId;
        this.taskType = taskType;
        this.vfs = vfs;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sensorDataHandler = sensorDataHandler; //maybe null
        this.connectMode = Const.CONNECT_MODE_UNKNOWN;
        this.avMode = Const.AV_MODE_UNKNOWN;
        this.avGeneration = 0;

        this.isNewProtocol = true;
	}

	public void start() throws NetViewException {
        // A null channel means neither the LAN nor the transfer attempt connected, which is
        // reported as an exception.
        dataChannel = this.connectToDataChannel();
		if (dataChannel == null) {
			throw new NetViewException("Unable to connect to camera "
                    + this.cameraId);
		}
		// The pipeline must exist before dataChannel.start, because incoming chunks call pipeline
		// methods from onDataReceived.
		pipeline = new VideoFilterPipeline();
        pipeline.add(new FramePacketAssemblerFilter());
		pipeline.setFilterSink(vfs);
		 // An external transport sink, if set, is registered before this stream on the same
		 // channel.
		 if (transportSink != null) {
	         dataChannel.addSink(transportSink);
		}
        dataChannel.addSink(this);

		dataChannel.start();

        // The play request is sent only over a LAN connection and never for a Wi‑Fi configuration
        // task.
        if (this.connectMode == Const.CONNECT_MODE_TCPLAN && taskType != Const.TASK_TYPE_CONFIG_WIFI) {
            System.out.println("try connect play!");
            tryPlayConnect();
        }
	}

    // tries the camera's LAN address first, then falls back to the hosting transfer server
    protected TransportChannel connectToDataChannel() {
        TransportChannel tcplanChannel = null;

        // If the LAN address cannot be resolved, no transfer attempt is made either.
        NetviewAddrPair lanAddr = NetviewAddrPair.getInstance(this.ipaddr + ":" + this.port);
        if(lanAddr == null)
        {
            return null;
        }

        // Static flag shared by all channels; it is cleared here and checked before each attempt,
        // so setting it elsewhere can stop a later attempt.
        TransportChannel.isInterrupted = false;

        if ((this.channelUMask & 0x01) != 0 && !TransportChannel.isInterrupted) {
            LOG.info("Trying local TCP connection...");
            tcplanChannel = new TransportChannel(new NetviewTcplanSocket2(this.userId, this.password, lanAddr.addr
                    , lanAddr.port, this.taskType), lanAddr.addr, lanAddr.port, this.cameraId, userId);
            if (sensorDataHandler != null) {
                sensorDataHandler.handlerTransportChannel(tcplanChannel);
            }
            if(tcplanChannel.connect()) {
                this.connectMode = Const.CONNECT_MODE_TCPLAN;
                LOG.info(this.sessionId + " will use TCP for data transmission");
                return tcplanChannel;
            }
        }

        // The hosting server comes from the shared cache and is queried only on a miss; a failed
        // query is not cached, so the next stream queries again.
        NetviewAddrPair hostingServerIp = NetViewStream2.cameraHostingServerMap.get(this.cameraId);
        if (hostingServerIp == null) {
            RequestMaker ns = new RequestMaker(null, false);
            hostingServerIp = ns.doQueryHostingServer(this.cameraId);
            if (hostingServerIp != null) {
                NetViewStream2.cameraHostingServerMap.put(this.cameraId, hostingServerIp);
            }
        }
        TransportChannel hostingChannel = null;
        if (hostingServerIp != null && (this.channelUMask & 0x04) != 0 && !TransportChannel.isInterrupted) {
            LOG.info("Trying Transfer connection...");
            hostingChannel = new TransportChannel(new NetviewTcptraSocket2(this.userId, this.password, hostingServerIp.addr
                    , hostingServerIp.port, this.taskType), hostingServerIp.addr, hostingServerIp.port, this.cameraId, this.userId);
            if (sensorDataHandler != null) {
                sensorDataHandler.handlerTransportChannel(hostingChannel);
            }
            if (hostingChannel.connect()) {
                this.connectMode = Const.CONNECT_MODE_TCPTRAN;
                LOG.info(this.sessionId + " will use transfer server for data transmission");
                return hostingChannel;
            }
        }

        LOG.info("No data connection available.");
        return null;
    }

	/**
	 * Joins the frame's packets in list order into one array, sizing it exactly in a first pass.
	 * Example: packets of 3 and 5 bytes give an 8-byte array with the second packet starting at
	 * offset 3.
	 */
	protected static byte[] videoFrameToBytes(VideoFrame frame) {
        int frameSize = 0;
		for (FramePacket packet : frame.getPackets()) {
			frameSize += packet.getData().length;
		}
		byte[] data = new byte[frameSize];
		int pos = 0;
		for (FramePacket packet : frame.getPackets()) {
			System.arraycopy(packet.getData(), 0, data, pos, packet.getData().length);
			pos += packet.getData().length;
		}
		return data;
	}

    public boolean getIsKey()
    {
        return this.isKey;
    }

	/**
	 * Polls every 1 ms until a frame is queued, so it blocks with no timeout while nothing
	 * arrives. It takes the lowest frame index and records its index, key flag and frame number
	 * for the getters. It returns null if the thread is interrupted or the stream is closed.
	 */
	protected InputStream getVideoFrameStream() {
		VideoFrame frame = null;
		while (frame == null) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
			if (dataChannel == null)
				return null;
			synchronized (videoFrames) {
				if (videoFrames.size() != 0) {
					Integer frameIndex = videoFrames.firstKey();
                    // The smallest key is the oldest frame, and it is removed so each frame is
                    // delivered once.
                    this.videoTime = frameIndex;
					frame = videoFrames.get(frameIndex);
                    videoFrames.remove(frameIndex);
                    this.isKey = frame.isKeyFrame();
                    this.frameNum = frame.getFrameIndex();
				}
			}
		}
		// The frame's bytes are served one at a time by read until this stream is exhausted.
		return new ByteArrayInputStream(videoFrameToBytes(frame));
	}

    /**
     * Builds an 11-byte header followed by the first dwSize bytes of frameData, so frameData must
     * hold at least dwSize bytes. Byte 0 is 2, the same type byte onDataReceived routes to audio
     * parsing, and the frame counter is written big-endian twice. Example: counter 258 with dwSize
     * 320 gives a 331-byte packet whose bytes 3–6 and 7–10 are 00 00 01 02.
     */
    public int sendAudioFrame(byte[] frameData, int dwSize) {
        byte [] audioData = new byte[11 + dwSize];
        audioData[0] = 2;
        audioData[1] = 0x30;
        audioData[2] = 0x30;
        audioData[3] = (byte) (this.localRecordAudioFrameNum >> 24);
        audioData[4] = (byte) (this.localRecordAudioFrameNum >> 16);
        audioData[5] = (byte) (this.localRecordAudioFrameNum >> 8);
        audioData[6] = (byte) this.localRecordAudioFrameNum;
        audioData[7] = (byte) (this.localRecordAudioFrameNum >> 24);
        audioData[8] = (byte) (this.localRecordAudioFrameNum >> 16);
        audioData[9] = (byte) (this.localRecordAudioFrameNum >> 8);
        audioData[10] = (byte) this.localRecordAudioFrameNum;
        System.arraycopy(frameData, 0, audioData, 11, dwSize);

        NetViewSocket dataSocket = dataChannel.socket;
        if (dataSocket == null) {
            throw new RuntimeException("Can't send on data on an uninitialized channel, please connect it first");
        }
        // A short send throws before the counter is incremented, so the next call reuses the same
        // frame number.
        int temp_len = dataSocket.send201(audioData);

        if (temp_len != audioData.length) {
            throw new RuntimeException("send error");
        }
        this.localRecordAudioFrameNum++;
        return 1;
    }

    /**
     * Copies the oldest queued audio packet into audioBuf and returns its length, or -1 while
     * buffering or when the queue is empty. audioBuf must be at least as long as the packet, or
     * the copy throws.
     */
    public int readAudioFrame(byte[] audioBuf) {
        int len = -1;

        FramePacket packet = null;
        synchronized (audioFrames) {
            if (audioBuffer) {
                // The call that ends buffering still returns -1; packets are handed out from the
                // next call on.
                if (audioFrames.size() > 1) {
                    audioBuffer = false;
                }
                return len;
            }
            if (audioFrames.size() == 0) {
                return len;
            } else {
                Integer frameIndex = audioFrames.firstKey();
                this.audioTime = frameIndex;
                this.audioRecordFrameNum = frameIndex;
                packet = audioFrames.get(frameIndex);
                audioFrames.remove(frameIndex);
            }
        }

        // The copy runs outside the lock, because the packet is already removed from the map and
        // no other reader can see it.
        System.arraycopy(packet.getData(), 0, audioBuf, 0, packet.getData().length);
        len = packet.getData().length;

        return len;
    }

	/**
	 * Returns -1 when there is no channel, the wait was interrupted or the stream was closed.
	 * Otherwise it keeps moving to the next frame when the current one runs out, so end of stream
	 * is never reported while connected.
	 */
	@Override
	public int read() throws IOException {
		if (dataChannel != null) {
			while (true) {
				if (currStream == null)
					currStream = getVideoFrameStream();
				if (currStream == null)
					return -1;
				int ret = currStream.read();
				if (ret != -1)
					return ret;
				currStream = null;
			}
		} else {
			LOG.severe("No data is available");
			return -1;
		}
	}

    @Override
    public int read(byte []b, int off, int len) throws IOException {
        return super.read(b, off, len);
    }

	@Override
	public void close() throws IOException {
		if (dataChannel != null) {
			LOG.info("Disconnecting from netviewstream2 close()");
			dataChannel.disconnect();
			// Clearing the channel also makes a reader polling getVideoFrameStream return null,
			// which ends read with -1.
			dataChannel = null;
		} else {
			LOG.info("Cannot disconnecting from netviewstream2 close(), dataChannel is null");
		}
	}

	// called when some data is received
	public void onDataReceived(byte[] data, TransportChannel channel) {
        this.dataSize += data.length;

        // Reports the cumulative byte count, not the size of this chunk.
        if (this.sensorDataHandler != null && System.currentTimeMillis() - this.lastSend > 2000) {
            this.sensorDataHandler.countDataUpdate(this.dataSize);
            this.lastSend = System.currentTimeMillis();
        }
        try {
            // The socket's head type for the current chunk decides whether it is a JSON answer,
            // binary media data or a transfer-server login acknowledgement.
            int headType = channel.socket.getHeadType();
            if (headType == Const.NETVIEW_CLIENT_TO_CAMERA_CMD_PKT) {
                System.out.println("NetViewStream2 " + new String(data));
                // Each answer is a JSON array of objects with "A" as the answer code, "C" as the
                // result code and "P" as the payload.
                JSONArray objs = new JSONArray(new String(data));
                for (int i = 0; i < objs.length(); i++) {
                    JSONObject obj = objs.getJSONObject(i);
                    int answer = obj.getInt("A");
                    int code = obj.getInt("C");
                    switch (answer) {
                        case CameraProtocol200.QA_CODE_LOGIN:
                            if (code == 0) {
                                // login success
                                System.out.println("Login validate success");
                            } else {
                                //login fail
                                this.close();
                                LOG.info("Login validate unsuccess");
                            }
                            break;
                        case CameraProtocol200.QA_CODE_GET_CHANNEL_INFO: {
                            System.out.println(obj);
                            JSONArray array = obj.getJSONArray("P");
                            System.out.println(array.getJSONArray(0));

                            GetChannelsInfoResPacket pkt = new GetChannelsInfoResPacket();
                            try {
                                // A decode failure is only printed; the channel is still built
                                // from whatever the packet holds.
                                pkt.decode(array.getString(0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.selectedChannel = new VideoChannel();
                            this.selectedChannel.copyFromRespPkt(pkt);

                            if (sensorDataHandler != null) {
                                sensorDataHandler.onDataChannelReceived();
                            }

                            // Generation 1 means video only and generations 2 and 3 mean video and
                            // audio; any other value leaves avMode unchanged.
                            this.avGeneration = selectedChannel.getGeneration();
                            if (this.avGeneration == 1)
                                this.avMode = Const.AV_MODE_VIDEO_ONLY;
                            else if (this.avGeneration == 2 || this.avGeneration == 3)
                                this.avMode = Const.AV_MODE_VIDEO_AUDIO;
                            this.startReceiveVideo = true;
                            break;
                        }
                        case CameraProtocol200.QA_CODE_GET_WIFI_INFO: {
                            // This lock is the same one waitCommandCompletion holds while it
                            // checks for an early answer and registers its waiter, so an answer is
                            // either found early or delivered to the waiter.
                            synchronized (waitingCommand) {
                            WaitingItem waitItem = waitingCommand.get(CameraProtocol200.QA_CODE_GET_WIFI_INFO);
                            if (waitItem != null) {
                                waitItem.data = obj.getString("P").getBytes();
                                synchronized (waitItem.sync) {
                                    waitItem.sync.notifyAll();
                                }
                                // The two-argument remove deletes the entry only if it still maps
                                // to this waiter.
                                waitingCommand.remove(CameraProtocol200.QA_CODE_GET_WIFI_INFO, waitItem);
                            } else {
                                // An answer that comes before its waiter is kept for it.
                                waitItem = new WaitingItem();
                                waitItem.sync = new Object();
                                waitItem.data = obj.getString("P").getBytes();
                                waitingCommand.put(CameraProtocol200.QA_CODE_GET_WIFI_INFO, waitItem);
                            }
                            }
                            break;
                        }
                        case CameraProtocol200.QA_CODE_GET_SENSOR_DATA: {
                            try {
                                System.out.println("NetViewStream receive data: " + answer + " obj: " + obj);
                                JSONArray array = obj.getJSONArray("P");
                                // Each payload entry is an array of sensor id and integer value;
                                // unknown ids are skipped, and any failure ends processing of the
                                // remaining entries.
                                for (int llnum = 0; llnum < array.length(); llnum++) {
                                    JSONArray a2 = array.getJSONArray(llnum);
                                    if (a2.getInt(0) == CameraProtocol200.SENSOR_ID_TEMPERATURE) {
                                        // temperature
                                        TemperatureSensorData temperature = new TemperatureSensorData();
                                        temperature.temperature = a2.getInt(1);
                                        this.sensorDataHandler.sensorDataUpdate(temperature);
                                        System.out.println("ondatareceive temp: " + temperature.temperature);
                                    } else if (a2.getInt(0) == CameraProtocol200.SENSOR_ID_HUMIDITY) {
                                        // humdity
                                        HumiditySensorData humidity = new HumiditySensorData();
                                        humidity.humidity = a2.getInt(1);
                                        this.sensorDataHandler.sensorDataUpdate(humidity);
                                        System.out.println("ondatareceive humi: " + humidity.humidity);
                                    }
                                }
                            } catch (Exception ce) {
                                ce.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            } else if (headType == Const.NETVIEW_CLIENT_TO_CAMERA_DATA_PKT) {
                // The first byte of a data chunk is its media type: 1 is video and 2 is audio; any
                // other value is ignored.
                if (data[0] == 1) {
                    if (this.startReceiveVideo && (this.avMode == Const.AV_MODE_VIDEO_AUDIO || this.avMode == Const.AV_MODE_VIDEO_ONLY)) {
                        VideoData videoData = VideoProtocol
                                .parseVideoDataType201(data);

                        if (videoData.isHeader()) {
                            onHeaderReceived(videoData.getData());
                        } else {
                            FramePacket packet = null;
                            packet = VideoProtocol.parseFramePacket(videoData, this.avGeneration);
                            onFramePacketReceived(packet);
                        }
                    }
                } else if (data[0] == 2) {
                    // Audio is not gated by startReceiveVideo, but avMode stays unknown until a
                    // channel-info answer or setAvMode, so audio before that is dropped.
                    if (this.avMode == Const.AV_MODE_VIDEO_AUDIO || this.avMode == Const.AV_MODE_AUDIO_ONLY) {
                        FramePacket packet = AudioProtocol.parseFramePacket(AudioProtocol.parseAudioDataType201(data));
                        pipeline.doAudioFilter(packet);
                    }
                }
            } else if (headType == Const.NETVIEW_CLIENT_LOGIN_TRANSERVER_ACKPKT) {
                JSONArray objs = new JSONArray(new String(data));
                System.out.println("ondatareceive:" + objs);
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }
	}

    @Override
    public void exceptionCaught(Object obj, Throwable cause) {

    }

    protected void onFramePacketReceived(FramePacket packet) {
        pipeline.handleVideoData(packet);
    }

	protected void onHeaderReceived(byte[] data) {

    }

	@Override
	public void dataSunk(Object obj) throws Exception {
        // Audio packets come back from the pipeline as FramePacket and complete video frames as
        // VideoFrame; anything else is ignored.
        if (obj instanceof FramePacket) {
            FramePacket packet = (FramePacket) obj;
            synchronized (audioFrames) {
                audioFrames.put(packet.getFrameIndex(), packet);
            }
        } else if (obj instanceof VideoFrame) {
			VideoFrame frame = (VideoFrame) obj;
			synchronized (videoFrames) {
				// Pruning prefers dropFrames; only if it removed nothing are the oldest frames
				// removed until fewer than MAX_FRAME_NUM remain, leaving room for the new frame.
				if (videoFrames.size() > MAX_FRAME_NUM) {
					int removed = dropFrames();
                    if (removed == 0)
						for (;videoFrames.size() >= MAX_FRAME_NUM;) {
                            videoFrames.remove(videoFrames.firstKey());
                        }
                }
				videoFrames.put(frame.getFrameIndex(), frame);
			}
        }
	}

    /**
     * Walks the queued frames oldest first and removes the frame just before each key frame, so
     * every key frame is kept. Example: indices 1K,2,3,4K,5,6K lose 3 and 5. If nothing was
     * removed and the newest frame is not a key frame, that newest frame is removed instead.
     * Returns how many frames were removed.
     */
    protected int dropFrames() {
        VideoFrame [] vfs = videoFrames.values().toArray(new VideoFrame[0]);
        Integer last = null;
        boolean lastKeyFrame = false;
        int removed = 0;
        for (VideoFrame f : vfs) {
            if (f.isKeyFrame() && last != null) {
                videoFrames.remove(last);
                removed++;
            }
            last = f.getFrameIndex();
            lastKeyFrame = f.isKeyFrame();
        }
        if (removed == 0 && last != null && !lastKeyFrame) {
            videoFrames.remove(last);
            removed++;
        }
        return removed;
 	}

    public int getConnectMode() {
        return this.connectMode;
    }

    public int getAvMode() {
        return this.avMode;
    }

    public void setAvMode(int mode) {
        this.avMode = mode;
    }

    public int getAvGeneration() {
        return this.avGeneration;
    }

    @Override
    public boolean sendPTZCmd(boolean isVertical, int vDegree, boolean isHorizontal, int hDegree) {
        boolean res = false;
        // Each send method returns true once the bytes were handed to the channel without an
        // exception, not when the camera confirms them, and false with no channel.
        if (this.dataChannel != null) {
            try {
                byte[] data = CameraProtocol200.makePTZCmd(isVertical, vDegree, isHorizontal, hDegree);
                System.out.println(new JSONArray(new String(data)));
                this.dataChannel.send(data);
                res = true;
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public boolean sendSetNightLightCmd(int mode) {
        boolean res = false;
        if (this.dataChannel != null) {
            try {
                byte[] data = CameraProtocol200.makeSetSensorDataCmd(CameraProtocol200.SENSOR_ID_NIGHTLIGHT, mode);
                this.dataChannel.send(data);
                res = true;
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return res;
    }

    public boolean sendFlipCameraScreenCmd() {
        boolean res = false;
        if (this.dataChannel != null) {
            try {
                // A login command is sent ahead of the flip command on the same channel.
                this.dataChannel.send(CameraProtocol200.getLoginCmd(key, userId));
                byte[] data = CameraProtocol200.makeSetSensorDataCmd(CameraProtocol200.SENSOR_ID_FLIP_CAMERA_SCREEN, 0);
                this.dataChannel.send(data);
                res = true;
            } catch(Exception ce){
                ce.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public boolean sendGetTempAndHumiCmd() {
        boolean res = false;
        if (this.dataChannel != null) {
            try {
                this.dataChannel.send(CameraProtocol200.makeGetTHDataCmd());
                res = true;
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public boolean sendMoto1Cmd(int orientation, int ms) {
        boolean res = false;
        if (this.dataChannel != null) {
            try {
                this.dataChannel.send(CameraProtocol.makeMoto1Cmd(orientation, ms));
                res = true;
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public boolean sendMusicItemSelected(int itemId) {
        boolean res = false;
        if (this.dataChannel != null) {
            try {
                this.dataChannel.send(CameraProtocol.makePlayMusicCmd(itemId));
                res = true;
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return res;
    }

    private boolean tryPlayConnect() {
        try {
            // The current time in milliseconds is cast to int, which keeps only its low 32 bits.
            this.dataChannel.send(CameraProtocol200.getPlayCmd(this.key, (int)(Calendar.getInstance().getTimeInMillis()), this.userId,
                    1, this.ipaddr, this.port, true, true, true));
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Succeeds only when the first byte of the answer is 0; a timeout or any other exception is
     * logged with the given id and yields false.
     */
    protected boolean waitForSelectCommand(int i) {
        boolean suc = false;
        try {
            byte[] result = waitCommandCompletion(dataChannel, Const.CPT_VIDEO_SELECT);
            if (result[0] == 0) {
                LOG.info("Success");
                suc = true;
            }
            return suc;
        } catch (Exception e) {
            LOG.severe("Unable to select channel id " + i);
        }
        return false;
    }

    /**
     * An answer that came before this call is taken at once. The wait lasts up to 10 s, and a
     * timeout or interrupt with no data throws. An answer set before the wait begins is seen by the
     * data check, so no wait is made for it.
     */
    protected byte[] waitCommandCompletion(TransportChannel dataChannel, int cmd) throws ProtocolException {
        WaitingItem waitItem = new WaitingItem();
        waitItem.sync = new Object();
        waitItem.data = null;
        synchronized (waitingCommand) {
            WaitingItem early = waitingCommand.remove(cmd);
            if (early != null && early.data != null) {
                return early.data;
            }
            waitingCommand.put(cmd, waitItem);
        }
        synchronized (waitItem.sync) {
            try {
                // Only one wait is made, so a wakeup with data still null is treated as a timeout.
                if (waitItem.data == null)
                    waitItem.sync.wait(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (waitItem.data == null) {
            throw new ProtocolException("Operation timeout");
        } else {
            return waitItem.data;
        }
    }

    public void cameraStop() {

    }

    public VideoChannel getSelectedChannel()
    {
        return this.selectedChannel;
    }

    @Override
    public List<WifiInfo> getWifiInfoList() {
        List<WifiInfo> wifiInfo = null;
        try {
            this.dataChannel.send(CameraProtocol200.getLoginCmd(this.key, this.userId));
            this.dataChannel.send(CameraProtocol200.getWifiInfoCmd());
            byte[] data = this.waitCommandCompletion(this.dataChannel, CameraProtocol200.QA_CODE_GET_WIFI_INFO);
            wifiInfo = CameraProtocol200.readWifiInfo(data);
        }
        catch(Exception ce) {
            ce.printStackTrace();
            wifiInfo = new ArrayList<WifiInfo>();
        }
        return wifiInfo;
    }

    @Override
    public boolean configWifiInfo(String ssid, String password) {
        boolean suc = false;
        try {
            System.out.println("configWifiInfo: " + this.isNewProtocol);
            this.dataChannel.send(CameraProtocol200.getLoginCmd(this.key, this.userId));
            this.dataChannel.send(CameraProtocol200.getConfigWifiCmd(ssid, password));
            suc = true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return suc;
    }

    @Override
    public int getFrameNumber() {
        return this.frameNum;
    }

    @Override
    public int getAudioRecordFrameNumber() {
        return this.audioRecordFrameNum;
    }
}
