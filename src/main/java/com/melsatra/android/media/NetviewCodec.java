package com.melsatra.android.media;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The player's media codec: H.264 and AAC (ADTS) decoding in Java with jcodec; AAC encoding and
 * muxing through the ffmpeg program that the jave-nativebin package ships for this machine.
 */
public class NetviewCodec {

    /** One encoded picture: Annex-B H.264, whether it is a key frame, and its running number. */
    public static class H264EncodeResult {
        /**
         * Starts empty so a skipped encode still hands back an array.
         */
        public byte[] data = new byte[0];
        public boolean keyFrame;
        /**
         * Counts from 0 since h264EncInit.
         */
        public int curPacket;
    }

    /** The size and rate of the picture the phone sends as a camera. */
    static final int ENCODE_WIDTH = 320;
    static final int ENCODE_HEIGHT = 240;
    static final int ENCODE_FPS = 15;

    public static class AACDecodeResult {
        /** 16-bit little-endian PCM. */
        public byte[] data = new byte[0];
        public int samplerate;
        public int channel;
    }

    private H264Decoder h264Decoder;
    /**
     * Allocated once and rounded up to whole 16-pixel macroblocks; e.g. 640x360 gives 640x368.
     */
    private byte[][] h264Planes;
    private int width;
    private int height;

    private AACDecoder aacDecoder;

    private H264Encoder h264Encoder;
    private int encodedPictures;

    private Process aacEncoder;
    private final LinkedBlockingQueue<byte[]> aacEncoded = new LinkedBlockingQueue<byte[]>();

    /**
     * Must run before h264DecOneFrame, which otherwise returns -1.
     */
    public int h264DecInit(int width, int height) {
        this.width = width;
        this.height = height;
        h264Decoder = new H264Decoder();
        h264Planes = Picture.create((width + 15) & ~15, (height + 15) & ~15, ColorSpace.YUV420J).getData();
        return 0;
    }

    /**
     * Decodes one NAL with its start code; when a picture is complete it is written to rgb565 as
     * little-endian RGB_565 and a positive value is returned.
     */
    public int h264DecOneFrame(byte[] nal, int len, byte[] rgb565) {
        if (h264Decoder == null) {
            return -1;
        }
        try {
            // The picture is built in h264Planes and holds only until the next call.
            Picture yuv = h264Decoder.decodeFrame(ByteBuffer.wrap(nal, 0, len), h264Planes);
            // No complete picture yet; 0 means nothing was written to rgb565.
            if (yuv == null) {
                return 0;
            }
            Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
            byte[] px = rgb.getPlaneData(0);
            // The stride can exceed the requested width because of padding; the loops clip to the
            // size given to h264DecInit.
            int stride = rgb.getWidth();
            for (int y = 0; y < Math.min(height, rgb.getHeight()); y++) {
                for (int x = 0; x < Math.min(width, stride); x++) {
                    int i = (y * stride + x) * 3;
                    // jcodec keeps samples as signed bytes offset by -128; adding 128 gives 0 to
                    // 255.
                    int r = px[i] + 128;
                    int g = px[i + 1] + 128;
                    int b = px[i + 2] + 128;
                    // 5 bits red, 6 green, 5 blue; e.g. pure red 255,0,0 gives 0xF800 and white
                    // gives 0xFFFF.
                    int v = ((r & 0xf8) << 8) | ((g & 0xfc) << 3) | (b >> 3);
                    // Packed by width, not stride: rgb565 must hold width*height*2 bytes, e.g.
                    // 153600 for 320x240.
                    int o = (y * width + x) * 2;
                    // Low byte first, as little-endian RGB_565 needs.
                    rgb565[o] = (byte) v;
                    rgb565[o + 1] = (byte) (v >> 8);
                }
            }
            return 1;
        } catch (Exception e) {
            // Any decode error counts as no picture, so one bad NAL does not stop the stream.
            return 0;
        }
    }

    public int h264DecFinish() {
        // The planes are kept; only the decoder is dropped.
        h264Decoder = null;
        return 0;
    }

    /** An H.264 encoder for the phone's 320x240 preview, a key frame each second. */
    public int h264EncInit(int profile) {
        h264Encoder = H264Encoder.createH264Encoder();
        h264Encoder.setKeyInterval(ENCODE_FPS);
        encodedPictures = 0;
        return 0;
    }

