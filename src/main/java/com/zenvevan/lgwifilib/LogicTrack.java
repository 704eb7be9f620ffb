/*
 * A View for tap-to-select object tracking with native libraries, drawing the tracked box in
 * yellow and telling a listener when following starts or stops. setDataFrame keeps the latest
 * frame and its timestamp. A tap stops any current track and, when connected, sends that frame and
 * the tap point to nativeDetector. The private callBack methods are not called from the Java code
 * in this class. callBackTrackDetect starts native tracking plus an 80 ms Timer that feeds frames
 * to nativeUpdataframe and redraws. callBackTrackRomote stores each box, which onDraw draws once
 * and clears, and setDataFrame counts frames without a box so it can report a lost target.
 */
package com.zenvevan.lgwifilib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogicTrack extends View {
    private static final String TAG = "123456";
    private Rect localRect;
    private Rect romoteRect;
    private Timer timer;
    private boolean isStart;
    private int screehWidth;
    private int screenHeight;
    private Paint paint;
    private ExecutorService mThreadPool;
    private long mNativeContext;
    private byte[] frameBuf;
    private int frameWidth;
    private int frameHeight;
    private long ptTimes;
    private Paint paint1;
    private boolean isConnect;
    private boolean isCanFollow;
    private OnTrackFollowListrner onTrackFollowListrner;

    static {
        try{
            System.loadLibrary("logictrack");
            System.loadLibrary("upuavtrack");

            // Below API 24 (N) the CPU build of upcnn is loaded, otherwise the GPU build. A failed
            // load skips every library after it in this block.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Log.e(TAG, "static initializer: cpu");
                System.loadLibrary("upcnn-cpu");
            } else {
                System.loadLibrary("upcnn-gpu");
                Log.e(TAG, "static initializer: gpu");
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "static initializer: logictrack 加载失败");
        }
    }

    public interface OnTrackFollowListrner{
         /**
          * @param isState true 跟随  false 没有跟随
          * */
         void onTrackFollowState(boolean isState);
    }

    public void setOnTrackFollowListrner(OnTrackFollowListrner onTrackFollowListrner) {
        this.onTrackFollowListrner = onTrackFollowListrner;
    }

    public LogicTrack(Context context) {
        this(context, null);
    }

    public LogicTrack(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screehWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        mThreadPool = Executors.newCachedThreadPool();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(5);

        // The native tracker is built from the two model files in the app's assets and a fixed
        // 640×360 size, independent of the frame size given later.
        nativeTrackCreate(context.getAssets(),"upperson_256.dlc","upperson_128.dlc",640,360);
    }

    int lostFrames;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every tap first stops tracking, which reports false to the listener even when
            // nothing was being tracked.
            StopTrack();
            if (isConnect && frameBuf != null) {
                // Touch points are passed as fractions of the screen. For example, x 540 on a
                // 1080-wide screen gives 0.5. A tap before setDataFrame's first frame finds nothing.
                nativeDetector(frameBuf,frameWidth , frameHeight, event.getX() / screehWidth, event.getY() / screenHeight);
                Log.e(TAG, "onTouchEvent: "+frameBuf.length+" "+frameWidth+" "+frameHeight+" "+event.getX() / screehWidth+" "+event.getY() / screenHeight+" "+ptTimes );
            }
        }
        return true;
    }

    /**
     * Y轴 以图片的参考
     * */
    private void callBackTrackLocal(float left,float top,float right,float bottom){
        //TODO 画遥控框．
    }
    /**
     * 跟随的时候的框
     * Y轴 以图片的参考
     * */
    private void callBackTrackRomote(float left, float top, float right, float bottom) {
        // Box edges arrive as fractions of the image and are scaled to screen pixels. For example,
        // left 0.25 on a 1080-wide screen gives x 270.
        romoteRect = new Rect((int) (left * screehWidth) , (int) (top * screenHeight), (int) (right * screehWidth), (int) (bottom * screenHeight));
        // isCanFollow makes the listener get true only once per tracking session, on the first box
        // after start().
        if (!isCanFollow && isStart){
            if (onTrackFollowListrner!=null){
                onTrackFollowListrner.onTrackFollowState(true);
            }
            isCanFollow = true;
        }
    }
    /**
     * 开始跟随物体
     * @param count count > 0 true
     * */
    private void callBackTrackDetect(int count,float left, float top, float right, float bottom){
        Log.e(TAG, "callBackTrackDetect: "+count+" "+left+" "+top+" "+right+" "+bottom );
        // With count 0 nothing restarts, and the tap has already stopped the previous track.
        if (count == 0){//TODO 不能追踪目标
            return;
        }
        // Tracking starts on the current frameBuf and ptTimes, the newest frame held when this
        // callback runs.
        nativeStartTrack(frameBuf,frameWidth , frameHeight,ptTimes,left, top, right, bottom);
        start();
    }

    /**
     * 链接无人机状态
     * */
    private void callBackConnectStatus(int connectStatus){
        Log.e(TAG, "callBackConnectStatus: "+connectStatus );
        // Status 0 means connected and any other value means not connected. Taps are ignored until
        // a 0 arrives.
        if (connectStatus == 0){//true
            isConnect = true;
        }else {
            isConnect = false;
        }
    }

    /**
     * 开始跟随
     * **/
    private void start() {
        isStart = true;
        lostFrames = 0;
        // If a timer already exists, it is kept, so calling start() again only resets isStart and
        // lostFrames. The period of 80 ms gives about 12.5 updates a second.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick redraws and pushes whatever frame setDataFrame stored last, so the
                    // same frame may be sent twice if none arrived in between.
                    postInvalidate();
                    nativeUpdataframe(frameBuf,frameWidth , frameHeight,ptTimes);
                }
            }, 0, 80);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStart){
            canvas.drawRect(0,0,0,0,paint);
        }else if (romoteRect!= null){
            canvas.drawRect(romoteRect,paint);
            // Clearing the box makes each box draw only once. It also lets setDataFrame count the
            // next frame as lost unless a new box arrives first.
            romoteRect = null;
        }else{
            canvas.drawRect(0,0,0,0,paint);
        }
    }
    /**
     * 停止跟随
     * **/
    public void StopTrack() {
        isStart = false;
        isCanFollow = false;
        if (onTrackFollowListrner!=null){
            onTrackFollowListrner.onTrackFollowState(false);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // nativeStopTrack runs even when no track was started.
        nativeStopTrack();
    }
    /**
     * 设置视频的数据帧，不断更新
     *
     * @param buf    帧数据
     * @param width  帧宽度
     * @param height 帧高度
     */
    public void setDataFrame(byte[] buf, int width, int height) {
        frameWidth = width;
        frameHeight = height;
        // The timestamp is wall-clock milliseconds at the moment the frame is handed in, and it is
        // passed to the native calls along with the frame.
        ptTimes = System.currentTimeMillis();
        frameBuf = buf;
        if (isStart){
            if (romoteRect == null){
                // lostFrames counts frames without a new box while tracking. Past 50 such frames,
                // the listener gets false on every further frame until a box or start() resets it.
                // isCanFollow is only cleared when a listener is set.
                lostFrames++;
                // At 25 frames a second, 50 frames without a box is about two seconds.
                if (lostFrames > 50){
                    if (onTrackFollowListrner!=null){
                        onTrackFollowListrner.onTrackFollowState(false);
                        isCanFollow = false;
                    }
                }
            }else{
                lostFrames = 0;
            }
        }
    }
    public native void nativeDetector(byte[] imageBuf, int imageWidth, int imageHeight, float x, float y);
    public native void nativeStartTrack(byte data[],int width, int height,long time,float left, float top, float right,float bottom);
    public native void nativeStopTrack();
    public native void nativeUpdataframe(byte data[],int width, int height,long time);
    public native void nativeTrackCreate(AssetManager assetManager, String dlc256, String dlc128, int widthPixels, int heightPixels);
    public native void nativeDestroy();
    public native void nativeTrackConnect(String connect);
    public native void nativeStartFollow();
    public native void nativeStopFollow();
}
