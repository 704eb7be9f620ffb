// Stand-in for lgXxhView of the vendor's video library, which can't be had: an OpenGL view that
// draws the link's YUV frames and hands them to the app's hardware encoder (lgHwEncoder), which
// this host can't draw. This is a plain View that keeps the latest frame and draws its luma as a
// grey picture filling the view, and while recording draws each frame onto the encoder's input
// surface. Where the encoder can't take frames (the host's MediaCodec gives no input surface),
// that is logged and the link's own recording goes on. Only the members the app calls are here.
package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.zenvevan.lgwifilib.LogicWiFi;

public class lgXxhView extends View {
    private static final String TAG = "lgXxhView";

    private Bitmap bitmap;          // the latest frame, as drawn
    private lgHwEncoder encoder;
    // The app's encoder listener when the encoder can't serve it; stopHwEncoder tells it the end.
    private lgHwEncoder.lgHwEncoderInterface failedListener;

    public lgXxhView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a YUV420 frame of the link and feeds it to the encoder; called from the link's thread. */
    public void doFrame(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        int[] argb = new int[InFo.Width * InFo.Height];
        for (int i = 0; i < argb.length; i++) {
            int l = FrameBuf[i] & 0xFF;
            argb[i] = 0xFF000000 | (l << 16) | (l << 8) | l;
        }
        Bitmap b = Bitmap.createBitmap(argb, InFo.Width, InFo.Height, Bitmap.Config.ARGB_8888);
        synchronized (this) {
            bitmap = b;
            Surface surface = encoder == null ? null : encoder.getInputSurface();
            if (surface != null) {
                try {
                    Canvas c = surface.lockHardwareCanvas();
                    c.drawBitmap(b, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
                    surface.unlockCanvasAndPost(c);
                } catch (RuntimeException e) {
                    Log.e(TAG, "doFrame: the encoder's surface takes no frame: " + e);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Starts the app's encoder at width x height; its SPS/PPS, H.264 and end go to listener, which
     * hands them to the link's recording. Where this device's encoder takes no input surface (the
     * host's doesn't) or can't start, the listener is only told the end, by stopHwEncoder, and the
     * link's own recording goes on.
     */
    public synchronized void startHwEncoder(int width, int height, lgHwEncoder.lgHwEncoderInterface listener) {
        stopHwEncoder();
        if (encoderTakesSurface(width, height)) {
            try {
                encoder = new lgHwEncoder(width, height, null);
                encoder.Interface = listener;
                return;
            } catch (Exception e) {
                Log.e(TAG, "startHwEncoder " + width + "x" + height + ": " + e);
            }
        }
        Log.e(TAG, "startHwEncoder " + width + "x" + height + ": no encoder taking frames here;"
                + " the link's own recording goes on");
        failedListener = listener;
    }

    /** Whether an H.264 encoder here can be set up as lgHwEncoder does and gives an input surface. */
    private static boolean encoderTakesSurface(int width, int height) {
        try {
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 8000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = codec.createInputSurface();
            codec.release();
            if (surface == null) {
                return false;
            }
            surface.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops the encoder, whose end reaches the listener. */
    public synchronized void stopHwEncoder() {
        if (encoder != null) {
            encoder.destroy();
            encoder = null;
        }
        if (failedListener != null) {
            failedListener.lgHwEncoderStop();
            failedListener = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap b;
        synchronized (this) {
            b = bitmap;
        }
        if (b != null) {
            canvas.drawBitmap(b, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
