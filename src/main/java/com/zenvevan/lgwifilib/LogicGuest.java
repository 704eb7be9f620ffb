/*
 * A View that finds a face in the latest frame with native code and draws a yellow stroked box
 * over it, reporting each result to a listener. The constructor starts the native side with
 * initGuest, and setFrame supplies the frame along with the factors that map native coordinates to
 * screen pixels. startGuest runs a loop of background passes: each pass calls startProcess, then
 * getFaceRect, scales the box into the rect field, and hands the result string to mhander. mhander
 * calls the listener on its looper thread. stopGuest ends the loop and clears the box;
 * releaseGuest also calls closeGuest.
 */
package com.zenvevan.lgwifilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class LogicGuest extends View {
    private static final String TAG = "LogicGuest";
    private Rect rect1;
    private float hScale;
    private int frameWidth;
    private byte[] frame;
    private int frameHeight;
    private float wScale;
    private int widthPixels;
    private int heightPixels;
    private static Context content;
    private Paint paint;
    private Rect rect;
    public boolean isGuestStart;
    private volatile int guestRun; // counts startGuest calls; a pass of an older run starts no next pass

    static {
        try {
            // If loading fails, the error is only logged, so the first native call will fail.
            System.loadLibrary("logicguest");
        } catch (UnsatisfiedLinkError e) {
            Log.e("loadLibraryError---",e.getMessage());
        }
    }

    public LogicGuest(Context context) {
        this(context, null);
    }

    public LogicGuest(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;
        initGuest();
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A null rect hides the box, because onDraw then draws an empty rect. postInvalidate lets this
     * be called off the UI thread.
     */
    public void setLocation(Rect rect) {
        if (rect == null){
            this.rect = null;
        }else {
            this.rect = rect;
        }
        postInvalidate();
    }
    public interface CallbackGuestListener{
        void CallbackGuestState(String message, Rect location);
    }
    private CallbackGuestListener guestStateListener;
    private float scalSize;
    public void setCallbackGuestListener(CallbackGuestListener guestStateListener) {
        this.guestStateListener = guestStateListener;
    }
    public void setFrame(byte[] frame, int frameWidth, int frameHeight, float scalSize) {
        this.frame = frame;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.scalSize = scalSize;

        // Native boxes are divided by these factors. For example, frameWidth 640 × scalSize 1 on a
        // 1280-pixel-wide screen gives wScale 0.5, so a left edge of 100 lands at screen x 200.
        wScale = (frameWidth*scalSize)/widthPixels;
        hScale = (frameHeight*scalSize)/heightPixels;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect!= null){
            canvas.drawRect(rect,paint);
        }else if (rect == null){
            canvas.drawRect(0,0,0,0,paint);
        }
    }

    /**
     * 开启人脸识别
     * */
    public void startGuest(){
        // The guard keeps a second loop from starting while one runs. Bumping guestRun makes
        // passes of any earlier run stop after their current pass.
        if (!isGuestStart){
            isGuestStart = true;
            start(++guestRun);
        }
    }

    /**
     * 开启识别
     * */
    private void start(final int run){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    long st = SystemClock.currentThreadTimeMillis();
                    // With no frame set yet, the pass only logs and then schedules the next pass.
                    if (frame != null && frameWidth > 0 && frameHeight > 0) {
                        try {
                            String s = startProcess(frame,frameWidth,frameHeight,scalSize);
                            Rect rect = getFaceRect();
                            // A null result from startProcess throws on isEmpty and is caught
                            // below, so that pass sends no message. An empty result sets a
                            // zero-size box.
                            if (!s.isEmpty()) {//人脸位置
                                LogicGuest.this.rect = new Rect((int) (rect.left / wScale), (int) (rect.top / hScale), (int) (rect.right / wScale), (int) (rect.bottom / hScale));
                            }else{
                                LogicGuest.this.rect = new Rect(0,0,0,0);
                            }
                            // The string goes to mhander as msg.obj; the box is read from the rect
                            // field when the message is handled.
                            mhander.obtainMessage(0,s).sendToTarget();
                        }catch (Exception e){
                            Log.e(TAG, "run: "+e.getMessage() );
                        }
                    }
                    // currentThreadTimeMillis measures this thread's CPU time, not wall-clock
                    // time, so native waits are not counted.
                    Log.e(TAG, "run: "+(SystemClock.currentThreadTimeMillis()-st));
                    // Each pass starts a new thread for the next pass. Clearing isGuestStart, or a
                    // later startGuest, ends the loop after the pass in progress.
                    if (isGuestStart && run == guestRun){
                        postInvalidate();
                        start(run);
                    }
                }
            }
        });
        thread.start();
    }


    @SuppressLint("HandlerLeak")
    private Handler mhander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            // The rect passed is the field's value when this runs, so a later pass may already
            // have replaced it.
            if (guestStateListener != null) guestStateListener.CallbackGuestState(message,rect);
        }
    };
    /**
     * 关闭猜个
     * */
    public void stopGuest(){
        isGuestStart = false;
        // A zero-size rect, unlike null, still goes through the drawRect(rect) branch of onDraw.
        rect = new Rect(0,0,0,0);
        postInvalidate();
    }
    /**
     * 销毁猜个
     * */
    public void releaseGuest(){
        isGuestStart = false;
        stopGuest();
        closeGuest();
    }
    private native void initGuest();
    private native void closeGuest();
    private native String startProcess(byte[] frame,int frameWidth,int frameHeight,float scalSize);
    private native Rect getFaceRect();
}
