/*
 * Plays back a video file from the device's SD card over the shared LogicWiFi connection, taking
 * the file path from the "video" intent extra. onCreate binds the views, wires the listeners, and
 * then starts playback through initWifi. Each playback frame arrives in CallbackStream with the
 * duration and current position in milliseconds plus YUV pixel data. The pixels are drawn straight
 * onto sdglview, while the times go through mHandler to update the seek bar and time labels. A tap
 * on the video area slides the top and bottom bars in or out, and shown bars hide again after
 * HIDE_TIME. When playback comes within 500 ms of the end, the activity closes itself, and
 * onDestroy detaches the listeners and stops playback.
 */
package com.taltemex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * Serves as its own connection-state listener, stream listener and click listener; initWifi and
 * initView register it.
 */
public class SdCardVideoPlayActivity extends BaseActivity implements LogicWiFi.CallbackConnectStateListener, LogicWiFi.CallbackStreamListener, View.OnClickListener {
    private static final String TAG = "123456";
    @BindView(R.id.sdglview)
    lgEyeView sdglview;
    @BindView(R.id.reviewvideoback_btn)
    ImageView reviewvideobackBtn;
    @BindView(R.id.reviewvideonames)
    TextView videonames;
    @BindView(R.id.reviewvideo_top_layout)
    RelativeLayout mTopView;
    @BindView(R.id.reviewplay_btn)
    ImageView mPlay;
    @BindView(R.id.reviewplay_time)
    TextView mPlayTime;
    @BindView(R.id.reviewtotal_time)
    TextView mDurationTime;
    @BindView(R.id.reviewseekbar)
    SeekBar mSeekBar;
    @BindView(R.id.reviewvideo_bottom_layout)
    RelativeLayout mBottomView;
    @BindView(R.id.reviewvideolayout)
    FrameLayout videolayout;
    private LogicWiFi logicWiFi;
    private String videoPath;
    private ImageView back;
    /**
     * Both times are in milliseconds and are overwritten by every playback frame in
     * CallbackStream; startTime's timer task only re-sends whatever values were stored last.
     */
    private long vodStDurTimeMs;//文件总时间
    private long vodStCurTimeMs;//文件当前播放时间
    /**
     * True while playing; the play button reads it to choose between pause and continue, then
     * flips it.
     */
    private boolean isPlay = true;
    private Timer timer;
    /**
     * Message codes for mHandler: DURTIME carries the total time, CURTIME the position (both boxed
     * longs in msg.obj), and FINSH carries nothing.
     */
    private static final int CURTIME = 101;
    private static final int DURTIME = 100;
    /**
     * Delay in milliseconds before shown bars hide themselves.
     */
    private static final int HIDE_TIME = 3000;
    private static final int FINSH= 102;


    /**
     * The seek bar only drives the auto-hide timer. Dragging cancels the pending hide, and
     * releasing starts a fresh countdown. A user-made progress change is just logged and never
     * sent to playback.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                Log.e(TAG, "onProgressChanged: "+progress+" "+vodStDurTimeMs);
            }
        }
    };
    /**
     * Consumes every touch by returning true, but only ACTION_UP toggles the bars, so one tap
     * toggles them exactly once.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showOrHide();
                    break;
            }
            return true;
        }
    };

    /**
     * Posted only after the bars are shown, so when it runs, showOrHide takes its hiding branch.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };
    /**
     * Applies the playback times to the views on the thread that owns this handler, because
     * CallbackStream hands them over as messages rather than touching the views itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DURTIME:
                    long durTime = (long)msg.obj;
                    // The seek bar works in milliseconds: a 90,000 ms file gives a max of 90000,
                    // and the position in CURTIME sets the progress on the same scale.
                    mSeekBar.setMax((int)durTime);
                    mDurationTime.setText(formatTime(durTime));
                    break;
                case CURTIME:
                    long curTime = (long)msg.obj;
                    mSeekBar.setProgress((int)curTime);
                    mPlayTime.setText(formatTime(curTime));
                    break;
                case FINSH:
                    // Finishes half a second after the end-of-file signal instead of immediately.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcardplayer);
        ButterKnife.bind(this);
        // The same path is shown as the title and passed to SdCarVODStart.
        videoPath = getIntent().getStringExtra("video");
        Log.e(TAG, "onCreate: "+videoPath);
        initView();
        initWifi();
    }

    private void initView() {
        videonames.setText(videoPath);
        mPlay.setOnClickListener(this);
        reviewvideobackBtn.setOnClickListener(this);
        videolayout.setOnTouchListener(mTouchListener);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    /**
     * LogicWiFi is a shared instance, so setting the listeners here replaces whatever listeners
     * were registered before.
     */
    private void initWifi() {
        logicWiFi=LogicWiFi.getInstance();
        logicWiFi.setCallbackConnectStateListener(this);
        logicWiFi.SdCarVODStart(videoPath);
        logicWiFi.setCallbackStreamListener(this);
    }

