/*
 * Connects to one camera, decodes its H.264 video into a reused RGB565 bitmap and its AAC audio
 * into an AudioTrack, and reports every state change as a Handler message whose what field is one
 * of the STATUS_ codes. Callers bind a callback and handler, call init, then drive the session
 * through the controller from getPlayerController(): play connects on a background thread and
 * starts one video and one audio read thread, and stop tears everything down. The inner controller
 * also caches stream data since the last unit with NAL type 7 so that a recording can start there,
 * writes raw H.264/AAC files while recording, and muxes them with ffmpeg afterwards. Talk-back
 * reads the microphone, encodes AAC and sends it over the same stream. Thread coordination rests
 * on shared flags (isStoped, record_isRecording, isMute) and a monitor used only while waiting for
 * the data channel.
 */
package com.melsatra.android.media;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.belvenix.net.Const;
import com.belvenix.net.common.NVStreamInterf;
import com.belvenix.net.common.NetViewException;
import com.belvenix.net.common.NetViewStream;
import com.belvenix.net.common.NetViewStream2;
import com.belvenix.net.common.TransportChannel;
import com.belvenix.sensor.SensorDataHandler;
import com.belvenix.util.common.NetviewType;
import com.melsatra.android.media.NetviewCodec.AACDecodeResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Registered as the stream's SensorDataHandler, so sensor, SD-card, byte-count and channel events
 * arrive on the stream's threads and are forwarded to the handler.
 */
public class CameraPlayer implements SensorDataHandler{
    /**
     * Status codes used as Message.what; some messages also carry arg1/arg2 (width and height) or
     * an obj (sensor data, SD state, start time, byte count, FPS level).
     */
    public final static int STATUS_UNKNOWN              = 0;
    public final static int STATUS_NEW                  = 1;
    public final static int STATUS_INITED               = 2;
    public final static int STATUS_CONNECT_START        = 3;
    public final static int STATUS_CONNECT_FAIL         = 4;
    public final static int STATUS_CONNECT_SUCC         = 5;
    public final static int STATUS_VIDEO_DECODED        = 6;
    public final static int STATUS_MUTE                 = 7;
    public final static int STATUS_UNMUTE               = 8;
    public final static int STATUS_CONNECT_BROKEN       = 9;
    public final static int STATUS_STOPED               = 10;
    public final static int STATUS_TALKING_START        = 11;
    public final static int STATUS_TALKING_END          = 12;
    public final static int STATUS_RECORDING_START      = 13;
    public final static int STATUS_RECORDING_END        = 14;
    public final static int STATUS_RECORDING_COMPRESS_START = 15;
    public final static int STATUS_RECORDING_COMPRESS_END   = 16;
    public final static int STATUS_FPS_CHANGE           = 17;
    public final static int STATUS_SENSOR_UPDATE        = 18;
    public final static int STATUS_BINDED               = 19;
    public final static int STATUS_TCP_CONNECTION       = 20;
    public final static int STATUS_UDP_CONNECTION       = 21;
    public final static int STATUS_TRANSFER_CONNECTION  = 22;
    public final static int STATUS_DIMENSION_GOT        = 23;
    public final static int STATUS_SDCARD_STATE         = 24;
    public final static int STATUS_REPLAY_STARTTIME_FIX = 25;
    public final static int STATUS_UPDATE_REPLAYTIME    = 26;
    public final static int STATUS_CONUT_STREAMING_DATA = 27;
    public final static int STATUS_UPDATE_3GPLAYTIME    = 28;
    public final static int STATUS_TALKBACK_FLASH       = 29;
    public final static int STATUS_RECONNECT_TO_PLAY    = 30;
    
    private final String TAG = "CameraPlayer";
    /**
     * Set to the camera id by init.
     */
    public  String       PLAYER_NAME = "";
    
    // callbacks and handlers
    public PlayerCallbackInterf     callbackInterf = null;
    /**
     * When null, statusUpdate drops every message, so nothing is reported until bind supplies a
     * handler.
     */
    public Handler                  handler = null;
    
    // cameraNode and userCredentials
    private NVUserCredentials           userCredentials;
    public ClientCameraNode             cameraNode;
    public NVStreamInterf               nvStream;
    /**
     * Read by both read loops on every pass; play clears it and stop sets it before anything else
     * is torn down.
     */
    public boolean isStoped = false;
    /**
     * Set when sdStateUpdate has already reported an SD-card error, so that the failed connect
     * does not also report STATUS_CONNECT_FAIL.
     */
    private boolean hasHandledErrorMSG = false;
    
    // (reusable)pixel buffer for bitmap
    private byte[]     mPixel;
    private ByteBuffer buffer;
    private Bitmap     VideoBit;
    /**
     * True only for replay tasks; cleared on the first decoded frame, which then sends
     * STATUS_REPLAY_STARTTIME_FIX once.
     */
    public boolean    firstFrameFlag;
    /**
     * Decoded-frame count for the current video thread, reset to 0 when that thread starts;
     * videoFrameDecoded uses it to pick the thumbnail frame.
     */
    private int       frames = 0;
    /**
     * Whether the thumbnail has been taken; only leaving VoIP mode resets it.
     */
    private boolean   saved = false;
    
    private boolean VoIPOn = false;
    
    /**
     * Set by play from the channel generation and cleared when the matching read thread ends;
     * startRecording opens an output file only for a stream whose flag is true.
     */
    private boolean hasVideo;
    private boolean hasAudio;    
    public  int iTaskType; 
    public VideoTime iStartTime;
    public VideoTime iEndTime;
    public Thread videoReadThread;
    public Thread audioReadThread;
    
