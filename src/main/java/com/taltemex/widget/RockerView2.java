/*
 * Draws an on-screen joystick from two scaled bitmaps, a background disc and a smaller button, and
 * turns touches into button positions and listener calls. A one-shot pre-draw listener fixes the
 * centre once, from mode and the screen size. A background thread calls postInvalidate every 20 ms
 * until the view is detached, so onDraw picks up field changes made by touch code that never
 * invalidates itself. onTouchEvent runs one of two gesture flows chosen by sensorTips: one swaps
 * bitmaps and drives an optional WaveView and the down/up callbacks, the other reports to a
 * RockerChangeListener. getRad and getXY clamp the button to its travel circle, and getXV/getYV
 * pass the last offsets to DataUtils.
 */
package com.taltemex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taltemex.R;
import com.taltemex.activity.MyApplication;
import com.taltemex.utils.DataUtils;

public class RockerView2 extends View {

    /**
     * UI坐标原点X
     */
    private float mRockerBg_X;

    /**
     * UI坐标原点Y
     */
    private float mRockerBg_Y;

    /**
     * 背景摇杆bg的半径
     */
    public float mRockerBg_R;

    /**
     * 摇杆摇杆btn的半径
     */
    public float mRockerBtn_R;

    /**
     * UI坐标摇杆X
     */
    private float mRockerBtn_X;

    /**
     * UI坐标摇杆Y
     */
    private float mRockerBtn_Y;

    /**
     * 摇杆偏移弧度
     */
    private float mRockerBtnRow_R;

    /**
     * 背景摇杆资源文件
     */
    private Bitmap mBmpRockerBg;

    /**
     * 摇杆摇杆资源文件
     */
    private Bitmap mBmpRockerBtn;

    /**
     * 左右控制速度
     */
    public static final float MIN = 0;
    public static final float MAX = 127;

    /**
     * 摇杆锁定框 0为全屏 1为左屏 2为右屏
     */
    private int mode;

    /**
     * 波纹控件的位置
     */
    private float wX;
    private float wY;

    /**
     * Added to the computed wave position each time it is moved; set through setWaveXY.
     */
    private float waveOffsetX;
    private float waveOffsetY;

    private WaveView waveView;

    private final Context mContext;

    /**
     * 遥感角度
     */
    private int ra = 0;

    /**
     * 遥感中心点
     */
    private PointF mCenterPoint;

    /**
     * 是否锁定X轴，只在Y方向移动
     */
    private boolean isFixed = false;

    /**
     * Raw screen coordinates of the press that started a non-sensorTips gesture; every non-zero
     * report in that gesture sends these, not the current touch point.
     */
    private float dx;
    private float dy;

    RockerSensorTipsChangeListener mRockerSensorTipsChangeListener = null;
    RockerChangeListener mRockerChangeListener = null;
    private int mHeight;
    private int mWidth;
    /**
     * True between an in-disc press and its release in the non-sensorTips flow; moves are ignored
     * while false, so a drag that began outside the disc never moves the button.
     */
    private boolean mRockerSure;
    private boolean sensorTips;
    /**
     * volatile so the redraw thread sees the flag set on the UI thread.
     */
    private volatile boolean detached;

    /**
     * 遥感事件监听
     */
    public interface RockerSensorTipsChangeListener{
         void onTouchDown();
        void onTouchUp();
    }
    /**
     * 遥感事件监听
     */
    public interface RockerChangeListener {
        /**
         * Receives (0, 0, 0) while the button sits inside the dead zone and again on release.
         */
        void report(float x, float y, float rad);
    }