    /**
     * The null check keeps at most one timer. The timer re-posts both stored times every 100 ms,
     * starting at once.
     */
    private void startTime() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.obtainMessage(DURTIME, vodStDurTimeMs).sendToTarget();
                    mHandler.obtainMessage(CURTIME, vodStCurTimeMs).sendToTarget();
                }
            }, 0, 100);


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reviewplay_btn:
                // Pauses or resumes playback and swaps the button icon to match the new state.
                if (isPlay) {
                    logicWiFi.SdCarVODPause();
                    mPlay.setImageResource(R.drawable.video_btn_down);
                    isPlay = false;
                } else {
                    logicWiFi.SdCarVODContinue();
                    mPlay.setImageResource(R.drawable.video_btn_on);
                    isPlay = true;
                }
                break;
            // Stops playback on the device before closing; onDestroy then clears the listeners.
            case R.id.reviewvideoback_btn:
                logicWiFi.SdCarVODStop();
                finish();
                break;
        }
    }

    /**
     * When the top bar is visible, both bars animate out and are set GONE only in onAnimationEnd.
     * Otherwise both are made visible, animate in, and the hide countdown restarts.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);

            mBottomView.clearAnimation();
            animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation);

            // Drops any queued hide; otherwise that runnable would later find the bars gone and
            // show them again.
            mHandler.removeCallbacks(hideRunnable);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation);

            // Removing before posting leaves at most one pending hide, so repeated taps don't
            // stack up countdowns.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }
    /**
     * Empty listener so the animations above only need to override onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    /**
     * Treats the milliseconds as time since the epoch in UTC, so 125000 ms formats as "02:05"
     * whatever the device's time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        // durations are formatted as elapsed time, independent of the local offset
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are cleared before stopping so later frames and states are not routed to
        // this destroyed activity.
        logicWiFi.setCallbackStreamListener(null);
        logicWiFi.setCallbackConnectStateListener(null);
        logicWiFi.SdCarVODStop();
    }

    @Override
    public void CallbackConnectState(int State) {
        Log.e(TAG, "CallbackConnectState: "+State);
    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        // Only playback frames, where IsRtStream is false, are handled; live-stream frames and
        // null buffers are ignored.
        if (InFo.IsRtStream==false) {//回放帧,FrameBuf为yuv数据
            if (FrameBuf == null) {
                return;

            }else {
                vodStDurTimeMs = InFo.VodStDurTimeMs;
                vodStCurTimeMs = InFo.VodStCurTimeMs;
                // The test amounts to cur + 500 >= dur. For dur = 60000, a frame at cur = 59500
                // gives 60000 and triggers FINSH, and every later frame posts FINSH again.
                if (vodStCurTimeMs+500>vodStDurTimeMs|| (vodStCurTimeMs+500==vodStDurTimeMs)) {
                    //关闭
                    mHandler.obtainMessage(FINSH).sendToTarget();
                }
                // The times go through the handler to the views, while the YUV buffer is drawn
                // directly here at the frame's own width and height.
                mHandler.obtainMessage(DURTIME, vodStDurTimeMs).sendToTarget();
                mHandler.obtainMessage(CURTIME, vodStCurTimeMs).sendToTarget();
                sdglview.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
            }
        }
    }

}
