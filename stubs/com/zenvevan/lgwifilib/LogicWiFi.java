// Stand-in for LogicWiFi of the vendor's Wi-Fi camera link library, which can't be had, and for the
// drone it talks to, a device this machine lacks. It does a link's work over UDP with a drone at
// the address of the system properties taltemex.drone.host (default 127.0.0.1) and
// taltemex.drone.port (default 40400): a heartbeat about once a second, control bytes sent as
// datagrams, each datagram back handed to the parameters listener, connected from the first one
// until 3 s pass without one. The drone's camera is missing too, so while connected the stream is
// a plain mid-grey picture; the drone's SD card is missing, so its playback is a plain grey clip.
// Recordings are MP4 files made by Debian's ffmpeg (.ci/run installs it), which the stand-in pipes
// the video to while recording: the link's frames encoded to H.264, or the app's own H.264 muxed as
// it is.
// Its board id and version, which the drone would report, come from taltemex.drone.boardid and
// taltemex.drone.boardversion (default 0). Sound is not captured (the host has no microphone).
// Times are counted in ticks of Thread.sleep: under the host this package is instrumented, and
// there System.currentTimeMillis and SystemClock read the host's paused test clock, not real time.
// Listeners are called on the main thread, as the screens that touch views in them need.
// Only the members the app calls are here.
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogicWiFi {
    private static final String TAG = "LogicWiFi";
    private static final int FRAME_W = 640;
    private static final int FRAME_H = 360;
    private static final int TICK_MS = 100;           // 10 frames a second
    private static final int HEARTBEAT_TICKS = 10;    // about once a second
    private static final int TIMEOUT_TICKS = 30;      // 3 s without a datagram: disconnected
    private static final long VOD_DURATION_MS = 5000; // the stand-in's SD-card clip
    private static final int APP_VIDEO_FPS = 30;       // the app's encoders' frame rate
    private static final int SERIAL_NFC_DATA_KID = 1;
    private static final byte[] HEARTBEAT = {'H', 'B'};
    // YUV420 (I420) with Y, U and V all 128: mid-grey. NV21 of the same picture has the same bytes.
    private static final byte[] GREY_FRAME = new byte[FRAME_W * FRAME_H * 3 / 2];

    static {
        Arrays.fill(GREY_FRAME, (byte) 128);
    }

    private static final LogicWiFi instance = new LogicWiFi();

    public static LogicWiFi getInstance() {
        return instance;
    }

    public interface CallbackStreamListener {
        void CallbackStream(lgFrameInFo InFo, byte[] FrameBuf);
    }

    public interface CallbackParametersListener {
        void CallbackParameters(lgRecvInFo[] RecvInFoArray);
    }

    public interface CallbackConnectStateListener {
        /** 1 when the drone is heard, 2 when it has gone quiet. */
        void CallbackConnectState(int State);
    }

    /** One picture of the stream: live (IsRtStream) or SD-card playback with its times. */
    public static class lgFrameInFo {
        public int Width;
        public int Height;
        public int StreamFormat;        // 0: FrameBuf is YUV420
        public boolean IsRtStream;
        public long VodStDurTimeMs;
        public long VodStCurTimeMs;
        public boolean GyroAccAvl;      // the stand-in's drone has no gyro, so Roll stays 0
        public boolean BoardSpGyroAcc;
        public int Roll;                // tenths of a degree
    }

    /** One message from the drone. */
    public static class lgRecvInFo {
        public int KeyId;
        public byte[] Data;
    }

    // Settings the app gives the link. The stand-in makes each frame when it is due, so it keeps no
    // frame list, and it captures no sound, so AudioCapture and the AC thread flag are only kept.
    public int ListBufferType;
    public int ListCount;
    public boolean AudioCapture;
    private boolean acThread;
    /** SendCtrlData sends only while this is true. */
    public volatile boolean EnableSendData = true;

    private volatile CallbackStreamListener streamListener;
    private volatile CallbackParametersListener parametersListener;
    private volatile CallbackConnectStateListener connectStateListener;

    private volatile DatagramSocket socket;
    private volatile InetSocketAddress drone;
    private Thread recvThread;
    private Thread tickThread;
    private volatile int connectState;
    private volatile int silentTicks;
    private volatile byte[] lastFrame;

    private volatile Thread vodThread;
    private volatile int vodRun;        // the playback that may go on; another number stops it
    private volatile boolean vodPaused;

    private final Object recLock = new Object();
    private Process recProcess;         // ffmpeg writing the file being recorded, or null
    private OutputStream recOut;        // its input
    private boolean recAppVideo;        // true: the app's H.264 is written, false: the link's frames
    private long recMs;                 // length of what is recorded
    private long recFirstPtsUs;

    public void setCallbackStreamListener(CallbackStreamListener l) {
        streamListener = l;
    }

    public void setCallbackParametersListener(CallbackParametersListener l) {
        parametersListener = l;
    }

    public void setCallbackConnectStateListener(CallbackConnectStateListener l) {
        connectStateListener = l;
    }

    /** Opens the link (the arguments are unused); 0, or -1 when the socket can't be opened. */
    public synchronized int StartPlay(int param1, int param2) {
        if (socket != null) {
            return 0;
        }
        try {
            drone = new InetSocketAddress(System.getProperty("taltemex.drone.host", "127.0.0.1"),
                    Integer.parseInt(System.getProperty("taltemex.drone.port", "40400")));
            socket = new DatagramSocket();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "StartPlay: " + e);
            return -1;
        }
        final DatagramSocket s = socket;
        recvThread = new Thread(() -> receiveLoop(s), "LogicWiFi-recv");
        tickThread = new Thread(() -> tickLoop(s), "LogicWiFi-tick");
        recvThread.start();
        tickThread.start();
        return 0;
    }

    /** Closes the link, the playback and any recording and waits for the threads; safe to repeat. */
    public void StopPlay() {
        Thread r, t;
        synchronized (this) {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            r = recvThread;
            t = tickThread;
            recvThread = null;
            tickThread = null;
        }
        join(r);
        join(t);
        connectState = 0;
        lastFrame = null;
        SdCarVODStop();
        StopRecord();
    }

    public void enableACThread(boolean enable) {
        acThread = enable;
    }

    public void setAudioCapture(boolean capture) {
        AudioCapture = capture;
    }

    /** 1 while the drone is heard, else 0. */
    public int IsConnect() {
        return connectState;
    }

    /** Sends the first len bytes of data to the drone as one datagram; 0 when sent, else -1. */
    public int SendCtrlData(byte[] data, int len) {
        DatagramSocket s = socket;
        if (s == null || !EnableSendData) {
            return -1;
        }
        try {
            s.send(new DatagramPacket(data, len, drone));
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "SendCtrlData: " + e);
            return -1;
        }
    }

    public int getSerialNFCDataKid() {
        return SERIAL_NFC_DATA_KID;
    }

    public int BoardID() {
        return Integer.decode(System.getProperty("taltemex.drone.boardid", "0"));
    }

    /** Low 16 bits: major (6 bits), minor (4), patch (5); 0x2567 is 18.11.7. */
    public int BoardVersion() {
        return Integer.decode(System.getProperty("taltemex.drone.boardversion", "0"));
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;  // closed by StopPlay
            }
            silentTicks = 0;
            if (connectState == 0) {
                connectState = 1;
                deliverState(1);
            }
            lgRecvInFo info = new lgRecvInFo();
            info.KeyId = SERIAL_NFC_DATA_KID;
            info.Data = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
            CallbackParametersListener l = parametersListener;
            if (l != null) {
                call(() -> l.CallbackParameters(new lgRecvInFo[]{info}));
            }
        }
    }

    private void tickLoop(DatagramSocket s) {
        for (int tick = 0; !s.isClosed(); tick++) {
            if (tick % HEARTBEAT_TICKS == 0) {
                try {
                    s.send(new DatagramPacket(HEARTBEAT, HEARTBEAT.length, drone));
                } catch (IOException e) {
                    if (!s.isClosed()) {
                        Log.e(TAG, "heartbeat: " + e);
                    }
                }
            }
            if (connectState == 1 && ++silentTicks > TIMEOUT_TICKS) {
                connectState = 0;
                deliverState(2);
            }
            if (connectState == 1 && vodThread == null) {
                lgFrameInFo info = new lgFrameInFo();
                info.IsRtStream = true;
                deliverFrame(info);
                synchronized (recLock) {
                    if (recOut != null && !recAppVideo) {
                        write(GREY_FRAME);
                        recMs += TICK_MS;
                    }
                }
            }
            sleep(TICK_MS);
        }
    }

    private void deliverState(int state) {
        CallbackConnectStateListener l = connectStateListener;
        if (l != null) {
            call(() -> l.CallbackConnectState(state));
        }
    }

    private void deliverFrame(lgFrameInFo info) {
        info.Width = FRAME_W;
        info.Height = FRAME_H;
        info.StreamFormat = 0;
        lastFrame = GREY_FRAME;
        CallbackStreamListener l = streamListener;
        if (l != null) {
            call(() -> l.CallbackStream(info, GREY_FRAME));
        }
    }

    /** Calls a listener on the main thread, where the screens' listeners touch their views. */
    private static void call(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Writes the latest frame to path as a JPEG of width x height (0, 0: the frame's own size; the
     * frames carry no colour, so the luma is enough). 0, or -1 with no frame or no file.
     */
    public int CapturePhoto(String path, int width, int height) {
        byte[] yuv = lastFrame;
        if (yuv == null) {
            return -1;
        }
        int w = width > 0 ? width : FRAME_W;
        int h = height > 0 ? height : FRAME_H;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = y * FRAME_H / h * FRAME_W;
            for (int x = 0; x < w; x++) {
                int l = yuv[row + x * FRAME_W / w] & 0xFF;
                argb[y * w + x] = 0xFF000000 | (l << 16) | (l << 8) | l;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException e) {
            Log.e(TAG, "CapturePhoto " + path + ": " + e);
            return -1;
        } finally {
            bitmap.recycle();
        }
    }

    /** Records the link's frames to path as an MP4; 0 when started. */
    public int StartRecord(boolean audio, String path) {
        return openRecord(path, false);
    }

    /** Records the app encoder's H.264 (Annex B) to path as an MP4, in place of any recording going on. */
    public int StartAppRecord(int width, int height, boolean audio, String path) {
        return openRecord(path, true);
    }

    public void RecSpsPps(byte[] sps, byte[] pps) {
        synchronized (recLock) {
            if (recOut != null && recAppVideo) {
                write(sps);
                write(pps);
            }
        }
    }

    public void RecH26(byte[] h264, long ptsUs, int flags) {
        synchronized (recLock) {
            if (recOut != null && recAppVideo) {
                write(h264);
                if (recFirstPtsUs < 0) {
                    recFirstPtsUs = ptsUs;
                }
                recMs = (ptsUs - recFirstPtsUs) / 1000;
            }
        }
    }

    /** 1: the app's own encoded video is recorded when StartAppRecord gives it. */
    public int GetAVRecModel() {
        return 1;
    }

    /** Ends the recording once ffmpeg has written the file; 1 when one was going, else 0. */
    public int StopRecord() {
        synchronized (recLock) {
            if (recOut == null) {
                return 0;
            }
            try {
                recOut.close();
                int code = recProcess.waitFor();
                if (code != 0) {
                    Log.e(TAG, "StopRecord: ffmpeg ended with " + code);
                }
            } catch (IOException | InterruptedException e) {
                Log.e(TAG, "StopRecord: " + e);
            }
            recOut = null;
            recProcess = null;
            return 1;
        }
    }

    /** 0 when not recording, 1 while recording. */
    public int RecordState() {
        synchronized (recLock) {
            return recOut == null ? 0 : 1;
        }
    }

    /** Milliseconds of video recorded so far (frames at 10 a second, or the H.264's times). */
    public long RecordTimes() {
        synchronized (recLock) {
            return recOut == null ? 0 : recMs;
        }
    }

    private int openRecord(String path, boolean appVideo) {
        synchronized (recLock) {
            StopRecord();
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
            command.addAll(appVideo
                    ? Arrays.asList("-f", "h264", "-framerate", String.valueOf(APP_VIDEO_FPS), "-i", "pipe:0", "-c", "copy")
                    : Arrays.asList("-f", "rawvideo", "-pix_fmt", "yuv420p", "-video_size", FRAME_W + "x" + FRAME_H,
                    "-framerate", String.valueOf(1000 / TICK_MS), "-i", "pipe:0", "-c:v", "libx264", "-pix_fmt", "yuv420p"));
            command.addAll(Arrays.asList("-f", "mp4", path));
            try {
                recProcess = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                recOut = recProcess.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "record " + path + ": " + e);
                return -1;
            }
            recAppVideo = appVideo;
            recMs = 0;
            recFirstPtsUs = -1;
            return 0;
        }
    }

    private void write(byte[] data) {
        try {
            recOut.write(data);
        } catch (IOException e) {
            Log.e(TAG, "record: " + e);
        }
    }

    // The drone's SD card is not there: nothing to photograph or record on it.
    public boolean SdOnLine() {
        return false;
    }

    public boolean SdIsFull() {
        return false;
    }

    public int SdCarGeneralPhoto(int count) {
        return -1;
    }

    public int StartSdCarRecord() {
        return -1;
    }

    public int StopSdCarRecord() {
        return -1;
    }

    /**
     * Plays a file of the SD card: with no card, the stand-in's grey clip, with IsRtStream false and
     * the clip's times, in place of the live frames until the clip ends or SdCarVODStop.
     */
    public synchronized int SdCarVODStart(String path) {
        SdCarVODStop();
        final int run = ++vodRun;
        vodPaused = false;
        vodThread = new Thread(() -> {
            for (long cur = 0; vodRun == run && cur <= VOD_DURATION_MS; sleep(TICK_MS)) {
                if (!vodPaused) {
                    lgFrameInFo info = new lgFrameInFo();
                    info.VodStDurTimeMs = VOD_DURATION_MS;
                    info.VodStCurTimeMs = cur;
                    deliverFrame(info);
                    cur += TICK_MS;
                }
            }
        }, "LogicWiFi-vod");
        vodThread.start();
        return 0;
    }

    public void SdCarVODPause() {
        vodPaused = true;
    }

    public void SdCarVODContinue() {
        vodPaused = false;
    }

    public void SdCarVODStop() {
        Thread t;
        synchronized (this) {
            vodRun++;
            t = vodThread;
            vodThread = null;
        }
        join(t);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            // nothing interrupts the link's threads
        }
    }

    private static void join(Thread t) {
        try {
            if (t != null) {
                t.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