    public Thread audioWriteThread;
    /**
     * Monitor guarding channelReceived between startPlayer2, which waits, and
     * onDataChannelReceived, which notifies.
     */
    private Object sync = new Object();
    private boolean channelReceived = false;
    
    /**
     * Supplied by the stream through handlerTransportChannel; stopPlayer disconnects it only when
     * there is no stream to close.
     */
    private TransportChannel transChannel = null;
    
    private CameraPlayerControl playerControl = new CameraPlayerControl();
    
    /**
     * One codec instance shared by the video thread (H.264), the audio thread (AAC decode), the
     * talk thread (AAC encode) and ffmpeg muxing.
     */
    private NetviewCodec codec = new NetviewCodec();
    
    /**
     * The handler is still null here, so this STATUS_NEW message is dropped.
     */
    public CameraPlayer() {
        statusUpdate(STATUS_NEW);
    }
    
    /**
     * A null argument keeps the value already bound instead of clearing it.
     */
    public void bind(PlayerCallbackInterf callbackInterf, Handler handler) {
        if(callbackInterf != null)
            this.callbackInterf = callbackInterf;
        if(handler != null)
            this.handler = handler;
        statusUpdate(STATUS_BINDED);
    }
    
    /**
     * Must run before play, because play dereferences cameraNode and the connect methods use the
     * credentials and task type stored here.
     */
    public void init(ClientCameraNode cameraNode, NVUserCredentials userCredentials,
            int taskType, VideoTime iStartTime, VideoTime iEndTime) {
        this.PLAYER_NAME = cameraNode.cameraId;
        this.cameraNode = cameraNode;
        this.userCredentials = userCredentials;
        this.iTaskType = taskType;
        if(taskType == Const.TASK_TYPE_REPLAY){
            firstFrameFlag = true;
        } else {
            firstFrameFlag = false;
        }
        this.iStartTime = iStartTime;
        this.iEndTime = iEndTime;
        statusUpdate(STATUS_INITED);
    }
    
    /**
     * True while either read thread is still running; stop uses it to decide whether to interrupt
     * them.
     */
    public boolean isActive() {
        return (videoReadThread != null && videoReadThread.isAlive()) || (audioReadThread != null && audioReadThread.isAlive());
    }
    
    public PlayerControlInterf getPlayerController() {
        return playerControl;
    }

    /**
     * With no stream only the flag changes. Turning VoIP off allows a new thumbnail and re-sends
     * the channel dimensions so the view can size itself for video again.
     */
    public void changeVoIPMode(boolean on) {
        if(nvStream != null) {
            if(on) {
                nvStream.setAvMode(Const.AV_MODE_AUDIO_ONLY);
            }else{
                saved = false;
                nvStream.setAvMode(Const.AV_MODE_VIDEO_AUDIO);
                statusUpdate(STATUS_DIMENSION_GOT, nvStream.getSelectedChannel().getWidth(),
                        nvStream.getSelectedChannel().getHeight());
            }
        }
        VoIPOn = on;
    }
    
    public boolean isVoIPOn() {
        return VoIPOn;
    }
    
    public void close() {
        stopPlayer();
    }
    
