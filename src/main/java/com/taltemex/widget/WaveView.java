/*
 * Keeps a list of circle start times and adds one every SPEED ms while running. Each circle's
 * radius and alpha are derived from its age at draw time. onDraw drops circles older than DURATION
 * and keeps rescheduling itself every FRAME ms while any remain, so drawing stops on its own after
 * stop, or once the last circle fades. Both radii are 0 until their setters are called.
 */
package com.taltemex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹：从视图中心向外扩散的圆圈。
 * While running, a new circle starts every SPEED ms and grows from the initial to the maximum
 * radius in DURATION ms, fading out as it grows. RockerView2 moves the view so that its centre
 * sits under the finger.
 */
public class WaveView extends View {

    /**
     * 每个圆圈的扩散时间
     */
    private static final long DURATION = 2000;

    /**
     * 两个圆圈的间隔时间
     */
    private static final long SPEED = 500;

    /**
     * 每帧间隔
     */
    private static final long FRAME = 20;

    private float mInitialRadius;
    private float mMaxRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 每个圆圈的开始时间
     */
    private final List<Long> mCircles = new ArrayList<>();

    /**
     * The creator runnable checks this flag on every tick, so clearing it ends circle creation at
     * the next post.
     */
    public boolean mIsRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                // Start times use uptimeMillis, the same clock onDraw reads, so ages do not jump
                // when the wall clock changes.
                mCircles.add(SystemClock.uptimeMillis());
                invalidate();
                postDelayed(this, SPEED);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    /**
     * 开始扩散
     */
    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs the first tick at once, so a circle appears immediately and the next follows
            // SPEED ms later; the flag check keeps a second start from doubling the rate.
            mCreateCircle.run();
        }
    }

    /**
     * 停止扩散并清除圆圈
     */
    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        mCircles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // The paint's own alpha is saved as the starting opacity and restored after the loop, so
        // fading one frame does not lower the next frame's base.
        int alpha = mPaint.getAlpha();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // Age as a fraction of DURATION: a circle started 500 ms ago has fraction 0.25, so it
            // is a quarter of the way from the initial to the maximum radius and is drawn at 75%
            // of the base alpha.
            float fraction = (now - iterator.next()) / (float) DURATION;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            float radius = mInitialRadius + (mMaxRadius - mInitialRadius) * fraction;
            mPaint.setAlpha((int) (alpha * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        mPaint.setAlpha(alpha);
        if (!mCircles.isEmpty()) {
            // Keeps redrawing while circles are alive; the creator's invalidate restarts this loop
            // when a new circle is added.
            postInvalidateDelayed(FRAME);
        }
    }
}
