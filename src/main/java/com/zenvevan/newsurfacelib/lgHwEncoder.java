/*
 * Drives a hardware H.264 encoder that takes frames through an input Surface, plus a background
 * thread that drains its output. The constructor configures and starts the video encoder, opens an
 * MP4 muxer when a path is given, and then starts the draining thread; the caller draws frames
 * into the Surface returned by getInputSurface. The thread adds the muxer track when the output
 * format arrives, writes each encoded frame, and hands the parameter sets and frame bytes to
 * Interface when it is set. destroy ends the input, waits for the thread to reach end of stream,
 * and then releases everything.
 */
package com.zenvevan.newsurfacelib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class lgHwEncoder {

    private static final int AUDIO_CHANNEL_COUNT = 2;
    private static final int AUDIO_SAMPLE_RATE = 48000;

    /**
     * Decremented by the draining thread for each output buffer it releases, and never taken below
     * 0.
     */
    public int EncoderCount = 0;
    private int RecordState = 0;//0 没有开始编码 1刚创建编码器正在收集SPS PPS 2刚开始录制视频
    /**
     * lgHwEncoderSpsPps runs on each output format change with copies of csd-0 and csd-1 and the
     * output size. lgHwEncoderH264 runs for each delivered frame. lgHwEncoderStop runs once, when
     * the draining thread exits.
     */
    public interface lgHwEncoderInterface{
        void lgHwEncoderSpsPps(byte[] sps, byte[]pps, int w, int h);
        void lgHwEncoderH264(byte[] data, long TsUs, int flag);
        void lgHwEncoderStop();
    }

    private Surface mInputSurface;

    private static final String TAG = "VideoEncoderCore";

    private lgEncoderThread lgEThread;

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    /**
     * The interval is in seconds, so at 30 fps this asks for one sync frame about every 30 frames.
     */
    private static final int IFRAME_INTERVAL = 1;


    private static final String MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";
    /**
     * 8,000,000 bits per second for video.
     */
    private static final int BIT_RATE =8000000;
    private MediaCodec mVEncoder;
    private MediaCodec mAEncoder;
    private MediaMuxer mAVMuxer;
    private MediaCodec.BufferInfo mVBufferInfo;

    private boolean IsBusy = false;


    public lgHwEncoderInterface Interface = null;

    public lgHwEncoder(int width, int height, String pathName) throws IOException
    {

        // Rejects sizes such as 0x720 before any codec is created, so no encoder is left allocated
        // on this failure.
        if (width <= 0 || height <= 0){throw new ArithmeticException("lgHwEncoder Error!");}

        mVBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // COLOR_FormatSurface is what allows createInputSurface. MediaCodec needs the order
        // configure, then createInputSurface, then start.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        mVEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mVEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        //得到H264编码器的输入流
        mInputSurface = mVEncoder.createInputSurface();
        //开始编码
        mVEncoder.start();


        // 音频编码器初始化（只创建，不配置也不启动）
        mAEncoder = MediaCodec.createEncoderByType(MIMETYPE_AUDIO_AAC);
        MediaFormat aformat = new MediaFormat();
        aformat.setString(MediaFormat.KEY_MIME, MIMETYPE_AUDIO_AAC);
        aformat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, AUDIO_CHANNEL_COUNT);
        aformat.setInteger(MediaFormat.KEY_SAMPLE_RATE, AUDIO_SAMPLE_RATE);
        aformat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        // 在audioFormat中配置AAC audioProfile
        aformat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        aformat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC); // 设置 AAC audioProfile，这里设置为 AAC_LC

        // AAC-LC 48kHz 双声道的 csd-0，结果未使用
        ByteBuffer.wrap(new byte[]{17, -112});

        // With a null path no file is written, and encoded output goes only to Interface.
        if (pathName != null) {
            mAVMuxer = new MediaMuxer(new File(pathName).toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }else {
            mAVMuxer = null;
        }

        lgEThread = new lgEncoderThread();
        lgEThread.start();
        // Stays 1 until the thread sees the output format and, with a muxer present, sets it to 2.
        RecordState = 1;
    }

    public void destroy()
    {
        // The order matters: signal end of input, wait for the output thread to finish, then
        // release the encoders and the muxer it writes to.
        EndOfInputStream();


        {
            // An interrupt breaks the wait early, and the release below then runs while the thread
            // may still be active.
            if(lgEThread != null){
                // The thread drains the encoder's last frames and ends at end of stream. Polls
                // every 2 ms until run() sets IsRuning to -1.
                while(lgEThread.IsRuning >= 0)
                {
                    try
                    {
                        Thread.sleep(2);
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
            }
        }

        // MediaCodec requires stop before release.
        if (mVEncoder != null) {
            mVEncoder.stop();

            mVEncoder.release();
            mVEncoder = null;
        }
        if (mAEncoder != null) {
            mAEncoder.release();
            mAEncoder = null;
        }


        if (mAVMuxer != null) {
            // The muxer is started only where the thread adds the track, so it is stopped only in
            // that case. A muxer that never started is just released.
            if(lgEThread.mTrackIndex != -1)
                mAVMuxer.stop();
            mAVMuxer.release();
            mAVMuxer = null;
        }
        Log.d(TAG, "release:  mAVMuxer.release !");
        IsBusy = false;
        RecordState = 0;
        lgEThread = null;
        // The Surface is released last, after the encoder that owns it.
        if (mInputSurface != null) mInputSurface.release();
        mInputSurface = null;
        Log.d(TAG, "release: 释放编码器!");
    }

    /**
     * For Surface input this makes the encoder emit a final buffer flagged END_OF_STREAM, and that
     * buffer ends the thread's loop.
     */
    public void EndOfInputStream(){
        if(mVEncoder != null)
            mVEncoder.signalEndOfInputStream();
    }

    public int getRecordState(){
        return RecordState;
    }

    public Surface getInputSurface(){
        return mInputSurface;
    }


    public class lgEncoderThread extends Thread
    {
        /**
         * 0 before run starts, 1 while running, -1 once run has exited.
         */
        public volatile int IsRuning = 0;
        /**
         * Stays -1 until the format change adds the track, and frames that arrive earlier are not
         * written to the muxer.
         */
        private int mTrackIndex = -1;
        private int audioIndex = -1;
        private int countstate = 100;
        @Override
        public void run() {
            Log.i(TAG, "run: 我开的线程");
            IsRuning = 1;
            mTrackIndex = -1;
            audioIndex = -1;
            // Uses the buffer-array API, and the array is refetched whenever the codec reports
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] outputBuffers = mVEncoder.getOutputBuffers();
            while (IsRuning > 0)
            {
                try
                {
                    Thread.sleep(1);
                }
                catch (InterruptedException e)
                {
                    break;
                }
                // Waits up to 5000 microseconds (5 ms) for an output buffer, after the 1 ms sleep
                // above.
                int encoderStatus = mVEncoder.dequeueOutputBuffer(mVBufferInfo, 5000);
                if(countstate != encoderStatus)
                {
                    countstate = encoderStatus;
                }
                if (encoderStatus < 0)
                {
                    if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
                        continue;
                    if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                        outputBuffers = mVEncoder.getOutputBuffers();
                    }else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = mVEncoder.getOutputFormat();
                        if(mAVMuxer != null) {
                            // Only the video track is added, so the muxer can start at once. It
                            // must be started before writeSampleData is called.
                            mTrackIndex = mAVMuxer.addTrack(newFormat);
                            mAVMuxer.start();
                            RecordState = 2;
                        }
                        if(Interface != null)
                        {
                            // For H.264, csd-0 holds the SPS and csd-1 holds the PPS. Their
                            // remaining bytes are copied into new arrays.
                            ByteBuffer bsps = newFormat.getByteBuffer("csd-0");
                            ByteBuffer bpps = newFormat.getByteBuffer("csd-1");
                            byte[] isps = new byte[bsps.remaining()];
                            bsps.get(isps);
                            byte[] ipps = new byte[bpps.remaining()];
                            bpps.get(ipps);
                            Interface.lgHwEncoderSpsPps(isps, ipps, newFormat.getInteger(MediaFormat.KEY_WIDTH), newFormat.getInteger(MediaFormat.KEY_HEIGHT));
                        }
                    }
                }
                else
                {

                    ByteBuffer encodedData = outputBuffers[encoderStatus];
                    if (encodedData == null)
                    {
                        continue;
                    }
                    // A codec-config buffer repeats what the format change already delivered.
                    // Setting size to 0 skips writing it while still releasing it below.
                    if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    {
                        mVBufferInfo.size = 0;
                    }
                    if (mVBufferInfo.size > 0)
                    {
                        // Limits the buffer to the valid range, offset to offset+size.
                        encodedData.position(mVBufferInfo.offset);
                        encodedData.limit(mVBufferInfo.offset + mVBufferInfo.size);
                        if (mAVMuxer != null) {
                            if (mTrackIndex >=0)
                                mAVMuxer.writeSampleData(mTrackIndex, encodedData, mVBufferInfo);
                        }

                        if(Interface != null)
                        {
                            // The exact equality passes only frames whose flags are exactly sync
                            // (1) or none (0). A sync frame that also carries END_OF_STREAM (1|4 =
                            // 5) is therefore not delivered.
                            if(mVBufferInfo.flags==MediaCodec.BUFFER_FLAG_SYNC_FRAME || mVBufferInfo.flags==0) {
                                // Resets the position to offset so the copy starts at the frame's
                                // first byte, whatever the muxer write did to the position.
                                encodedData.position(mVBufferInfo.offset);
                                byte[] mpack = new byte[encodedData.remaining()];
                                encodedData.get(mpack);
                                Interface.lgHwEncoderH264(mpack, mVBufferInfo.presentationTimeUs, mVBufferInfo.flags);
                            }
                        }
                    }
                    // Each dequeued index must be returned, and this happens only after the muxer
                    // write and the copy are done.
                    mVEncoder.releaseOutputBuffer(encoderStatus, false);// 不渲染，直接释放
                    if(EncoderCount > 0) EncoderCount--;
                    if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        break;
                    }
                }
            }
            // IsRuning is set to -1 only after the stop callback returns, so destroy's wait loop
            // cannot release the codecs while the callback is still running.
            if(Interface != null) Interface.lgHwEncoderStop();
            Interface = null;
            IsRuning = -1;
            Log.i(TAG, "run: 我的线程退出了 " + IsRuning);
        }
    };

}