    // open a connection to specific camera
    private boolean startPlayer() {
        // Runs on the thread started by play; a true result means nvStream, VideoBit, mPixel and
        // buffer are all ready for the read threads.
        try {
            Log.e(TAG, "startPlayer()");
            // The stream gets this player as its event handler, so sensor, SD-card and transport
            // callbacks start arriving while the constructor runs.
            nvStream = new NetViewStream(cameraNode.cameraId, userCredentials.getUsername(), userCredentials.getPassword(), 
                    iTaskType, iStartTime, iEndTime, this, cameraNode);
            statusUpdate(STATUS_DIMENSION_GOT, nvStream.getSelectedChannel().getWidth(),
                    nvStream.getSelectedChannel().getHeight());
            
            // Bitmap and pixel array are sized once per connection; for 640x480 the array holds
            // 640*480*2 = 614400 bytes, exactly one RGB_565 frame.
            VideoBit = Bitmap.createBitmap(nvStream.getSelectedChannel().getWidth(),
                    nvStream.getSelectedChannel().getHeight(), Config.RGB_565);
            mPixel = new byte[nvStream.getSelectedChannel().getWidth()* nvStream.getSelectedChannel().getHeight()*2];
            for (int i = 0; i < mPixel.length; i++)
                mPixel[i] = 0x00;
            buffer = ByteBuffer.wrap(mPixel);
            return true;
        } catch (NetViewException e) {
            e.printStackTrace();
            if(nvStream != null) {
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
     * This variant connects through NetViewStream2 and blocks on sync until onDataChannelReceived
     * notifies it, at most 10 seconds. Only after that does it read the channel dimensions.
     */
    private boolean startPlayer2(){
            // Taken by play for cameras whose ROM build number is above the local-play threshold,
            // and never for replay.
            try {
                Log.e(TAG, "startplayer2()");
                // a channel from an earlier play does not count for this one
                synchronized(sync){
                    channelReceived = false;
                }
                // onDataChannelReceived may fire during this constructor; that is why the flag is
                // reset beforehand and checked again before waiting.
                nvStream = new NetViewStream2(cameraNode.cameraId,
                        userCredentials.getUsername(), userCredentials.getPassword(),
                                                       iTaskType, iStartTime, iEndTime, this, cameraNode);
                // Waits only when the channel has not yet arrived; an interrupt is logged and the
                // result is decided by the flag check that follows.
                synchronized(sync){
                    try{
                      if (!channelReceived)
                          sync.wait(10000);
                    }catch(InterruptedException e){
                      e.printStackTrace();
                    }
                }
                // Turning a timeout into NetViewException sends it through the same cleanup as a
                // failed connect.
                if (!channelReceived)
                    throw new NetViewException("No channel from camera " + cameraNode.cameraId);
                statusUpdate(STATUS_DIMENSION_GOT, nvStream.getSelectedChannel().getWidth(),
                        nvStream.getSelectedChannel().getHeight());
                
                VideoBit = Bitmap.createBitmap(nvStream.getSelectedChannel().getWidth(),
                            nvStream.getSelectedChannel().getHeight(), Config.RGB_565);
                mPixel = new byte[nvStream.getSelectedChannel().getWidth()* nvStream.getSelectedChannel().getHeight()*2];
                for (int i = 0; i < mPixel.length; i++)
                     mPixel[i] = 0x00;
                buffer = ByteBuffer.wrap(mPixel);
                return true;
            } catch (NetViewException e) {
                e.printStackTrace();
                if(nvStream != null){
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
     * Does not stop the read threads itself; closing the stream makes their blocked reads fail,
     * which ends their loops.
     */
    private void stopPlayer() {
        // close the stream, or the transport channel if there is no stream
        System.out.println("cameraPlayer stopPlayer nvStream: " + nvStream);
        if(nvStream != null)
            try {
                nvStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        else if(transChannel != null)
            transChannel.disconnect();
    }
    
    // for periodically update video frame
    private void videoFrameDecoded() {
        // Runs on the video thread after each decoded frame; the same VideoBit is passed every
        // time, so receivers see it overwritten by later frames.
        if(callbackInterf != null) { // default callback interface
            // update Bitmap frame to callback interface
            if(saved == false && frames % 15 == 3) {
                // frames is incremented before this call, so the thumbnail is taken on the third
                // decoded frame (3 % 15 == 3), sent after STATUS_VIDEO_DECODED.
                saved = true;
                statusUpdate(STATUS_VIDEO_DECODED);
                callbackInterf.saveThumb(VideoBit);
            }
            callbackInterf.videoFrameUpdate(VideoBit);
        }
    }
    
    /**
     * Message.what is the status; arg1/arg2 and obj stay unset.
     */
    private void statusUpdate(int status) {
        if(handler != null) {
            Message msg = handler.obtainMessage(status);
            msg.sendToTarget();
        }
    }
    
    public void statusUpdate(int status, Object obj) {
        if(handler != null) {
            Message msg = handler.obtainMessage(status, obj);
            msg.sendToTarget();
        }
    }
    
    private void statusUpdate(int status, int w, int h) {
        if(handler != null) {
            Message msg = handler.obtainMessage(status, w, h);
            msg.sendToTarget();
        }
    }

    @Override
    public void sensorDataUpdate(Object sensorData) {
        statusUpdate(STATUS_SENSOR_UPDATE, sensorData);
    }
    
    @Override
    public void sdStateUpdate(byte[] listStr){
        // The first byte selects the event: 0x17 carries a long from the bytes after it, reported
        // as the replay start time; 0x01 carries one state byte.
        int cmdType = listStr[0];
        if(cmdType == 0x17) {
            long t = NetviewType.bytes2long(listStr, 1);
            statusUpdate(STATUS_REPLAY_STARTTIME_FIX, t);
        } else if(cmdType == 0x01){
            // A state other than 1 is reported and marks the error as handled so that a failing
            // play does not send a second, generic failure.
            int sdState = listStr[1];
            Log.e(TAG, "state: " + sdState);
            if(sdState != 1){
                hasHandledErrorMSG = true;
                statusUpdate(STATUS_SDCARD_STATE, sdState);
            }
        }
    }

    @Override
    public void countDataUpdate(long data) {
        statusUpdate(STATUS_CONUT_STREAMING_DATA, data);
    }

    @Override
    public void onDataChannelReceived() {
        Log.e(TAG, "received channel data");
        // Sets the flag under the monitor and wakes startPlayer2; if it arrives before the wait,
        // the flag alone lets startPlayer2 skip waiting.
        synchronized (sync) {
            channelReceived = true;
            sync.notify();
        }
    }

    @Override
    public void handlerTransportChannel(TransportChannel transChannel){
        // Only kept so stopPlayer can disconnect it when no stream was created.
        this.transChannel = transChannel;
    }
    
    /**
     * The controller returned by getPlayerController; it owns the read, record and talk threads
     * and the state they share with the outer player.
     */
    class CameraPlayerControl implements PlayerControlInterf {
        @Override
        public void play() {
            // Cleared here so read threads started by this play are not ended at once by a flag
            // left over from an earlier stop.
            isStoped = false;
            // Connecting blocks (up to 10 seconds in startPlayer2), so it runs off the caller's
            // thread.
            Thread thread =new Thread(new Runnable() {
                @Override
                public void run() {
                    statusUpdate(STATUS_CONNECT_START);
                    
                    boolean rt;
                    // The newer path needs both a recent camera ROM and a non-replay task; every
                    // other case uses the original connect path.
                    if(NVBusinessUtil.getCameraRomBuildNum(cameraNode.romVersion) > Const.SUPPORT_LOCAL_PLAY_ROM_NUMBER
                            && iTaskType != Const.TASK_TYPE_REPLAY) {
                        rt = startPlayer2();
                    } else {
                        rt = startPlayer();
                    }
                    if (rt) {
                        statusUpdate(STATUS_CONNECT_SUCC);
                        if(iTaskType == Const.TASK_TYPE_LIVING
                            || iTaskType == Const.TASK_TYPE_REPLAY) {
                            // Generation 1 means video only and 2 or 3 video with audio; any other
                            // value leaves hasVideo and hasAudio as they were.
                            int generation = nvStream.getSelectedChannel().getGeneration();
                            if(generation == 1) {
                                // only support video
                                hasVideo = true;
                                hasAudio = false;
                            } else if(generation == 2 || generation == 3) {
                                // support both video and audio
                                hasVideo = true;
                                hasAudio = true;
                            }
                            // Both read threads start whenever the task is live or replay,
                            // whatever hasAudio says.
                            openReadVideo();
                            openReadAudio();
                        }
                    } else {
                        // An SD-card error reported by sdStateUpdate replaces the generic failure;
                        // the flag is then reset so the next attempt reports normally.
                        if(!hasHandledErrorMSG)
                            statusUpdate(STATUS_CONNECT_FAIL);
                        hasHandledErrorMSG = false;
                    }
                    System.out.println("camera player main thread finish..");
                }
            });
            thread.start();
        }

        @Override
        public void pause() {
        }

        /**
         * Talking and recording are always closed; threads are interrupted only while a read
         * thread is alive. The stream is always closed, which also ends any blocked reads.
         */
        @Override
        public void stop() {
            // Set first so both read loops stop on their next check even if the interrupts below
            // are skipped.
            isStoped = true;
            closeTalking();
            closeRecording();
            // When neither read thread is alive, nothing is interrupted.
            if(isActive()) {
                closeReadVideo();
                closeReadAudio();
            }
            // Closing the stream after the interrupts makes any read still blocked in the stream
            // fail.
            stopPlayer();
            statusUpdate(STATUS_STOPED);
        }
        
        /**
         * Frame numbers from the stream at the start and end of the cached or recorded data;
         * doRecordCompress treats their differences as milliseconds.
         */
        private int videoRecordStartTime = 0;
        private int audioRecordStartTime = 0;
        private int videoRecordStopTime = 0;
        private int audioRecordStopTime = 0;
        
        /**
         * Decoded frames since the last cache reset, carried on while recording; used to compute
         * the recorded frame rate.
         */
        private int videoRecordNum = 0;
        /**
         * Pre-roll caches filled while not recording; each NAL type 7 unit clears both, so they
         * always begin at the latest such unit.
         */
        private byte[] videoCached;
        private byte[] audioCached;
        private int audioCachedLen = 0;
        /**
         * The loop reads socket chunks, splits them into NAL units on 00 00 00 01 start codes, and
         * decodes each complete unit into mPixel.
         */
        private void openReadVideo() {
            if(nvStream == null) return;
            videoReadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The first start code only opens the first unit; nothing before it is
                    // decoded.
                    boolean bFirst = true;
                    // While true, units are discarded until one with NAL type 7 arrives, so
                    // decoding and caching start at such a unit.
                    boolean bFindPPS = true;
                    
                    fps = 0.0f;
                    frames = 0;
                    int  NalBufUsed=0;
                    int  SockBufUsed=0;
                    // Holds one NAL unit; starts at 163840 bytes and doubles whenever MergeBuffer
                    // cannot copy into it.
                    byte[] NalBuf  = new byte[1024*8*5*4];
                    byte[] SockBuf = new byte[1024*2];

                    // 2,000,000 bytes of video and 1,000,000 of audio; data that would overflow is
                    // dropped instead of cached.
                    videoCached = new byte[1000000*2];
                    audioCached = new byte[1000000];
                    // for FPS
                    long last = System.currentTimeMillis();
                    long start = last;
                    
                    int frameDecoded = 0;
                    int lastFrameDecoded = 0;
                    int bytesRead;
                    int rt;
                    
                    // Ends on interrupt, stop, a read exception or a non-positive read; exceptions
                    // while processing data are only logged.
                    while(!Thread.currentThread().isInterrupted() && !isStoped) {
                        try {
                            // At most 2048 bytes per read; a unit may span many reads and one read
                            // may hold several units.
                            bytesRead = nvStream.read(SockBuf, 0, 1024*2);
                        } catch (Exception e) {
                            break;
                        }
                        try {
                            if (bytesRead>0) 
                            {
                                // SockBufUsed tracks how much of this chunk has been handed to
                                // MergeBuffer.
                                SockBufUsed = 0;
                                
                                while( (bytesRead  - SockBufUsed)>0 )
                                {
                                    // MergeBuffer stops right after a start code, so the chunk is
                                    // consumed in pieces and the mTrans check runs once per start
                                    // code found.
                                    rt= MergeBuffer(NalBuf, NalBufUsed, SockBuf, SockBufUsed, bytesRead  - SockBufUsed);
                                    // a unit that fills NalBuf gets a buffer twice the size
                                    if (rt == 0)
                                        NalBuf = java.util.Arrays.copyOf(NalBuf, NalBuf.length * 2);
                                    
                                    // The same count advances both offsets because every consumed
                                    // socket byte was appended to NalBuf.
                                    NalBufUsed += rt;
                                    SockBufUsed += rt;
                                    
                                    // mTrans is set to -1 at once, so this body runs exactly once
                                    // per detected start code.
                                    while( mTrans == 1)
                                    {
                                        mTrans = -1;
                                        if (bFirst==true) // the first start flag
                                        {
                                            bFirst = false;
                                        }
                                        else  // a complete NAL data, include 0x00000001 trail.
                                        {
                                            // NalBuf[4] is the header byte after the leading start
                                            // code; its low five bits are the NAL unit type.
                                            if(bFindPPS==true) 
                                            {
                                                if( (NalBuf[4]&0x1f) == 7 )
                                                {
                                                    bFindPPS = false;
                                                }
                                                else 
                                                {
                                                    // Non-type-7 units seen before the first type 7 are
                                                    // dropped by resetting the buffer to just a start
                                                    // code.
                                                    NalBuf[0]=0x00;
                                                    NalBuf[1]=0x00;
                                                    NalBuf[2]=0x00;
                                                    NalBuf[3]=0x01;
                                                    NalBufUsed= 4;
                                                    break;
                                                }
                                            }
                                            
                                            // recording video
                                            if(record_isRecording) {
                                                try {
                                                    // NalBufUsed - 4 leaves off the trailing start code,
                                                    // which becomes the start of the next unit.
                                                    videoOutputStream.write(NalBuf,  0,  NalBufUsed - 4);
                                                    videoRecordStopTime = nvStream.getFrameNumber();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // Each type 7 unit restarts the pre-roll so a
                                                // recording begins at a decodable point, with audio
                                                // cached from the same moment.
                                                if( (NalBuf[4]&0x1f) == 7 ){ // A new group of video frame, clear audioCached and videoCached
                                                    videoCachedLen = 0;
                                                    audioCachedLen = 0;
                                                    videoRecordStartTime = nvStream.getFrameNumber();
                                                    audioRecordStartTime = nvStream.getAudioRecordFrameNumber();
                                                    videoRecordNum=0;
                                                }
                                                // Units that would overflow the 2,000,000-byte cache
                                                // are skipped rather than truncated.
                                                if(NalBufUsed - 4 > 0
                                                        && videoCachedLen + (NalBufUsed - 4) <= videoCached.length) {
                                                    System.arraycopy(NalBuf, 0, videoCached, videoCachedLen, NalBufUsed-4);
                                                    videoCachedLen += NalBufUsed - 4;
                                                }
                                            }
                                            
                                            // The decoder is (re)initialised at the first unit
                                            // reaching this point and that unit is not decoded;
                                            // decoding starts with the next unit.
                                            if(isVideoInited == false) {
                                                codec.h264DecFinish();
                                                if(codec.h264DecInit(
                                                        nvStream.getSelectedChannel().getWidth(), 
                                                        nvStream.getSelectedChannel().getHeight()
                                                       ) == 0 )
                                                    isVideoInited = true;
                                                NalBuf[0] = 0x00;
                                                NalBuf[1] = 0x00;
                                                NalBuf[2] = 0x00;
                                                NalBuf[3] = 0x01;
                                                NalBufUsed = 4;
                                                break; // wait for I frame to initialize h264 decoder
                                            }
                                            
                                            // A positive result means a full frame was written
                                            // into mPixel.
                                            rt = codec.h264DecOneFrame(NalBuf, NalBufUsed-4, mPixel);
                                            if(rt>0) {
                                                if(firstFrameFlag) {
                                                    firstFrameFlag = false;
                                                    Log.e(TAG, "iTaskType: " + iTaskType);
                                                    if(iTaskType == Const.TASK_TYPE_REPLAY){
                                                        statusUpdate(STATUS_REPLAY_STARTTIME_FIX);
                                                    }
                                                }
                                                
                                                videoRecordNum++;
                                                frameDecoded++;
                                                frames++;
                                                // copyPixelsFromBuffer advances buffer's position by
                                                // a whole frame; resetting it to 0 lets the next
                                                // frame be copied, since an exhausted buffer would
                                                // make that copy throw.
                                                VideoBit.copyPixelsFromBuffer(buffer);
                                                buffer.position(0);
                                                videoFrameDecoded();
                                            }
                                        
                                            // statistics FPS
                                            long now = System.currentTimeMillis();
                                            // Recomputed about once per second. Example: 24 frames
                                            // in 1200 ms give fps = 24 / 1200 * 1000 = 20; against
                                            // a channel rate of 25, per = 0.8, which is level 3.
                                            if(now - last > 1000) {
                                                fps = (float) (frameDecoded - lastFrameDecoded) / (now - last + 0.0f) * 1000;
                                                // Level 0 when almost nothing decodes (per ≤ 0.001),
                                                // 1 below one third, 2 below two thirds, 3
                                                // otherwise; only a change of level is reported.
                                                int currLevel =  0;
                                                double per = fps / nvStream.getSelectedChannel().getFramerate();
                                                if(per > 0.001) currLevel ++;
                                                if(per >= 0.333) currLevel ++;
                                                if(per >= 0.667) currLevel ++;
                                                Log.i("Decode", String.format("frame decoded: %s fps: %.2f level:%d", frameDecoded, fps, currLevel));
                                                if(lastLevel != currLevel)
                                                    statusUpdate(STATUS_FPS_CHANGE, currLevel);
                                                lastLevel = currLevel;
                                                lastFrameDecoded = frameDecoded;
                                                last = System.currentTimeMillis();
                                            }    
                                        }
                                        // Whatever happened to the unit, the buffer restarts
                                        // holding the start code just found, which leads the next
                                        // unit.
                                        NalBuf[0]=0x00;
                                        NalBuf[1]=0x00;
                                        NalBuf[2]=0x00;
                                        NalBuf[3]=0x01;
                                        NalBufUsed = 4;
                                    }
                                }
                            } 
                            else 
                            {
                                // A read of zero or fewer bytes ends the video thread.
                                System.out.println("Error occurs when reading video stream");
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Decoder and flags are reset so the next play initialises a fresh decoder and
                    // startRecording skips the video file.
                    codec.h264DecFinish();
                    isVideoInited = false;
                    hasVideo = false;
                    System.out.println("camera player video thread finish..");
                }
            });
            videoReadThread.start();
        }
        
        /**
         * Only signals the thread; its loop may still be blocked in a read until the stream is
         * closed.
         */
        private void closeReadVideo() {
            if(videoReadThread != null)
                videoReadThread.interrupt();
        }
        
        /**
         * The first audio frame sets up the AudioTrack; every later frame is recorded or cached,
         * decoded, and played unless muted.
         */
        private void openReadAudio() {
            if(nvStream == null) return;
            audioReadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int res;
                    // Holds one encoded audio frame as returned by readAudioFrame; res is its
                    // length.
                    byte[] audioData = new byte[10000];
                    track = null;
                    
                    // reset the AAC decoder
                    codec.aacDecFinish();
                    // Finishing before init gives each play a fresh AAC decoder, even if a
                    // previous thread left one open.
                    codec.aacDecInit();
                    
                    // Checks the thread's own interrupt flag through the field, so it stops as
                    // soon as closeReadAudio interrupts it or stop sets isStoped.
                    while(!audioReadThread.isInterrupted() && !isStoped) {                                
                        try {
                            if(isTrackInited){
                                    // audio track exists, so just  read the audio data.
                                    res = nvStream.readAudioFrame(audioData);
                                    if(res > 0){  // audio decode
                                        // While recording, encoded frames go straight to the audio
                                        // file and the stop frame number is updated for syncing.
                                        if(record_isRecording) {
                                            try {
                                                audioOutputStream.write(audioData, 0, res);
                                                audioRecordStopTime = nvStream.getAudioRecordFrameNumber();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else { // If there are no new I frame, audio data continue to cache ,but don't write to file.
                                            // Frames that would overflow the 1,000,000-byte cache
                                            // are dropped; the video thread empties the cache at
                                            // each type 7 unit.
                                            if (res > 0 && audioCached != null
                                                    && res <= audioData.length
                                                    && audioCachedLen + res <= audioCached.length) {
                                                System.arraycopy(audioData, 0, audioCached, audioCachedLen, res);
                                                audioCachedLen += res;
                                            }
                                        }
                                        byte[] aacFrame = NetviewType.subarray(audioData, 0, res);
                                        AACDecodeResult aacdecodeinfo = new AACDecodeResult();
                                        codec.aacDecOneFrame(aacFrame, aacdecodeinfo);
                                        // Muting only skips playback; recording and caching carry
                                        // on.
                                        if(aacdecodeinfo.data.length > 0 && isMute == false) {
                                            track.write(aacdecodeinfo.data, 0, aacdecodeinfo.data.length);
                                        }
                                    }
                            } else {
                                    // This first frame is decoded only to learn sample rate and
                                    // channel count; its audio is neither played, cached nor
                                    // recorded.
                                    res = nvStream.readAudioFrame(audioData);
                                    if(res > 0){  // init audio track
                                        byte[] aacFrame = NetviewType.subarray(audioData, 0, res);
                                        AACDecodeResult aacdecodeinfo = new AACDecodeResult();
                                        int res_aac = codec.aacDecOneFrame(aacFrame, aacdecodeinfo);
                                        Log.d("aacdecodeinfo", "res:"+res_aac +
                                            " samplerate:"+aacdecodeinfo.samplerate +
                                            " channel:"+aacdecodeinfo.channel);
                                        // Two channels use stereo; any other count falls back to
                                        // mono.
                                        int channelValue;
                                        if(aacdecodeinfo.channel == 2)
                                            channelValue = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
                                        else
                                            channelValue = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                                        // The track uses the smallest buffer the platform allows
                                        // for this rate and format, 16-bit PCM in streaming mode.
                                        int minBufSize = AudioTrack.getMinBufferSize(aacdecodeinfo.samplerate,
                                                channelValue, AudioFormat.ENCODING_PCM_16BIT);
                                        track = new AudioTrack(AudioManager.STREAM_MUSIC, aacdecodeinfo.samplerate,
                                                    channelValue, AudioFormat.ENCODING_PCM_16BIT,
                                                    minBufSize, AudioTrack.MODE_STREAM);
                                        // Later frames take the other branch and write to this
                                        // track.
                                        isTrackInited = true;
                                        track.play();
                                    }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Decoder and track are released on exit so the next play sets up a new track
                    // for whatever format the stream then has.
                    codec.aacDecFinish();
                    
                    if(track != null) {
                        track.stop();
                        track.release();
                        track = null;
                    }
                    isTrackInited = false;
                    hasAudio = false;
                    System.out.println("camera player audio thread finish..");
                }
            });
            audioReadThread.start();
        }
        
        private void closeReadAudio() {
            if(audioReadThread != null)
                audioReadThread.interrupt();
        }
        
        @Override
        public void mute() {
            // Read by the audio thread on each frame; the status message lets the UI reflect the
            // change.
            isMute = true;
            statusUpdate(STATUS_MUTE);
        }

        @Override
        public void unmute() {
            isMute = false;
            statusUpdate(STATUS_UNMUTE);
        }
        
        // ------------------- audio/video recording ----------------------------
        private boolean record_isRecording = false;
        /**
         * Open only between startRecording and closeRecording; the read threads write to them
         * while record_isRecording is true.
         */
        private FileOutputStream videoOutputStream;
        private FileOutputStream audioOutputStream;
        private String record_targetPath;
        private String record_videoSrcPath;
        private String record_audioSrcPath;
        
        @Override
        public void setRecordPath(String targetPath, String h264SrcPath, String aacSrcPath) {
            // Must be set before startRecording, which opens the two source files, and before
            // doRecordCompress, which muxes them into the target.
            this.record_targetPath = targetPath;
            this.record_videoSrcPath = h264SrcPath;
            this.record_audioSrcPath = aacSrcPath;
        }
        
        @Override
        public void startRecording() {
            // A second call while recording does nothing.
            if(record_isRecording == false) {
                statusUpdate(STATUS_RECORDING_START);
                // Each file begins with the cached pre-roll, so the video file starts at the last
                // NAL type 7 unit and the audio file at the same point.
                if(hasVideo) {
                    try {
                        videoOutputStream  = new FileOutputStream(record_videoSrcPath);
                        videoOutputStream.write(videoCached, 0, videoCachedLen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } 
                }
                if(hasAudio) {
                    try {
                        audioOutputStream = new FileOutputStream(record_audioSrcPath);
                        audioOutputStream.write(audioCached, 0, audioCachedLen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } 
                }
                // Set only after the pre-roll is written, so the read threads append after it.
                record_isRecording = true;
            }
        }

        @Override
        public void stopRecording() {
            // Files are closed first so ffmpeg sees complete input; muxing runs on its own thread
            // because it can take a long time.
            closeRecording();
            statusUpdate(STATUS_RECORDING_END);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doRecordCompress();
                }
            });
            thread.start();
        }
        
        private void closeRecording() {
            // Only acts while recording; also called from stop, where it closes the files without
            // muxing them.
            if(record_isRecording) {
                record_isRecording = false;
                try {
                    if(videoOutputStream != null)
                        videoOutputStream.close();
                    videoOutputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(audioOutputStream != null)
                        audioOutputStream.close();
                    audioOutputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Runs on its own thread started by stopRecording and reports start and end as status
         * messages even when nothing is muxed.
         */
        private void doRecordCompress() {
            statusUpdate(STATUS_RECORDING_COMPRESS_START);
            String[] ffmpegArgs=null;
            boolean audioFlag = false;
            // The channel's nominal rate is used when only video was recorded.
            String frameRate = String.valueOf(nvStream.getSelectedChannel().getFramerate());
            // A source counts as present only if its file exists and available() reports data.
            File f = new File(record_audioSrcPath);
            if (f.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(f);
                    if (fis != null && fis.available() > 0) {
                        audioFlag = true;
                    }
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            boolean videoFlag = false;
            f = new File(record_videoSrcPath);
            if (f.exists()) {
                FileInputStream fis;
                try {
                    fis = new FileInputStream(f);
                    if (fis != null) {
                        if (fis.available() > 0)
                            videoFlag = true;
                        fis.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // With both streams, the frame rate is measured: 250 frames over a frame-number span
            // of 10000 give 250 / (10000 / 1000.0) = 25.
            if (audioFlag && videoFlag) {
                frameRate = String.valueOf((int) (videoRecordNum/((videoRecordStopTime-videoRecordStartTime)/1000.0)));
                // The stream that started later is delayed by the start difference: a difference
                // of 2345 becomes "00:00:02.345" in front of that input.
                if (videoRecordStartTime > audioRecordStartTime) {
                    int delta = videoRecordStartTime-audioRecordStartTime;
                    int second = delta/1000;
                    if (second > 10) {
                        second=9;
                    }
                    String itsoffset = String.format("00:00:%02d.%03d", second, delta % 1000);
                    // -itsoffset applies to the next -i, here the video; the audio bitstream
                    // filter turns ADTS AAC into the form the output needs, and both streams are
                    // copied without re-encoding.
                    ffmpegArgs = new String[] {
                        "ffmpeg",
                        "-r",frameRate,
                        "-itsoffset", itsoffset,
                        "-i", record_videoSrcPath,
                        "-i", record_audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        record_targetPath
                    };
                } else if (audioRecordStartTime > videoRecordStartTime) {
                    // Audio started later, so the offset is placed before the audio input instead.
                    int delta = audioRecordStartTime-videoRecordStartTime;
                    int second = delta/1000;
                    if (second > 10) {
                        second=9;
                    }
                    String itsoffset = String.format("00:00:%02d.%03d", second, delta % 1000);
                    ffmpegArgs = new String[] {
                        "ffmpeg",
                        "-r", frameRate,
                        "-i", record_videoSrcPath,
                        "-itsoffset", itsoffset,
                        "-i", record_audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        record_targetPath
                    };
                } else {
                    // Equal start numbers need no offset.
                    ffmpegArgs = new String[] {
                        "ffmpeg",
                        "-r", frameRate,
                        "-i", record_videoSrcPath,
                        "-i", record_audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        "-sameq",
                        record_targetPath
                    };
                }
            }else if(videoFlag){ 
                // Video without audio is copied at the nominal channel rate; audio alone leaves
                // ffmpegArgs null and nothing is muxed.
                ffmpegArgs = new String[] {
                        "ffmpeg",
                        "-r", frameRate,
                        "-i", record_videoSrcPath,
                        "-vcodec", "copy",
                        "-sameq",
                        record_targetPath
                };
            } 
            // Runs synchronously on this thread through the codec's ffmpeg entry point.
            if(ffmpegArgs!=null)
                codec.runFFMPEG(ffmpegArgs);
            statusUpdate(STATUS_RECORDING_COMPRESS_END);
        }
        
        // ------------------- audio talking -----------------------------------
        private static final int RECORDER_SAMPLERATE = 32000;
        /**
         * Mic capture is 32000 Hz, mono, 16-bit, matching the encoder set up in the talk thread.
         */
        private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
        private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

        private boolean talk_isTalking = false;
        private boolean isSendingTalkAudio = false;
        private AudioRecord recorder = null;
        
        @Override
        public void startTalking() {
            if(talk_isTalking == false) {
                statusUpdate(STATUS_TALKING_START);
                // The recorder uses the minimum buffer size for this format.
                int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 
                        RECORDER_SAMPLERATE, RECORDER_CHANNELS,RECORDER_AUDIO_ENCODING, bufferSize);
                recorder.startRecording();
                // Both flags go on before the thread starts, so its first pass already reads from
                // the mic.
                isSendingTalkAudio = true;
                talk_isTalking = true;

                audioWriteThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int res;
                        byte[] data = new byte[10000];

                        // Finishing before init gives each talk session a fresh encoder.
                        codec.aacEncFinish();
                        codec.aacEncInit(32000, 1);
                        
                        while(!audioWriteThread.isInterrupted()) {
                            // Skips the pass without reading while sending is off.
                            if(!isSendingTalkAudio)
                                continue;
                            // 2048 bytes hold 1024 mono 16-bit samples, the sample count of one
                            // AAC frame.
                            res = recorder.read(data, 0, 2048);
                            if(res <= 0 )  continue;
                            // Always passes 2048 bytes to the encoder.
                            byte[] rawframe = NetviewType.subarray(data, 0, 2048);
                            byte[] out = codec.aacEncOneFrame(rawframe);

                            try {
                                // Empty encoder output is not sent; sending needs a connected
                                // stream.
                                if (out.length > 0 && nvStream != null) 
                                    nvStream.sendAudioFrame(out, out.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A send failure ends the talk thread; talk_isTalking stays true
                                // until closeTalking.
                                break;
                            }
                        }
                        // Runs after an interrupt or a send failure.
                        codec.aacEncFinish();
                    }
                });
                audioWriteThread.start();
            }
        }

        @Override
        public void stopTalking() {
            closeTalking();
            statusUpdate(STATUS_TALKING_END);
        }
        
        private void closeTalking() {
            // Does nothing unless talking, so stop can always call it.
            if(talk_isTalking) {
                talk_isTalking = false;
                // The thread is interrupted first, then the recorder is stopped and released.
                audioWriteThread.interrupt();
                recorder.stop();
                recorder.release();
                recorder = null;
                isSendingTalkAudio = false;
            }
        }
        
        // ----------------- audio ---------------------
        private boolean  isTrackInited = false;
        /**
         * Written by mute/unmute, read by the audio thread before each track write.
         */
        private boolean  isMute = false;
        
        /**
         * Created and released only by the audio thread.
         */
        private AudioTrack track = null;
        
        // ------------------ video -------------------------
        private int lastLevel;
        /**
         * Frames per second over the last measuring interval, recomputed by the video thread.
         */
        private float fps   = 0.0f;
        /**
         * Bytes of pre-roll video in videoCached; reset at each type 7 unit while not recording.
         */
        private int   videoCachedLen = 0;
        /**
         * Cleared when the video thread ends so the next play initialises the decoder again.
         */
        private boolean isVideoInited = false;
        
        /**
         * Rolling window of the last four bytes copied; equal to 1 right after 00 00 00 01. The
         * odd start value cannot match until four real bytes have been shifted in.
         */
        private int   mTrans = 0x0f0f0f0f;
        /**
         * Copies bytes from SockBuf into NalBuf until just after a start code or until the chunk
         * ends, and returns the count copied. Example: with 7 bytes AA BB 00 00 00 01 CC
         * remaining, it copies six and returns 6, and mTrans becomes 1.
         */
        private int MergeBuffer(byte[] NalBuf, int NalBufUsed,
                      byte[] SockBuf, int SockBufUsed, int SockRemain)
        {
            int  i     = 0;
            byte Temp  = 0x00;

            // i counts the bytes copied; the start code's last byte is counted by the i++ before
            // the break.
            for( i=0; i<SockRemain; i++)
            {
                Temp = SockBuf[i+SockBufUsed];
                // Keeps at least 20 bytes of headroom; when NalBuf is already that full it copies
                // nothing and returns 0, which makes the caller double NalBuf.
                if(i+NalBufUsed<NalBuf.length-20) {
                    NalBuf[i+NalBufUsed] = Temp;
                    // Shifts the new byte into the low eight bits and drops the oldest of the
                    // four.
                    mTrans <<= 8;
                    mTrans  |= Temp;
                    if(mTrans == 0x00000001)
                    {i++; break;}
                } else {
                    break;
                }    
            }

            // The caller adds this to both NalBufUsed and SockBufUsed.
            return i;        
        }
    }
}