    public RockerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mBmpRockerBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.rock_bg);
        mBmpRockerBtn = BitmapFactory.decodeResource(context.getResources(), R.drawable.rock_bar);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // 调用 onPreDraw 时，视图树已经完成测量和布局，视图树处于准备绘制状态
            public boolean onPreDraw() {

                // Removed first so this runs once, on the first frame after layout; later size
                // changes don't move the centre. mCenterPoint is set only here, so the release
                // paths depend on this having run.
                getViewTreeObserver().removeOnPreDrawListener(this);
                mWidth = getWidth();
                mHeight = getHeight();

                if(mode == 1){
                    // On a 1920x1080 screen mode 1 puts the centre at (400, 680), and mode 2 puts
                    // it 400 pixels in from the view's right edge with the same Y.
                    mCenterPoint = new PointF(MyApplication.width * 400 / 1920,MyApplication.height * 680 / 1080);
                }else if(mode == 2){
                    mCenterPoint = new PointF(getWidth() - MyApplication.width * 400 / 1920,MyApplication.height * 680 / 1080);
                }else{
                    mCenterPoint = new PointF(getWidth() / 2, getHeight() / 2);
                }
                mRockerBg_X = mCenterPoint.x;
                mRockerBg_Y = mCenterPoint.y;
                mRockerBtn_X = mCenterPoint.x;
                mRockerBtn_Y = mCenterPoint.y;

                return true;
            }
        });

        // Both radii scale with screen height: at 1080 the disc is 280 and the button 65, which
        // leaves 215 pixels of travel, of which the touch code uses 0.9, or 193.5.
        mRockerBg_R = MyApplication.height * 280 / 1080;
        mRockerBtn_R = MyApplication.height * 65 / 1080;

        //开启新线程，更新UI
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Redraws about 50 times a second and stops within one sleep after the flag is
                // set; an interrupt only prints and the loop continues.
                while (!detached) {
                    postInvalidate();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }

    /**
     * Ends the redraw thread, which would otherwise keep this view and its screen alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     *  遥感按下监听
     * */
    public void setRockerSensorTipsChangeListener(RockerSensorTipsChangeListener rockerSensorTipsChangeListener) {
        this.mRockerSensorTipsChangeListener = rockerSensorTipsChangeListener;
    }
    public void setRockBgImg(int resId) {
        mBmpRockerBg = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void setRockBtnImg(int resId) {
        mBmpRockerBtn = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Each bitmap is stretched into a square twice its radius wide around its current centre,
        // and the button is drawn only while its bitmap is non-null.
        super.onDraw(canvas);
        //绘制摇杆背景
        canvas.drawBitmap(mBmpRockerBg, null, new Rect((int) (mRockerBg_X - mRockerBg_R), (int) (mRockerBg_Y - mRockerBg_R), (int) (mRockerBg_X + mRockerBg_R), (int) (mRockerBg_Y + mRockerBg_R)), null);
        //绘制摇杆按键
        if (mBmpRockerBtn != null) {
            canvas.drawBitmap(mBmpRockerBtn, null, new Rect((int) (mRockerBtn_X - mRockerBtn_R), (int) (mRockerBtn_Y - mRockerBtn_R), (int) (mRockerBtn_X + mRockerBtn_R), (int) (mRockerBtn_Y + mRockerBtn_R)), null);
        }
    }

    /**
     * Button offset from the disc centre in pixels, positive right and down; getXV/getYV read it.
     */
    private float xV;
    private float yV;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Read on every event, so the flow is chosen per event and not per gesture.
        if (sensorTips) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //判断按下部分是否在摇杆内
                    if (Math.sqrt(Math.pow((mRockerBg_X - (int) event.getX()), 2) + Math.pow((mRockerBg_Y - (int) event.getY()), 2)) < mRockerBg_R) {

                        //更新背景图片
                        mBmpRockerBg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rock_bg);
                        mBmpRockerBtn = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rock_btn_null);
                        if (waveView != null) {
                            waveView.start();
                        }
                        if (mRockerSensorTipsChangeListener  != null) {
                            mRockerSensorTipsChangeListener.onTouchDown();
                        }
                        // In mode 0 the disc stays put; in other modes a press anywhere inside the
                        // disc moves both disc and button there, making it the new centre.
                        if(mode != 0){
                            //摇杆移动到触屏位置
                            mRockerBtn_X = (int) event.getX();
                            mRockerBtn_Y = (int) event.getY();
                            mRockerBg_X = (int) event.getX();
                            mRockerBg_Y = (int) event.getY();
                        }

                        // Places the wave view's corner one disc radius up and left of the button
                        // centre, before the offsets are added.
                        wX = mRockerBtn_X - mRockerBg_R;
                        wY = mRockerBtn_Y - mRockerBg_R;

                        if (waveView != null) {
                            waveView.setX(wX + this.waveOffsetX);
                            waveView.setY(wY + this.waveOffsetY);
                        }
                    }
                    break;
                // Unlike the other flow, moves here are not gated on an in-disc press.
                case MotionEvent.ACTION_MOVE:
                    //求两点间距离(文档中心点到触屏点的距离)
                    double distance = Math.sqrt(Math.pow((mRockerBg_X - (int) event.getX()), 2) + Math.pow((mRockerBg_Y - (int) event.getY()), 2));
                    //如果小球中心点超出摇杆可活动区域
                    if (distance > (mRockerBg_R - mRockerBtn_R) * 0.9) {//0.9是调试后出来的数, 可调试, 看小球移动情况
                        //进行三角函数计算，获取UI真实坐标
                        double tempRad = getRad(mRockerBg_X, mRockerBg_Y, event.getX(), event.getY());
                        // Beyond the clamp radius the button goes onto the circle at the touch's
                        // angle: with a clamp of 193.5 and a touch 3 right and 4 up in ratio, it
                        // lands 116.1 right and 154.8 up of the centre.
                        getXY(mRockerBg_X, mRockerBg_Y, (mRockerBg_R - mRockerBtn_R) * 0.9f, tempRad);
                    } else {//如果小球中心点没有超出摇杆可活动区域
                        // With isFixed the X keeps its last value, so the button only follows the
                        // finger vertically.
                        if (!isFixed) {
                            mRockerBtn_X = (int) event.getX();
                        }
                        mRockerBtn_Y = (int) event.getY();
                    }

                    wX = mRockerBtn_X - mRockerBg_R;
                    wY = mRockerBtn_Y - mRockerBg_R;

                    if (waveView != null) {
                        waveView.setX(wX + this.waveOffsetX);
                        waveView.setY(wY + this.waveOffsetY);
                    }
                    break;
                // CANCEL shares the release path, so an interrupted gesture also resets.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (waveView != null) {
                        waveView.stop();
                    }
                    if (mRockerSensorTipsChangeListener  != null) {
                        mRockerSensorTipsChangeListener.onTouchUp();
                    }
                    // Release restores the sensortips background and returns button, disc and wave
                    // view to the pre-draw centre.
                    mBmpRockerBg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sensortips);
                    mBmpRockerBtn = BitmapFactory.decodeResource(mContext.getResources(), 0);

                    //摇杆位置坐标复位
                    mRockerBtn_X = mCenterPoint.x;
                    mRockerBtn_Y = mCenterPoint.y;
                    mRockerBg_X = mCenterPoint.x;
                    mRockerBg_Y = mCenterPoint.y;
                    //更新摇杆的移动角度
                    mRockerBtnRow_R = 0;

                    wX = mRockerBtn_X - mRockerBg_R;
                    wY = mRockerBtn_Y - mRockerBg_R;

                    if (waveView != null) {
                        waveView.setX(wX + this.waveOffsetX);
                        waveView.setY(wY + this.waveOffsetY);
                    }
                    break;
            }
        } else {
            // Press test against the disc's current centre, using touch coordinates truncated to
            // whole pixels.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //判断按下部分是否在摇杆内
                if (Math.sqrt(Math.pow((mRockerBg_X - (int) event.getX()), 2) + Math.pow((mRockerBg_Y - (int) event.getY()), 2)) < mRockerBg_R) {

                    if (mode != 0) {
                        //摇杆移动到触屏位置
                        mRockerBtn_X = (int) event.getX();
                        mRockerBtn_Y = (int) event.getY();
                        mRockerBg_X = (int) event.getX();
                        mRockerBg_Y = (int) event.getY();
                    }

                    mRockerSure = true;

                    // Raw coordinates are relative to the screen, while getX/getY are relative to
                    // this view.
                    dx = event.getRawX();
                    dy = event.getRawY();
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_MOVE && mRockerSure) {

                    //求两点间距离(文档中心点到触屏点的距离)
                    double distance = Math.sqrt(Math.pow((mRockerBg_X - (int) event.getX()), 2) + Math.pow((mRockerBg_Y - (int) event.getY()), 2));
                    //如果小球中心点超出摇杆可活动区域
                    float tempRad = 0;
                    // Same clamp as the other flow; the angle is computed in both branches so
                    // every report carries it.
                    if (distance > (mRockerBg_R - mRockerBtn_R) * 0.9) {//0.9是调试后出来的数, 可调试, 看小球移动情况
                        //进行三角函数计算，获取UI真实坐标
                        tempRad = (float) getRad(mRockerBg_X, mRockerBg_Y, event.getX(), event.getY());
                        getXY(mRockerBg_X, mRockerBg_Y, (mRockerBg_R - mRockerBtn_R) * 0.9f, tempRad);
                    } else {//如果小球中心点没有超出摇杆可活动区域
                        if (!isFixed) {
                            mRockerBtn_X = (int) event.getX();
                        }
                        mRockerBtn_Y = (int) event.getY();
                        // Inside the travel the angle is taken from the centre to the finger; at
                        // the exact centre it comes out NaN, as getRad shows.
                        tempRad = (float) getRad(mRockerBg_X, mRockerBg_Y, event.getX(), event.getY());
                    }

                    //赋值
                    this.xV = mRockerBtn_X - mRockerBg_X;
                    this.yV = mRockerBtn_Y - mRockerBg_Y;

                    // Reports the press position and angle only once either axis offset passes
                    // half the travel (107.5 pixels at 1080 height); smaller deflections are
                    // reported as (0, 0, 0), giving a square dead zone.
                    if (Math.abs(xV) > (mRockerBg_R - mRockerBtn_R) / 2.0f || Math.abs(yV) > (mRockerBg_R - mRockerBtn_R) / 2.0f) {
                        if (mRockerChangeListener != null) {
                            mRockerChangeListener.report(dx, dy, tempRad);
                        }
                    } else {
                        if (mRockerChangeListener != null) {
                            mRockerChangeListener.report(0, 0, 0);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    //摇杆位置坐标复位
                    mRockerBtn_X = mCenterPoint.x;
                    mRockerBtn_Y = mCenterPoint.y;
                    mRockerBg_X = mCenterPoint.x;
                    mRockerBg_Y = mCenterPoint.y;

                    // Clearing the flag stops later moves from reporting until the next in-disc
                    // press, and the zero report tells the listener the stick is released.
                    this.mRockerSure = false;

                    this.xV = 0;
                    this.yV = 0;

                    //回调接口，并返回参数
                    if (mRockerChangeListener != null) {
                        mRockerChangeListener.report(0, 0, 0);
                    }

                    //更新摇杆的移动角度
                    ra = 0;
                }
            }
        }

        // Always consumed, so the view keeps getting the rest of each gesture, even one that began
        // outside the disc.
        return true;
    }

    /**
     * 得到摇杆与触屏点所成角度
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        //得到两点X的距离
        float x = px2 - px1;
        //得到两点Y的距离
        float y = py1 - py2;
        //算出斜边长
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        //得到这个角度的余弦值（通过三角函数中的定理 ： 邻边/斜边=角度余弦值）
        float cosAngle = x / xie;
        //通过反余弦定理获取到其角度的弧度
        float rad = (float) Math.acos(cosAngle);
        //如果触屏Y点小于摇杆Y点，则"扣"回来
        if (py2 < py1) {
            // acos alone gives 0 to pi, and negating for touches above the centre widens this to
            // −pi to pi, positive going down as on screen, which matches getXY's sin term. A touch
            // 3 right and 4 up gives cos 0.6 and 0.927 rad, returned as −0.927. If both points
            // coincide the hypotenuse is 0 and the result is NaN.
            rad = -rad;
        }
        return rad;
    }

    /**
     * UI坐标重新生成
     */
    public void getXY(float centerX, float centerY, float R, double rad) {
        // With isFixed only Y is moved; X keeps whatever value it last had, as it does inside the
        // travel.
        if (isFixed) {
            mRockerBtn_Y = (float) (R * Math.sin(rad)) + centerY;
        } else {
            // Cos and sin of the getRad angle put the point at distance R from the centre, with Y
            // growing downward.
            mRockerBtn_X = (float) (R * Math.cos(rad)) + centerX;
            mRockerBtn_Y = (float) (R * Math.sin(rad)) + centerY;
        }
    }

    public float getR() {
        // Full travel radius, without the 0.9 factor the touch code applies.
        return mRockerBg_R - mRockerBtn_R;
    }

    /**
     * 监听接口
     */
    public void setRockerChangeListener(RockerChangeListener rockerChangeListener) {
        this.mRockerChangeListener = rockerChangeListener;
    }

    public void setRockerBtn_XY(float bx, float by) {
        // bx and by are offsets from the view centre, using the size captured at pre-draw; the
        // target is clamped at the full travel rather than 0.9 of it, so set positions can reach
        // further than a finger.
        if (Math.sqrt(Math.pow((mRockerBg_X - mWidth /2 - bx), 2) + Math.pow((mRockerBg_Y - mHeight/2 - by), 2)) >= mRockerBg_R - mRockerBtn_R) {
            double tempRad = getRad(mRockerBg_X, mRockerBg_Y, mWidth /2 + bx, mHeight/2 + by);
            getXY(mRockerBg_X, mRockerBg_Y, mRockerBg_R - mRockerBtn_R, tempRad);
        } else {
            mRockerBtn_X = mWidth /2 + bx;
            mRockerBtn_Y = mHeight/2 + by;
        }
        // Updating the offsets makes getXV/getYV reflect the set position; no listener is called
        // and the redraw thread shows the move.
        this.xV = mRockerBtn_X - mRockerBg_X;
        this.yV = mRockerBtn_Y - mRockerBg_Y;
    }

    public void setFixed(boolean fixed) {
        // When set, the button only moves along Y, both inside the travel and when clamped.
        this.isFixed = fixed;
    }

    public void setSensorTips(boolean sensorTips) {
        this.sensorTips = sensorTips;
    }

    public void setWaveView(WaveView waveview) {
        // Optional; the sensorTips flow starts it on press, moves it with the button and stops it
        // on release.
        this.waveView = waveview;
    }

    // 设置波纹控件的位置偏移量
    public void setWaveXY(float x, float y) {
        this.waveOffsetX = x;
        this.waveOffsetY = y;
    }

    public void setMode(int mode) {
        // 0 keeps the disc at the view centre, while 1 and 2 anchor it left or right and let a
        // press move it. Read in onPreDraw, so it must be set before the first draw to change the
        // centre.
        this.mode = mode;
    }

    /**
     * 左右控制量
     */
    public float getXV() {
        // Passes the pixel offset and the 0.9 clamp radius to DataUtils, which does the conversion
        // to a control value.
        return DataUtils.getLeft_right(this.xV, (mRockerBg_R - mRockerBtn_R) * 0.9f);
    }

    /**
     * 前后控制量
     */
    public float getYV() {
        return DataUtils.getForword_back(this.yV, (mRockerBg_R - mRockerBtn_R) * 0.9f);
    }

    /**
     * 获取当前摇杆偏移弧度
     */
    public float getmRockerBtnRowR() {
        // The sensorTips release is the only place the shown code assigns this, and it sets it to
        // 0.
        return mRockerBtnRow_R;
    }


}
