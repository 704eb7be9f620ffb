/*
 * Records a finger path as a list of points plus a Path for drawing. On release, it walks the ball
 * image along those points by a fixed distance every FRAME ms. Each step, translate advances
 * through the point list segment by segment, repositions the image through moveBall, and turns the
 * direction of that step into the two control values. It reposts itself until a step produces no
 * movement. A new touch or cleanTrack cancels the walk, clears the points and recentres the
 * values. Subclasses swap the ball image and the speed source through trackBall and translateTime.
 */
package com.taltemex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.taltemex.activity.FlyContryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹飞行：手指画出一条轨迹，松手后小球沿轨迹移动。
 * The ball is the flight screen's trackball image. While it moves, getTrackValueX/Y give its
 * heading on a 1..127 scale with 64 as the centre (right and up are above 64); the callers double
 * them into the control frame. The stick is deflected in proportion to the speed, full at
 * MAX_TRANSLATE_TIME, so the craft's track keeps the drawn shape at every speed. When the ball
 * reaches the end both values return to 64.
 */
public class MyTarckView extends View {

    /**
     * 小球每帧的间隔
     */
    private static final long FRAME = 20;

    /**
     * 控制量中间值和最大偏移
     */
    private static final float CENTER = 64;
    /**
     * CENTER ± RANGE keeps both values within 1..127.
     */
    private static final float RANGE = 63;

    /**
     * The fastest setting the flight screens use ((2 + 1) * 3).
     */
    private static final int MAX_TRANSLATE_TIME = 9;

    /**
     * 小球每帧移动的像素，即轨迹速度
     */
    public int Translate_Time = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The drawn points in touch order; the ball walks from index 0 to the last one.
     */
    private final List<PointF> mPoints = new ArrayList<>();

    /**
     * 小球所在线段的起点序号和小球位置
     */
    private int mIndex;
    private float mBallX;
    private float mBallY;

    /**
     * Written on the UI thread and read by the frame timer.
     */
    private volatile float trackValueX = CENTER;
    private volatile float trackValueY = CENTER;

    /**
     * Posted on this view's own handler, so translate always runs on the UI thread and shares
     * mPoints with onTouchEvent without locking.
     */
    private final Runnable mTranslate = new Runnable() {
        @Override
        public void run() {
            translate();
        }
    };

    public MyTarckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * 小球图片
     */
    protected ImageView trackBall() {
        return FlyContryActivity.trackball;
    }

    /**
     * 当前的轨迹速度
     */
    protected int translateTime() {
        return Translate_Time;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 重新画轨迹
                cleanTrack();
                // Starts the new track; cleanTrack has already removed any pending step, so an old
                // walk cannot touch the new points.
                mPoints.add(new PointF(event.getX(), event.getY()));
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPoints.add(new PointF(event.getX(), event.getY()));
                mPath.lineTo(event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 小球从轨迹起点出发
                if (mPoints.size() > 1) {
                    mIndex = 0;
                    mBallX = mPoints.get(0).x;
                    mBallY = mPoints.get(0).y;
                    moveBall();
                    ImageView ball = trackBall();
                    if (ball != null) {
                        ball.setVisibility(View.VISIBLE);
                    }
                    // The first step comes one frame after release, with mIndex 0 placing the ball
                    // at the start of the first segment.
                    postDelayed(mTranslate, FRAME);
                }
                break;
        }
        return true;
    }

    /**
     * Moves the ball translateTime() pixels along the track and takes the heading from that step.
     */
    private void translate() {
        float oldX = mBallX;
        float oldY = mBallY;
        float remaining = translateTime();
        // Spends the step across as many points as it needs: at speed 3 with the next point 1 px
        // away, the ball reaches that point and then moves 2 px toward the one after it.
        while (remaining > 0 && mIndex < mPoints.size() - 1) {
            PointF target = mPoints.get(mIndex + 1);
            float dist = (float) Math.hypot(target.x - mBallX, target.y - mBallY);
            if (dist <= remaining) {
                mBallX = target.x;
                mBallY = target.y;
                remaining -= dist;
                mIndex++;
            } else {
                // A partial move along the segment in the ratio remaining / dist, which is below 1
                // in this branch.
                mBallX += (target.x - mBallX) * remaining / dist;
                mBallY += (target.y - mBallY) * remaining / dist;
                remaining = 0;
            }
        }
        moveBall();
        float dx = mBallX - oldX;
        float dy = mBallY - oldY;
        float len = (float) Math.hypot(dx, dy);
        if (len > 0) {
            // The step direction is normalised by len, then scaled by speed. At speed 3, 63 * 3/9
            // = 21, so a step straight right gives X = 85 and Y = 64. Speeds of 9 or more give the
            // full 63.
            float scale = RANGE * Math.min(1f, translateTime() / (float) MAX_TRANSLATE_TIME) / len;
            // 屏幕的y轴向下，向上为前进
            trackValueX = CENTER + dx * scale;
            trackValueY = CENTER - dy * scale;
            // Reposts only while the ball moved; a step with no net movement, as at the last
            // point, ends the walk and recentres the values.
            postDelayed(mTranslate, FRAME);
        } else {
            // 到达终点
            trackValueX = CENTER;
            trackValueY = CENTER;
        }
    }

    /**
     * Centres the ball image on the ball's position, which is in this view's coordinates.
     */
    private void moveBall() {
        ImageView ball = trackBall();
        if (ball == null) {
            return;
        }
        int[] me = new int[2];
        int[] parent = new int[2];
        // Both positions are taken in window coordinates, so the offset holds whatever layouts lie
        // between this view and the ball's parent.
        getLocationInWindow(me);
        ((View) ball.getParent()).getLocationInWindow(parent);
        // Subtracting half the image size puts the centre of the image on the ball point.
        ball.setX(me[0] - parent[0] + mBallX - ball.getWidth() / 2f);
        ball.setY(me[1] - parent[1] + mBallY - ball.getHeight() / 2f);
    }

    /**
     * 清除轨迹，小球隐藏，控制量回到中间
     */
    public void cleanTrack() {
        // Cancels the pending step first, so translate cannot run on the cleared list.
        removeCallbacks(mTranslate);
        mPoints.clear();
        mPath.reset();
        mIndex = 0;
        trackValueX = CENTER;
        trackValueY = CENTER;
        ImageView ball = trackBall();
        if (ball != null) {
            ball.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 左右控制量，64为中间
     */
    public float getTrackValueX() {
        return trackValueX;
    }

    /**
     * 前后控制量，64为中间
     */
    public float getTrackValueY() {
        return trackValueY;
    }
}