    /** Encodes one NV21 preview frame into the result, which is returned. */
    public H264EncodeResult h264EncOneFrame(byte[] nv21, H264EncodeResult result) {
        // NV21 needs 320*240*3/2 = 115200 bytes; when short, null or not started, result comes
        // back unchanged with its earlier data.
        if (h264Encoder == null || nv21 == null || nv21.length < ENCODE_WIDTH * ENCODE_HEIGHT * 3 / 2) {
            return result;
        }
        Picture pic = Picture.create(ENCODE_WIDTH, ENCODE_HEIGHT, ColorSpace.YUV420J);
        byte[] y = pic.getPlaneData(0);
        byte[] u = pic.getPlaneData(1);
        byte[] v = pic.getPlaneData(2);
        int size = ENCODE_WIDTH * ENCODE_HEIGHT;
        for (int i = 0; i < size; i++) {
            // NV21 luma is unsigned; jcodec wants it offset by -128.
            y[i] = (byte) ((nv21[i] & 0xff) - 128);
        }
        // NV21 chroma follows the luma as interleaved V,U pairs, one per 2x2 block: 19200 pairs
        // here.
        for (int i = 0; i < size / 4; i++) {
            v[i] = (byte) ((nv21[size + 2 * i] & 0xff) - 128);
            u[i] = (byte) ((nv21[size + 2 * i + 1] & 0xff) - 128);
        }
        // Room for 230400 bytes, three times the luma size, for one encoded picture.
        EncodedFrame frame = h264Encoder.encodeFrame(pic, ByteBuffer.allocate(size * 3));
        ByteBuffer data = frame.getData();
        // Copied out so result does not share the encoder's buffer.
        result.data = new byte[data.remaining()];
        data.get(result.data);
        result.keyFrame = frame.isKeyFrame();
        // The value before counting up: the first picture is 0.
        result.curPacket = encodedPictures++;
        return result;
    }

    /** Nothing waits in the encoder: every picture comes out of h264EncOneFrame at once. */
    public H264EncodeResult h264EncRemaining(H264EncodeResult result) {
        return result;
    }

    public int h264EncFinish() {
        h264Encoder = null;
        return 0;
    }

    public int aacDecInit() {
        // The decoder is built from the first frame that has an ADTS header.
        aacDecoder = null;
        return 0;
    }

    /** Decodes one ADTS frame; the result always holds data, empty when nothing came out. */
    public int aacDecOneFrame(byte[] frame, AACDecodeResult out) {
        try {
            ADTSParser.Header header = ADTSParser.read(ByteBuffer.wrap(frame));
            // Not ADTS: -1 with empty data.
            if (header == null) {
                out.data = new byte[0];
                return -1;
            }
            out.samplerate = header.getSampleRate();
            // The ADTS channel configuration, e.g. 1 for mono and 2 for stereo.
            out.channel = header.getChanConfig();
            if (aacDecoder == null) {
                // Built once and reused for later frames until aacDecInit or aacDecFinish.
                aacDecoder = new AACDecoder(ByteBuffer.wrap(frame));
            }
            // 16384 bytes: 1024 samples of 2 bytes for up to 8 channels.
            AudioBuffer pcm = aacDecoder.decodeFrame(ByteBuffer.wrap(frame), ByteBuffer.allocate(1024 * 2 * 8));
            ByteBuffer data = pcm.getData();
            out.data = new byte[data.remaining()];
            data.get(out.data);
            // Swapped to little-endian as AACDecodeResult promises; a trailing odd byte is left as
            // it is.
            if (pcm.getFormat().isBigEndian()) {
                for (int i = 0; i + 1 < out.data.length; i += 2) {
                    byte t = out.data[i];
                    out.data[i] = out.data[i + 1];
                    out.data[i + 1] = t;
                }
            }
            return out.data.length;
        } catch (Exception e) {
            // Never leaves data from a previous call.
            out.data = new byte[0];
            return -1;
        }
    }

    public int aacDecFinish() {
        aacDecoder = null;
        return 0;
    }

