// Stand-in for lgEyeView of the vendor's Wi-Fi camera link library, which can't be had: an OpenGL
// view that draws the link's YUV frames, which this host can't draw. This is a plain View that
// keeps the latest frame and draws its luma as a grey picture, turned by the angle DrawYUV gives
// and enlarged by the Z depth. Only the members the app calls are here.
package com.zenvevan.lgwifilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class lgEyeView extends View {
    /** Gesture and touch settings of the vendor's view; this view takes no gestures. */
    public int EnableGesture;
    public boolean EnableTouches = true;

    private int eyeModle;          // 0: one picture, the only mode the app uses
    private boolean eyeAspectFit;  // true: the frame's own shape, centred; false: fills the view
    private float zDepth = 1f;

    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    private float angle;
    private Bitmap bitmap;         // made from frame when drawn

    public lgEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps a YUV420 frame to draw; may be called from any thread. */
    public void DrawYUV(byte[] yuv, int width, int height) {
        DrawYUV(yuv, width, height, 0f);
    }

    /** As DrawYUV, with the picture turned by angle degrees. */
    public void DrawYUV(byte[] yuv, int width, int height, float angle) {
        synchronized (this) {
            frame = yuv;
            frameWidth = width;
            frameHeight = height;
            this.angle = angle;
            bitmap = null;
        }
        postInvalidate();
    }

    public int getEyeModle() {
        return eyeModle;
    }

    public void setEyeModle(int modle) {
        eyeModle = modle;
    }

    public void setEyeAspectFit(boolean fit) {
        eyeAspectFit = fit;
        postInvalidate();
    }

    public void setZDepth(float depth) {
        zDepth = depth;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap b;
        float a;
        synchronized (this) {
            if (frame == null) {
                return;
            }
            if (bitmap == null) {
                int[] argb = new int[frameWidth * frameHeight];
                for (int i = 0; i < argb.length; i++) {
                    int l = frame[i] & 0xFF;
                    argb[i] = 0xFF000000 | (l << 16) | (l << 8) | l;
                }
                bitmap = Bitmap.createBitmap(argb, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            }
            b = bitmap;
            a = angle;
        }
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (eyeAspectFit) {
            float scale = Math.min(getWidth() / (float) b.getWidth(), getHeight() / (float) b.getHeight());
            float w = b.getWidth() * scale;
            float h = b.getHeight() * scale;
            dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }
        canvas.save();
        canvas.rotate(a, getWidth() / 2f, getHeight() / 2f);
        canvas.scale(zDepth, zDepth, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(b, null, dst, null);
        canvas.restore();
    }
}