    /** Starts an AAC-LC encoder for 16-bit PCM; its ADTS frames come out of aacEncOneFrame. */
    public int aacEncInit(int sampleRate, int channels) {
        // Stops any earlier ffmpeg and drops its queued frames.
        aacEncFinish();
        try {
            // Raw s16le PCM goes in on stdin and ADTS comes out on stdout; -flush_packets 1 writes
            // each frame at once. stderr is discarded so a full error pipe cannot stall ffmpeg.
            aacEncoder = new ProcessBuilder(ffmpegPath(), "-loglevel", "error", "-f", "s16le", "-ar",
                    String.valueOf(sampleRate), "-ac", String.valueOf(channels), "-i", "pipe:0", "-c:a", "aac",
                    "-b:a", "64k", "-f", "adts", "-flush_packets", "1", "pipe:1")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            e.printStackTrace();
            aacEncoder = null;
            return -1;
        }
        // Reading stdout blocks, so a separate thread splits it into frames.
        final InputStream adts = aacEncoder.getInputStream();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                DataInputStream in = new DataInputStream(adts);
                byte[] header = new byte[7];
                try {
                    while (true) {
                        in.readFully(header);
                        // The 13-bit ADTS frame length spans bytes 3 to 5 and includes the 7-byte
                        // header; e.g. bytes 00 2E 20 give 369.
                        int size = ((header[3] & 0x03) << 11) | ((header[4] & 0xff) << 3) | ((header[5] & 0xe0) >> 5);
                        // The header is copied to the front; the rest of the frame is read in
                        // after it.
                        byte[] frame = Arrays.copyOf(header, size);
                        in.readFully(frame, 7, size - 7);
                        aacEncoded.add(frame);
                    }
                } catch (IOException e) {
                    // the encoder has ended
                }
            }
        }, "aac-encoder");
        // A daemon thread, so it does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    /** Takes 1024 samples of PCM; returns the next ADTS frame, or an empty array while none is ready. */
    public byte[] aacEncOneFrame(byte[] pcm) {
        if (aacEncoder != null) {
            try {
                OutputStream in = aacEncoder.getOutputStream();
                in.write(pcm);
                // Flushed so the PCM reaches ffmpeg now instead of waiting in a buffer.
                in.flush();
            } catch (IOException e) {
                // A failed write is only printed; frames already queued are still returned.
                e.printStackTrace();
            }
        }
        // At most one frame per call, so frames that come faster than calls wait in the queue;
        // 1024 mono 16-bit samples are 2048 bytes.
        byte[] frame = aacEncoded.poll();
        return frame == null ? new byte[0] : frame;
    }

    public int aacEncFinish() {
        if (aacEncoder != null) {
            // ffmpeg's stdout closes, which ends the reader thread.
            aacEncoder.destroy();
            aacEncoder = null;
        }
        // Frames not yet taken are dropped so a new encoder does not hand back old audio.
        aacEncoded.clear();
        return 0;
    }

    /**
     * Runs ffmpeg with the given arguments (argv[0] is the program name) and waits for it. Options
     * that ffmpeg has since renamed or dropped are given in their current form.
     */
    public int runFFMPEG(String[] argv) {
        List<String> cmd = new ArrayList<String>();
        try {
            cmd.add(ffmpegPath());
            // ffmpeg never stops to ask before overwriting an output file.
            cmd.add("-y");
            // argv[0] is replaced by the real program path.
            for (int i = 1; i < argv.length; i++) {
                // -sameq takes no value, so dropping it alone keeps the remaining arguments
                // aligned.
                if (argv[i].equals("-sameq")) {
                    continue;
                }
                // -absf's value stays as the next argument.
                cmd.add(argv[i].equals("-absf") ? "-bsf:a" : argv[i]);
            }
            // inheritIO keeps ffmpeg's output from filling unread pipes; waitFor blocks and
            // returns its exit code, 0 on success.
            return new ProcessBuilder(cmd).inheritIO().start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            // Also -1 when the program cannot start or the wait is interrupted.
            return -1;
        }
    }

    /** The ffmpeg program for this machine's processor, copied out of its package once. */
    public static synchronized String ffmpegPath() throws IOException {
        String arch = System.getProperty("os.arch");
        // Any other processor gets the amd64 program.
        String name = arch.contains("aarch64") || arch.contains("arm64") ? "ffmpeg-aarch64" : "ffmpeg-amd64";
        File file = new File(System.getProperty("java.io.tmpdir"), "netviewcodec-" + name);
        // An existing executable file is reused without comparing it to the packaged one.
        if (!file.canExecute()) {
            // In the same directory so the move can be atomic and the final name never shows a
            // half-written file.
            File tmp = File.createTempFile("netviewcodec", ".tmp", file.getParentFile());
            try (InputStream in = NetviewCodec.class.getResourceAsStream("/ws/schild/jave/nativebin/" + name)) {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Made executable before the move, so the final name is runnable as soon as it exists.
            tmp.setExecutable(true);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        return file.getPath();
    }
}
