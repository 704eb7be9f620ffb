/*
 * Runs a control screen that draws the LogicWiFi video stream and, while connected and not in
 * phone mode, sends the static 11-byte datas packet every 40 ms from a Timer thread. On each tick
 * getX28Datas rebuilds that packet from several inputs: the rockers, the gravity sensor or the
 * trace view, the seekbars, and bits that buttons set or briefly pulse in datas[8], turnupDatas
 * and roll360Data. Those fields are therefore shared between the UI thread and the timer. Frames
 * from CallbackStream also go to logicguest, whose results start a countdown that takes a photo or
 * toggles recording. Connection callbacks reach the views through mHandler.
 */
package com.taltemex.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicGuest;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.TimeUtils;
import com.taltemex.R;
import com.taltemex.utils.SPUtils;
import com.taltemex.utils.WifiStateReceiver;
import com.taltemex.widget.GravitySensor;
import com.taltemex.widget.MyTarckView1;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.Seekbar_H;
import com.taltemex.widget.Seekbar_V;
import com.taltemex.widget.WaveView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for clicks, touches, the take-video switch, LogicWiFi
 * connection and stream callbacks, and logicguest results, so each of those registrations passes
 * this. The icCheackState switch, the confirmation panel and the rockers use inner listeners
 * instead.
 */
public class FlyContry2Activity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, LogicWiFi.CallbackConnectStateListener, LogicWiFi.CallbackStreamListener, CompoundButton.OnCheckedChangeListener, LogicGuest.CallbackGuestListener {
    @BindView(R.id.iv_rockroll)
    ImageView iv_rockroll;
    @BindView(R.id.glview01)
    lgEyeView glview01;
    @BindView(R.id.popu_title)
    TextView popuTitle;

    @BindView(R.id.popu_message)
    TextView popuMessage;

    @BindView(R.id.popu_close)
    TextView popuClose;

    @BindView(R.id.tools_layout)
    LinearLayout toolsLayout;

    @BindView(R.id.wifistate)
    ImageView wifistate;
    @BindView(R.id.rock01)
    RockerView2 rock01;
    @BindView(R.id.rock02)
    RockerView2 rock02;

    @BindView(R.id.seekbar01)
    Seekbar_H seekbar01;

    @BindView(R.id.seekbar02)
    Seekbar_H seekbar02;

    @BindView(R.id.seekbar03)
    Seekbar_V seekbar03;

    @BindView(R.id.ic_flyback)
    ImageView icFlyback;

    @BindView(R.id.ic_contrmode)
    ImageView icContrmode;

    @BindView(R.id.ic_trackeyes)
    ImageView icTrackeyes;

    @BindView(R.id.tv_rectime)
    TextView tvRectime;

    @BindView(R.id.engigne_layout)
    RelativeLayout engigneLayout;

    @BindView(R.id.iv_closeeyebg)
    ImageView closeeyebg;

    @BindView(R.id.sb_progress)
    SeekBar sbProgress;


    @BindView(R.id.waveview)
    WaveView waveview;

    @BindView(R.id.logicguest)
    LogicGuest logicguest;
    @BindView(R.id.guest_time)
    TextView guestTime;
    /**
     * Non-null only while a gesture countdown runs. startGuestTime checks it so a second countdown
     * cannot start, and closeTime cancels it and sets it back to null.
     */
    private Timer guestTimer;

    /**
     * State string saved by CallbackGuestState for the countdown to read when it ends: "YES" takes
     * a photo and "OK" toggles recording.
     */
    private String guestState;
    /**
     * Control packet handed to SendCtrlData by the send timer. It is static and public, and it has
     * two writers: UI-thread handlers that set and clear pulse bits in datas[8], and getX28Datas
     * on the timer thread. Index 10 holds the checksum.
     */
    public static byte[] datas = new byte[11];
    /**
     * Flips on each confirmed one-key start/landing and decides which bit the next confirmation
     * pulses. Because it is static, it outlasts this activity instance.
     */
    public static boolean isTakeOn;
    @BindView(R.id.ic_takepv_state)
    Switch icTakepvState;
    @BindView(R.id.ic_takebtn)
    ImageView icTakebtn;
    @BindView(R.id.mytrackview)
    MyTarckView1 mytrackview;
    @BindView(R.id.ic_track)
    ImageView icTrack;
    @BindView(R.id.ic_sensor)
    ImageView icSensor;
    @BindView(R.id.ic_flyvr)
    ImageView icFlyvr;
    @BindView(R.id.ic_flymore)
    ImageView icFlymore;
    @BindView(R.id.ic_flyspeed)
    ImageView icFlyspeed;
    @BindView(R.id.ic_gomode)
    ImageView icGomode;
    @BindView(R.id.ic_flynoheader)
    ImageView icFlynoheader;
    @BindView(R.id.touch_tools)
    View touchTools;
    @BindView(R.id.ic_stop)
    ImageView icStop;
    @BindView(R.id.ic_flyajust)
    ImageView icFlyajust;
    @BindView(R.id.ic_takeon)
    ImageView icTakeon;
    @BindView(R.id.ic_trackspeedadd)
    ImageView icTrackspeedadd;
    @BindView(R.id.ic_trackspeedsub)
    ImageView icTrackspeedsub;
    @BindView(R.id.trackspeedbg)
    ImageView trackspeedbg;
    @BindView(R.id.layout_trackspeed)
    LinearLayout layoutTrackspeed;
    @BindView(R.id.layout_controseek)
    LinearLayout layoutControseek;
    @BindView(R.id.ic_flyfolder)
    ImageView icFlyfolder;
    @BindView(R.id.touch_toolsclose)
    View touchToolsclose;
    /**
     * Looked up by id in initViews rather than bound. Being static, it refers to the view of the
     * most recently created instance.
     */
    public static ImageView trackball;
    /**
     * Created in onCreate, but registered only once a connection is reported (see ISCONNECTED in
     * mHandler). isRegister records whether onDestroy must unregister it.
     */
    public static WifiStateReceiver wifistatereceiver;

    @BindView(R.id.seekbarfreground)
    ImageView seekbarfreground;

    @BindView(R.id.popubg)
    RelativeLayout popubg;

    @BindView(R.id.ic_cheacktools_state)
    Switch icCheackState;
    @BindView(R.id.ic_flyfight)
    ImageView ic_flyfight;
    @BindView(R.id.iv_p)
    ImageView ivp;

    /**
     * Track speed level, kept within 0..2 by the add and subtract buttons. It picks the
     * trackspeedbg image level and sets MyTarckView1.Translate_Time.
     */
    private int rate;

    @BindView(R.id.ic_flyroll360)
    ImageView ic_flyroll360;
    /**
     * True while roll_layout is slid up. onTouch reads it to move the roll panel together with the
     * tools panel.
     */
    private boolean isRollOpen;
    @BindView(R.id.ic_rolldown)
    ImageView ic_rolldown;
    @BindView(R.id.ic_rollleft)
    ImageView ic_rollleft;
    @BindView(R.id.ic_rollright)
    ImageView ic_rollright;
    @BindView(R.id.ic_rollstats)
    ImageView ic_rollstats;
    @BindView(R.id.roll_layout)
    LinearLayout roll_layout;
    @BindView(R.id.ic_rollup)
    ImageView ic_rollup;
    private LogicWiFi logicWiFi;
    private GravitySensor gravitySensor;
    private boolean isToolsMore;
    private boolean isSpeedH;
    /**
     * When true, the on-screen flight controls are hidden and no packets are sent. mHandler checks
     * it before starting the send timer on connect.
     */
    private boolean isPhoneMode;
    private boolean istoolsOpen;
    private boolean isConnect;
    /**
     * isSensorTps means rock02 shows the sensor-tips image. isSensorOpen means the gravity sensor
     * is running, and getX28Datas then reads it instead of rock02.
     */
    private boolean isSensorTps;
    private boolean isSensorOpen;
    /**
     * Static, so no-header mode survives leaving and re-entering the screen. Its bit, 0x80 in
     * turnupDatas[0], is added into datas[7], and onResume redraws the icon from it.
     */
    public static boolean isNoHeader;
    private boolean isAudioOpen;
    /**
     * Starts true because onResume attaches this activity as stream listener.
     */
    private boolean isTrackEyesOpen = true;
    /**
     * One byte added into datas[7] by getX28Datas. Bit 0x80 holds no-header mode and bit 0x40
     * carries the take-off pulse.
     */
    private byte[] turnupDatas = new byte[1];
    /**
     * Set on the first drawn frame, so glview01's placeholder background is replaced by
     * transparent only once.
     */
    private boolean isViewOpen;
    private IntentFilter filter;
    private boolean isRegister;
    private boolean isFlyModeStart;
    /**
     * Switches getX28Datas to the trace-view values and makes the back button close tracking
     * instead of finishing.
     */
    private boolean isTrackOpen;
    private boolean isTakeVideo;
    /**
     * Non-null exactly while packets are being sent. sendDatas refuses to start a second timer,
     * and stopSendDatas nulls it so sending can restart.
     */
    private Timer sendDataTimer;
    /**
     * Latch that lets one logicguest result be handled at a time. It is cleared only when
     * detection is restarted.
     */
    private boolean isGuestCallback;
    /**
     * Either 0 or 0x80; getX28Datas adds it to datas[5].
     */
    private byte speedDatas;
    private Timer recTimer;
    /**
     * Copied from MainActivity.FlyID when the activity is built. The value 3 keeps the three
     * seekbars hidden unless the tools panel is open, and makes ic_flyfight open FlyModeActivity
     * for a result.
     */
    private int flyMode = MainActivity.FlyID;
    /**
     * 0x40 while a roll direction is held, otherwise 0. datas[4] becomes roll360Data + 32, so it
     * is either 0x20 or 0x60.
     */
    private byte roll360Data;
    /**
     * True from launching FlyFightActivity until the next onResume. While it is set, the send
     * timer transmits datas as it stands without rebuilding it.
     */
    private boolean isFlyFight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fly2);
        // Binding has to come before initViews and initPopupWindow, because both size and wire the
        // bound views.
        ButterKnife.bind(this);
        // Read once from preferences, defaulting to false, and passed to StartRecord to choose
        // recording with or without audio.
        isAudioOpen = (boolean) SPUtils.get(this, "AudioCapture", false);
        initViews();
        initWiFi();
        initPopupWindow();

        // The receiver gets the wifistate view to update, but it is not registered until mHandler
        // handles ISCONNECTED.
        wifistatereceiver = new WifiStateReceiver(this, wifistate);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // In flyMode 3 the seekbars start hidden; openTools shows them and closeTools hides them
        // again.
        if (flyMode == 3) {
            ic_flyfight.setImageResource(R.drawable.ic_flymode);
            seekbar01.setVisibility(View.GONE);
            seekbar02.setVisibility(View.GONE);
            seekbar03.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the confirmation panel against a 1920x1080 reference: each size is the screen size
     * times the reference value over 1920 or 1080. Multiplying first keeps more precision in the
     * integer division. Example on a 1280x720 screen: width 1280*800/1920 = 533 and height
     * 720*515/1080 = 343.
     */
    private void initPopupWindow() {
        RelativeLayout.LayoutParams popubgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popubgParams.width = MyApplication.width * 800 / 1920;
        popubgParams.height = MyApplication.height * 515 / 1080;
        popubgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        popubg.setLayoutParams(popubgParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = MyApplication.height * 110 / 1080;
        popuTitle.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.topMargin = MyApplication.height * 240 / 1080;
        popuMessage.setLayoutParams(messageParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.topMargin = MyApplication.height * 10 / 1080;
        closeParams.rightMargin = MyApplication.width * 25 / 1920;
        popuClose.setLayoutParams(closeParams);


        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.width = MyApplication.width * 600 / 1920;
        progressParams.height = MyApplication.height * 90 / 1080;
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.bottomMargin = MyApplication.height * 80 / 1080;

        sbProgress.setLayoutParams(progressParams);
        sbProgress.setMinimumHeight(MyApplication.height * 100 / 1080);

        // The foreground image reuses the same params object, so it sits exactly over the seek
        // bar.
        seekbarfreground.setLayoutParams(progressParams);

        // Consuming every touch keeps taps from reaching the controls underneath while the panel
        // is shown.
        engigneLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        popuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                engigneLayout.setVisibility(View.GONE);
            }
        });


        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Works as slide to confirm: letting go anywhere below the maximum snaps the bar back
            // to 0, and only a full slide calls startDoing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() != seekBar.getMax()) {
                    seekBar.setProgress(0);
                } else {
                    startDoing();
                }
            }
        });
    }

    /**
     * Carries out the action chosen through mode by openPopu. With any other mode, such as the
     * initial -1, it only resets the bar and hides the panel.
     */
    private void startDoing() {
        sbProgress.setProgress(0);
        engigneLayout.setVisibility(View.GONE);
        // Stop pulses bit 0x10 in datas[8] for 1 s, so about 25 packets at 40 ms carry it. It then
        // clears the bit and resets isTakeOn, so the next one-key press begins with take-off.
        if (mode == 1) {
            datas[8] |= 0x10;
            icStop.setImageResource(R.drawable.ic_stop2_nor);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    datas[8] &= 0xef;
                    isTakeOn = false;
                }
            }, 1000);
        } else if (mode == 2) {
            icTakeon.setImageResource(R.drawable.ic_takeon_nor);
            // The first confirmation pulses 0x40 in turnupDatas, which reaches datas[7]. The next
            // pulses 0x08 in datas[8]. The delayed clear drops the bit this confirmation set.
            if (!isTakeOn) {
                turnupDatas[0] |= 0x40;
                isTakeOn = true;

            } else {
                isTakeOn = false;
                datas[8] |= 0x08;
            }
            // Copied now because isTakeOn can flip again before the delayed clear runs, and that
            // clear must drop the bit this confirmation set.
            final boolean tookOff = isTakeOn;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tookOff) {
                        turnupDatas[0] &= 0xbf;
                    } else {
                        datas[8] &= 0xf7;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Takes the shared LogicWiFi instance and sets its list fields. The connection and stream
     * listeners are attached in onResume, not here.
     */
    private void initWiFi() {
        logicWiFi = LogicWiFi.getInstance();
        logicWiFi.ListBufferType = 1;
        logicWiFi.ListCount = 5;

        logicguest.setCallbackGuestListener(this);
    }

    /**
     * Places and sizes views as fractions of MyApplication.width and height, sets up the wave and
     * sensor behaviour of rock02, installs the rocker overlay, and finally wires clicks through
     * initClickView.
     */
    private void initViews() {
        glview01.setBackgroundResource(R.drawable.flybg);
        rock01.setRockBgImg(R.drawable.rockleft_bg);
        rock02.setRockBgImg(R.drawable.rockright_bg);
        trackball = (ImageView) findViewById(R.id.ic_trackball);
        // Created here, but it only runs between openGracitySemsor and closeGracitySemsor.
        gravitySensor = new GravitySensor(this);

        RelativeLayout.LayoutParams controseekLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        controseekLayoutParams.width = (int) (MyApplication.width * 0.82);
        controseekLayoutParams.height = (int) (MyApplication.height * 0.75);
        controseekLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutControseek.setLayoutParams(controseekLayoutParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = (int) (MyApplication.width * 0.305F);
        layoutParams.height = (int) (MyApplication.height * 0.54F);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        waveview.setLayoutParams(layoutParams);

        waveview.setInitialRadius((float) (MyApplication.height * 0.055));
        waveview.setMaxRadius((float) (MyApplication.height * 0.11));
        waveview.setColor(Color.WHITE);
        waveview.setStyle(Paint.Style.STROKE);

        rock02.setWaveView(waveview);
        // In sensor-tips mode, pressing rock02 starts the gravity sensor and releasing it stops
        // the sensor. getX28Datas reads gravity only while isSensorOpen is true.
        rock02.setRockerSensorTipsChangeListener(new RockerView2.RockerSensorTipsChangeListener() {
            @Override
            public void onTouchDown() {
                openGracitySemsor();
            }

            @Override
            public void onTouchUp() {
                closeGracitySemsor();
            }
        });

        RelativeLayout.LayoutParams seekVlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekVlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        seekVlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        seekVlayoutParams.rightMargin = (int) (MyApplication.width * 0.01);
        seekbar03.setLayoutParams(seekVlayoutParams);

        RelativeLayout.LayoutParams backparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backparams.width = (int) (MyApplication.width * 0.046875);
        backparams.height = (int) (MyApplication.height * 0.0695);
        backparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backparams.rightMargin = (int) (MyApplication.width * 0.02765);
        backparams.topMargin = (int) (MyApplication.height * 0.018625);
        icFlyback.setLayoutParams(backparams);
        icFlyback.setPadding(5, 5, 5, 5);

        RelativeLayout.LayoutParams contrmodeparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contrmodeparams.width = MyApplication.width * 105 / 1920;
        contrmodeparams.height = MyApplication.height * 100 / 1080;
        contrmodeparams.leftMargin = MyApplication.width * 60 / 1920;
        contrmodeparams.topMargin = MyApplication.height * 130 / 1080;
        icContrmode.setLayoutParams(contrmodeparams);

        RelativeLayout.LayoutParams eyesparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        eyesparams.width = (int) (MyApplication.width * 0.0547);
        eyesparams.height = (int) (MyApplication.height * 0.0695);
        eyesparams.leftMargin = (int) (MyApplication.width * 0.03125);
        eyesparams.topMargin = (int) (MyApplication.height * 0.1157);
        icTrackeyes.setLayoutParams(eyesparams);

        RelativeLayout.LayoutParams gomodeparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gomodeparams.width = MyApplication.width * 95 / 1920;
        gomodeparams.height = MyApplication.height * 95 / 1080;
        gomodeparams.leftMargin = MyApplication.width * 70 / 1920;
        gomodeparams.topMargin = MyApplication.height * 150 / 1080;
        icGomode.setLayoutParams(gomodeparams);

        RelativeLayout.LayoutParams takepvparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takepvparams.leftMargin = (int) (MyApplication.width * 0.019);
        takepvparams.topMargin = (int) (MyApplication.height * 0.275);
        icTakepvState.setLayoutParams(takepvparams);
        icTakepvState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));

        RelativeLayout.LayoutParams takebtnparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takebtnparams.width = (int) (MyApplication.width * 0.078);
        takebtnparams.height = (int) (MyApplication.height * 0.1388);
        takebtnparams.leftMargin = (int) (MyApplication.width * 0.0242);
        takebtnparams.addRule(RelativeLayout.CENTER_VERTICAL);
        icTakebtn.setLayoutParams(takebtnparams);

        RelativeLayout.LayoutParams wifiparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wifiparams.topMargin = (int) (MyApplication.height * 0.037);
        wifiparams.leftMargin = (int) (MyApplication.width * 0.04167);
        wifistate.setLayoutParams(wifiparams);

        RelativeLayout.LayoutParams rectimeparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rectimeparams.leftMargin = (int) (MyApplication.width * 0.033);
        rectimeparams.topMargin = (int) (MyApplication.height * 0.602);
        tvRectime.setLayoutParams(rectimeparams);

        RelativeLayout.LayoutParams touchtoolsparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        touchtoolsparams.width = (int) (MyApplication.width * 0.1);
        touchtoolsparams.height = (int) (MyApplication.height * 0.8796);
        touchtoolsparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        touchtoolsparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        touchTools.setLayoutParams(touchtoolsparams);

        RelativeLayout.LayoutParams flymoreparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flymoreparams.height = (int) (MyApplication.height * 0.104);
        flymoreparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icFlymore.setLayoutParams(flymoreparams);

        RelativeLayout.LayoutParams folderparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        folderparams.width = (int) (MyApplication.width * 0.0604);
        folderparams.height = (int) (MyApplication.height * 0.0907);
        folderparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        folderparams.bottomMargin = (int) (MyApplication.height * 0.065);
        folderparams.leftMargin = (int) (MyApplication.width * 0.0365);
        icFlyfolder.setLayoutParams(folderparams);

        RelativeLayout.LayoutParams stopparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stopparams.width = (int) (MyApplication.width * 0.0599);
        stopparams.height = (int) (MyApplication.height * 0.1065);
        stopparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stopparams.topMargin = (int) (MyApplication.height * 0.1065);
        icStop.setLayoutParams(stopparams);

        RelativeLayout.LayoutParams takeonparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takeonparams.width = (int) (MyApplication.width * 0.0599);
        takeonparams.height = (int) (MyApplication.height * 0.0926);
        takeonparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        takeonparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        takeonparams.bottomMargin = (int) (MyApplication.height * 0.12);
        icTakeon.setLayoutParams(takeonparams);

        LinearLayout.LayoutParams trackspeedadd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trackspeedadd.width = MyApplication.width * 80 / 1890;
        trackspeedadd.height = MyApplication.height * 80 / 1063;
        trackspeedadd.leftMargin = MyApplication.width * 15 / 1890;
        icTrackspeedadd.setLayoutParams(trackspeedadd);

        LinearLayout.LayoutParams trackspeedsub = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        trackspeedsub.width = MyApplication.width * 80 / 1890;
        trackspeedsub.height = MyApplication.height * 80 / 1063;
        trackspeedsub.rightMargin = MyApplication.width * 15 / 1890;
        icTrackspeedsub.setLayoutParams(trackspeedsub);

        LinearLayout.LayoutParams speedbgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        speedbgParams.width = MyApplication.width * 220 / 1890;
        speedbgParams.height = MyApplication.height * 130 / 1063;
        trackspeedbg.setLayoutParams(speedbgParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.width = MyApplication.width * 100 / 1890;
        params.height = MyApplication.height * 50 / 1063;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        params.bottomMargin = MyApplication.height * 40 / 1063;
        params.rightMargin = MyApplication.width * 50 / 1890;
        ic_rollstats.setLayoutParams(params);


        // roll_layout has the same height as its negative bottom margin, so it starts just below
        // the screen. openRollLayout slides it up by 0.756 of the height, which is 0.1 more than
        // its own height.
        RelativeLayout.LayoutParams rollLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rollLayoutParams.width = (int) (MyApplication.width * 0.068);
        rollLayoutParams.height = (int) (MyApplication.height * 0.656);
        rollLayoutParams.rightMargin = MyApplication.width * 30 / 1890;
        rollLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rollLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rollLayoutParams.bottomMargin = -(int) (MyApplication.height * 0.656);
        roll_layout.setLayoutParams(rollLayoutParams);

        RelativeLayout.LayoutParams toolsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolsParams.width = (int) (MyApplication.width * 0.068);
        toolsParams.height = (int) (MyApplication.height * 0.656);
        toolsParams.topMargin = MyApplication.height * 260 / 1063;
        toolsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A negative right margin equal to its own width parks the tools panel off the right edge
        // until openTools slides it in.
        toolsParams.rightMargin = (int) (-MyApplication.width * 0.068);
        toolsLayout.setLayoutParams(toolsParams);


        RelativeLayout.LayoutParams cheackParams = (RelativeLayout.LayoutParams) icCheackState.getLayoutParams();
        // The check switch also starts pushed off the right edge, by 170/1920 of the width, and
        // moves with the tools panel.
        cheackParams.rightMargin = -MyApplication.width * 170 / 1920;
        icCheackState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));

        RelativeLayout.LayoutParams rockrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both sides come from the screen height, so the overlay stays square: 560/1080 of the
        // height, for example 560 px on a 1080 px tall screen.
        rockrollParams.width = MyApplication.height * 280 * 2 / 1080;
        rockrollParams.height = MyApplication.height * 280 * 2 / 1080;
        iv_rockroll.setLayoutParams(rockrollParams);

        // Zero x and y hides the overlay. Otherwise it centres iv_rockroll on rock02 using
        // rock02location from onWindowFocusChanged, and turns it by the angle plus 45 degrees; rad
        // π/2 gives 135°.
        rock02.setRockerChangeListener(new RockerView2.RockerChangeListener() {
            @Override
            public void report(float xv, float yv, float rad) {
                if (xv == 0 && yv == 0) {
                    iv_rockroll.setVisibility(View.GONE);
                } else {
                    iv_rockroll.setX(rock02location[0] + rock02.getWidth() / 2 - iv_rockroll.getWidth() / 2);
                    iv_rockroll.setY(rock02location[1] + rock02.getHeight() / 2 - iv_rockroll.getHeight() / 2);
                    iv_rockroll.setRotation((float) (Math.toDegrees(rad) + 45));
                    iv_rockroll.setVisibility(View.VISIBLE);
                }
            }
        });

        initClickView();
    }

    private int[] rock02location;

    /**
     * Window positions are valid only after layout, so rock02's location is read again whenever
     * the window gains focus and is reused by the rocker overlay.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            rock02location = new int[2];
            rock02.getLocationInWindow(rock02location);
        }
    }

    private void initClickView() {
        icFlyback.setOnClickListener(this);
        icContrmode.setOnClickListener(this);
        // The take-video switch goes to this activity's onCheckedChanged, while the other buttons
        // route to onClick and the two touch areas to onTouch.
        icTakepvState.setOnCheckedChangeListener(this);
        icTakebtn.setOnClickListener(this);
        icStop.setOnClickListener(this);
        icTakeon.setOnClickListener(this);
        icTrack.setOnClickListener(this);
        icTrackeyes.setOnClickListener(this);
        icTrackspeedsub.setOnClickListener(this);
        icTrackspeedadd.setOnClickListener(this);
        icSensor.setOnClickListener(this);
        icFlyvr.setOnClickListener(this);
        icFlyfolder.setOnClickListener(this);
        icFlyspeed.setOnClickListener(this);
        icFlynoheader.setOnClickListener(this);
        icFlyajust.setOnClickListener(this);
        icFlymore.setOnClickListener(this);

        touchTools.setOnTouchListener(this);
        touchToolsclose.setOnTouchListener(this);

        ic_flyfight.setOnClickListener(this);
        ic_flyroll360.setOnClickListener(this);
        ic_rollstats.setOnClickListener(this);
        ic_rollup.setOnClickListener(this);
        ic_rolldown.setOnClickListener(this);
        ic_rollleft.setOnClickListener(this);
        ic_rollright.setOnClickListener(this);
        icGomode.setOnClickListener(this);

        // Swaps between two button sets. Checked shows sensor, track, no-header and roll;
        // unchecked shows speed, adjust, VR and fight, and also ends sensor tips because its
        // button is then hidden.
        icCheackState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    icFlyspeed.setVisibility(View.GONE);
                    icFlyajust.setVisibility(View.GONE);
                    icFlyvr.setVisibility(View.GONE);
                    ic_flyfight.setVisibility(View.GONE);
                    icSensor.setVisibility(View.VISIBLE);
                    icTrack.setVisibility(View.VISIBLE);
                    icFlynoheader.setVisibility(View.VISIBLE);
                    ic_flyroll360.setVisibility(View.VISIBLE);
                } else {
                    icFlyspeed.setVisibility(View.VISIBLE);
                    icFlyajust.setVisibility(View.VISIBLE);
                    icFlyvr.setVisibility(View.VISIBLE);
                    ic_flyfight.setVisibility(View.VISIBLE);
                    icSensor.setVisibility(View.GONE);
                    icTrack.setVisibility(View.GONE);
                    icFlynoheader.setVisibility(View.GONE);
                    ic_flyroll360.setVisibility(View.GONE);

                    closensorTips();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_flyback:
                // Back first leaves tracking; a press while not tracking finishes the activity.
                if (isTrackOpen) {
                    trackClose();
                } else {
                    finish();
                }
                break;
            case R.id.ic_flynoheader:
                if (!isNoHeader) {
                    openNoHeader();
                } else {
                    closeNoHeader();
                }
                break;
            case R.id.ic_flymore:
                if (!isToolsMore) {
                    toolsMoreOpen();
                } else {
                    toolsMoreClose();
                }
                break;
            case R.id.ic_flyvr:

                startActivity(new Intent(this, FlyVRActivity.class));
                break;
            case R.id.ic_gomode:
                if (isFlyModeStart) {
                    stopFlyMode();
                } else {
                    startFlyMode();
                }
                break;
            case R.id.ic_sensor:
                if (!isSensorTps) {
                    openSensorTips();
                } else {
                    closensorTips();
                }
                break;
            case R.id.ic_flyspeed:
                // The new speedDatas sets the high bit of datas[5] in the next built packet; the
                // low setting clears it.
                if (!isSpeedH) {
                    MyApplication.playSound(6, 0);
                    speedDatas = (byte) 0x80;
                    icFlyspeed.setImageResource(R.drawable.ic_speed2_h);
                } else {
                    MyApplication.playSound(5, 0);
                    speedDatas = 0;
                    icFlyspeed.setImageResource(R.drawable.ic_speed2_l);
                }
                isSpeedH = !isSpeedH;
                break;
            case R.id.ic_flyajust:
                takeRest();
                break;
            case R.id.ic_takebtn:
                takePic_Video();
                break;
            case R.id.ic_contrmode:
                changeMode();
                break;
            case R.id.ic_stop:
                openPopu(1);
                icStop.setImageResource(R.drawable.ic_stop2_pre);
                break;
            case R.id.ic_takeon:
                openPopu(2);
                icTakeon.setImageResource(R.drawable.ic_takeon_pre);
                break;
            case R.id.ic_track:
                trackOpen();
                break;
            case R.id.ic_trackeyes:
                changeTrackstate();
                break;
            case R.id.ic_trackspeedadd:
                // Worked example: starting from 0, two add presses give rate 2 and Translate_Time
                // 9, and a third press stays at 2. Subtract stops at 0, where Translate_Time is 3.
                rate++;
                if (rate >= 2) rate = 2;
                trackspeedbg.setImageLevel(rate);
                MyTarckView1.Translate_Time = 3 * (rate + 1);
                break;
            case R.id.ic_trackspeedsub:
                rate--;
                if (rate <= 0) rate = 0;
                trackspeedbg.setImageLevel(rate);
                MyTarckView1.Translate_Time = 3 * (rate + 1);
                break;
            case R.id.ic_flyfolder:
                startActivity(new Intent(this, FilesActivity.class));
                break;
            case R.id.ic_flyfight:
                // Request code 1 is the one onActivityResult handles. The other path sets
                // isFlyFight, which stops packet rebuilding until onResume.
                if (flyMode == 3) {
                    startActivityForResult(new Intent(this, FlyModeActivity.class), 1);
                } else {
                    startActivity(new Intent(this, FlyFightActivity.class));
                    isFlyFight = true;
                }
                break;
            case R.id.ic_flyroll360:
                openRollLayout();
                break;
            case R.id.ic_rollstats:
                closeRollLayout();
                break;
            case R.id.ic_rollup:
                // Each roll direction holds roll360Data 0x40 plus a pattern in the top two bits of
                // datas[8] for 500 ms: up 0x40, left 0x80, right 0xC0, down none. Each press first
                // drops the last direction. The clear masks 0xbf, 0x7f and 0x3f drop those bits.
                roll360Data |= 0x40;
                ic_rollup.setImageResource(R.drawable.ic_roll_up_pre);
                datas[8] = (byte) (datas[8] & 0x3f | 0x40);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roll360Data &= 0xbf;
                        ic_rollup.setImageResource(R.drawable.ic_roll_up_nor);
                        datas[8] &= 0xbf;
                    }
                }, 500);
                break;
            case R.id.ic_rolldown:
                // Down leaves both direction bits zero, so the delayed clear only resets
                // roll360Data and the icon.
                roll360Data |= 0x40;
                ic_rolldown.setImageResource(R.drawable.ic_roll_down_pre);
                datas[8] &= 0x3f;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roll360Data &= 0xbf;
                        ic_rolldown.setImageResource(R.drawable.ic_roll_down_nor);
                    }
                }, 500);
                break;
            case R.id.ic_rollleft:
                roll360Data |= 0x40;
                ic_rollleft.setImageResource(R.drawable.ic_roll_left_pre);
                datas[8] = (byte) (datas[8] & 0x3f | 0x80);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roll360Data &= 0xbf;
                        ic_rollleft.setImageResource(R.drawable.ic_roll_left_nor);
                        datas[8] &= 0x7f;
                    }
                }, 500);
                break;
            case R.id.ic_rollright:
                roll360Data |= 0x40;
                ic_rollright.setImageResource(R.drawable.ic_roll_right_pre);
                // OR with 0xC0 sets both direction bits whatever was there before, so no mask is
                // needed first; the clear removes both.
                datas[8] |= 0xc0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roll360Data &= 0xbf;
                        ic_rollright.setImageResource(R.drawable.ic_roll_right_nor);
                        datas[8] &= 0x3f;
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the mode that startDoing will act on and shows the confirmation panel. The close
     * button only hides the panel, so mode stays set.
     */
    private void openPopu(int mode) {
        this.mode = mode;
        if (mode == 1) {
            popuTitle.setText("Engigne Start/Stop");
        } else if (mode == 2) {
            popuTitle.setText("One Key Start/Landing");
        }

        engigneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only result code 5 starts logicguest, and only when it is not already running; for other
     * codes only the icon changes.
     */
    private void startFlyMode() {
        isFlyModeStart = true;
        icGomode.setImageResource(R.drawable.ic_follow_stop);
        switch (resultFlyModeCode) {
            case 5:
                if (!logicguest.isGuestStart)
                    logicguest.startGuest();
                break;
            default:

                break;
        }
    }

    /**
     * Also called from onPause, so leaving the screen always brings back icContrmode and, for code
     * 5, stops logicguest.
     */
    private void stopFlyMode() {
        isFlyModeStart = false;
        icGomode.setImageResource(R.drawable.ic_go);
        icGomode.setVisibility(View.GONE);
        icContrmode.setVisibility(View.VISIBLE);

        switch (resultFlyModeCode) {
            case 5:
                if (logicguest.isGuestStart)
                    logicguest.stopGuest();
                break;
            default:
                break;
        }
    }

    private static final String TAG = "123456";
    /**
     * Last result code from FlyModeActivity; it stays 0 until a result arrives.
     */
    private int resultFlyModeCode;
    /**
     * 1 means stop and 2 means one-key start/landing. The initial -1 makes startDoing do nothing
     * beyond resetting the panel.
     */
    private int mode = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. The code is stored for startFlyMode and stopFlyMode even
        // when no case matches, for example 0 from a cancelled activity.
        if (requestCode == 1) {
            Log.e(TAG, "onActivityResult: " + resultCode);
            resultFlyModeCode = resultCode;
            switch (resultCode) {
                // Codes 1 to 5 and 8 swap icContrmode for the go button and wait for it to be
                // pressed. Codes 6, 7, 9 and 10 keep icContrmode and act at once.
                case 1:
                    icContrmode.setVisibility(View.GONE);
                    icGomode.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    icContrmode.setVisibility(View.GONE);
                    icGomode.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    icContrmode.setVisibility(View.GONE);
                    icGomode.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    icContrmode.setVisibility(View.GONE);
                    icGomode.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    icContrmode.setVisibility(View.GONE);
                    icGomode.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    icContrmode.setVisibility(View.VISIBLE);
                    icGomode.setVisibility(View.GONE);
                    trackOpen();
                    break;
                case 7:
                    icContrmode.setVisibility(View.VISIBLE);
                    icGomode.setVisibility(View.GONE);

                    // Code 7 toggles sensor tips, and when it opens them it also closes the tools
                    // panel.
                    if (!isSensorTps) {
                        openSensorTips();
                        closeTools();
                    } else {
                        closensorTips();
                    }
                    break;
                case 8:
                    icContrmode.setVisibility(View.GONE);
                    icGomode.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    icContrmode.setVisibility(View.VISIBLE);
                    icGomode.setVisibility(View.GONE);

                    if (!isNoHeader) {
                        openNoHeader();
                    } else {
                        closeNoHeader();
                    }
                    break;
                case 10:
                    icContrmode.setVisibility(View.VISIBLE);
                    icGomode.setVisibility(View.GONE);
                    openRollLayout();
                    break;
            }
        }
    }

    /**
     * Animates from -0.756 of the height back to 0 over 500 ms. The 510 ms delay lets the slide
     * finish before the tools panel reappears and the roll status button hides.
     */
    private void closeRollLayout() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                roll_layout, "translationY", -(int) (MyApplication.height * 0.756), 0);
        animator.setDuration(500);
        animator.start();
        ic_rollstats.setImageResource(R.drawable.ic_rollopen);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolsLayout.setVisibility(View.VISIBLE);
                ic_rollstats.setVisibility(View.GONE);
            }
        }, 510);
        isRollOpen = false;

        // In flyMode 3 the seekbars return only if the tools panel is still open, which matches
        // openTools.
        if (flyMode == 3 && istoolsOpen) {
            seekbar01.setVisibility(View.VISIBLE);
            seekbar02.setVisibility(View.VISIBLE);
            seekbar03.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the status button and hides the tools panel before sliding roll_layout up. The close
     * icon is set just after the 500 ms animation ends.
     */
    private void openRollLayout() {
        ic_rollstats.setVisibility(View.VISIBLE);
        toolsLayout.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                roll_layout, "translationY", 0, -(int) (MyApplication.height * 0.756));
        animator.setDuration(500);
        animator.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ic_rollstats.setImageResource(R.drawable.ic_rollclose);

            }
        }, 510);
        isRollOpen = true;
        if (flyMode == 3) {
            seekbar01.setVisibility(View.GONE);
            seekbar02.setVisibility(View.GONE);
            seekbar03.setVisibility(View.GONE);

        }
    }

    /**
     * Restores rock02's normal images, stops the wave animation if it is running, and stops the
     * gravity sensor, so getX28Datas falls back to rock02.
     */
    private void closensorTips() {
        rock02.setRockBgImg(R.drawable.rockright_bg);
        rock02.setRockBtnImg(R.drawable.rock_bar);
        rock02.setSensorTips(false);
        isSensorTps = false;
        if (waveview.mIsRunning) waveview.stop();
        closeGracitySemsor();
    }

    /**
     * Gives rock02 its own position for the wave and the tips background with no button image. The
     * sensor itself starts only when rock02 is pressed.
     */
    private void openSensorTips() {
        rock02.setWaveXY(rock02.getLeft(), rock02.getTop());
        rock02.setRockBgImg(R.drawable.sensortips);
        rock02.setRockBtnImg(0);
        rock02.setSensorTips(true);
        isSensorTps = true;
    }

    /**
     * Pulses bit 0x20 in datas[8] for 1 s, so that stretch of packets carries it; the delayed
     * clear also restores the icon.
     */
    private void takeRest() {
        MyApplication.playSound(3, 0);
        datas[8] |= 0x20;
        icFlyajust.setImageResource(R.drawable.ic_adjusting2_pre);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                datas[8] &= 0xdf;
                icFlyajust.setImageResource(R.drawable.ic_adjusting2_nor);
            }
        }, 1000);

    }

    /**
     * Clearing bit 0x80 of turnupDatas[0] removes it from datas[7] in the next built packet.
     */
    private void closeNoHeader() {
        turnupDatas[0] &= 0x7f;
        icFlynoheader.setImageResource(R.drawable.ic_noheader2_nor);
        isNoHeader = false;
    }

    private void openNoHeader() {
        turnupDatas[0] |= 0x80;
        icFlynoheader.setImageResource(R.drawable.ic_noheader2_pre);
        isNoHeader = true;

    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' layout space, so the other tools do not shift.
     */
    private void toolsMoreClose() {
        icFlyvr.setVisibility(View.INVISIBLE);
        icTrack.setVisibility(View.INVISIBLE);
        icFlynoheader.setVisibility(View.INVISIBLE);
        isToolsMore = false;
    }

    private void toolsMoreOpen() {
        icFlyvr.setVisibility(View.VISIBLE);
        icTrack.setVisibility(View.VISIBLE);
        icFlynoheader.setVisibility(View.VISIBLE);
        isToolsMore = true;
    }

    /**
     * Public because the rock02 sensor-tips listener calls it on touch up; it also clears
     * isSensorOpen, which getX28Datas reads.
     */
    public void closeGracitySemsor() {
        gravitySensor.endGravity();
        icSensor.setImageResource(R.drawable.ic_gravity2_nor);
        isSensorOpen = false;
    }

    public void openGracitySemsor() {
        gravitySensor.startGravity(null);
        icSensor.setImageResource(R.drawable.ic_gravity2_pre);
        isSensorOpen = true;
    }

    /**
     * Closing the eyes detaches this activity from the frame stream and covers the view with
     * closeeyebg; opening reattaches it.
     */
    private void changeTrackstate() {
        if (isTrackEyesOpen) {
            closeeyebg.setVisibility(View.VISIBLE);
            logicWiFi.setCallbackStreamListener(null);
            icTrackeyes.setImageResource(R.drawable.ic_closeeyes);
            isTrackEyesOpen = false;
        } else {
            closeeyebg.setVisibility(View.GONE);
            logicWiFi.setCallbackStreamListener(this);
            icTrackeyes.setImageResource(R.drawable.ic_openeyes);
            isTrackEyesOpen = true;
        }
    }

    /**
     * Restores the manual controls hidden by trackOpen and clears the drawn trace. In flyMode 3
     * the seekbars stay hidden, because there the tools panel governs them.
     */
    private void trackClose() {
        mytrackview.setVisibility(View.GONE);
        layoutTrackspeed.setVisibility(View.GONE);
        icTrackeyes.setVisibility(View.GONE);

        rock02.setVisibility(View.VISIBLE);
        if (flyMode != 3) {
            seekbar01.setVisibility(View.VISIBLE);
            seekbar02.setVisibility(View.VISIBLE);
            seekbar03.setVisibility(View.VISIBLE);
        }
        icTakeon.setVisibility(View.VISIBLE);
        icFlyfolder.setVisibility(View.VISIBLE);
        touchTools.setVisibility(View.VISIBLE);
        icContrmode.setVisibility(View.VISIBLE);
        mytrackview.cleanTrack();

        // If the eyes were closed during tracking, the stream is reattached so video returns.
        if (!isTrackEyesOpen) {
            glview01.setVisibility(View.VISIBLE);
            closeeyebg.setVisibility(View.GONE);
            logicWiFi.setCallbackStreamListener(this);
            icTrackeyes.setImageResource(R.drawable.ic_openeyes);
            isTrackEyesOpen = true;
        }
        isTrackOpen = false;
    }

    /**
     * Hides the manual controls and closes every other panel, then sets isTrackOpen so getX28Datas
     * takes pitch and roll values from mytrackview.
     */
    private void trackOpen() {
        mytrackview.setVisibility(View.VISIBLE);
        layoutTrackspeed.setVisibility(View.VISIBLE);
        icTrackeyes.setVisibility(View.VISIBLE);

        rock02.setVisibility(View.GONE);
        seekbar01.setVisibility(View.GONE);
        seekbar02.setVisibility(View.GONE);
        seekbar03.setVisibility(View.GONE);
        icTakeon.setVisibility(View.GONE);
        icFlyfolder.setVisibility(View.GONE);
        touchTools.setVisibility(View.GONE);
        icContrmode.setVisibility(View.INVISIBLE);

        if (isToolsMore) {
            toolsMoreClose();
        }

        if (istoolsOpen) {
            closeTools();
        }
        if (isSensorTps) {
            closensorTips();
        }
        isTrackOpen = true;
    }

    /**
     * Photo mode always goes to takePhoto, which checks the connection itself. Video mode needs a
     * connection and starts recording when RecordState is 0, otherwise it stops recording.
     */
    private void takePic_Video() {
        if (!isTakeVideo) {
            takePhoto();
        } else {
            if (logicWiFi.IsConnect() == 1) {
                if (logicWiFi.RecordState() == 0) {
                    startVideo();
                } else {
                    stopVideo();
                }
            }
        }
    }

    /**
     * The sound plays only when StopRecord returns 1. The SD recording stop, the UI reset, the
     * timer stop and the audio flag reset happen either way.
     */
    private void stopVideo() {
        if (logicWiFi.StopRecord() == 1) {
            MyApplication.playSound(MyApplication.ID_TAKEVIDEO_OFF, 0);
        }
        logicWiFi.StopSdCarRecord();
        icTakebtn.setSelected(false);
        tvRectime.setVisibility(View.GONE);
        tvRectime.setText("00:00");

        StopTimerTask();
        logicWiFi.AudioCapture = false;
    }

    /**
     * The video, its thumbnail and their timestamp share one name stem. For example, a stem T
     * gives T.mp4 and T.jpg in the record path.
     */
    private void startVideo() {
        Date date = new Date();
        String time = FileManage.y_sformat.format(date);
        String name = FileManage.get_record_path() + time + ".mp4";
        String thum = FileManage.get_record_path() + time + ".jpg";

        // Here 0 counts as started, while stopVideo tests StopRecord against 1. Audio capture is
        // turned on first and turned back off if recording fails.
        int recordstatus = logicWiFi.StartRecord(isAudioOpen, name);
        logicWiFi.setAudioCapture(true);
        if (recordstatus == 0) {
            logicWiFi.CapturePhoto(thum, 0, 0);
            icTakebtn.setSelected(true);
            tvRectime.setVisibility(View.VISIBLE);
            MyApplication.playSound(4, 0);

            StartTimerTask();
        } else {
            logicWiFi.AudioCapture = false;
        }

        // SD recording is started on its own test, whether or not the phone-side recording
        // started.
        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            logicWiFi.StartSdCarRecord();
        }
    }

    /**
     * Only one timer at a time: a second call while recording changes nothing.
     */
    private void StartTimerTask() {
        if (recTimer == null) {
            recTimer = new Timer();
            recTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so the formatted time is posted to mHandler as
                    // TIME_UPDATE, and tvRectime is updated on the UI thread every 500 ms.
                    long time = logicWiFi.RecordTimes();
                    String recordTime = TimeUtils.formatTime(time);
                    mHandler.obtainMessage(TIME_UPDATE, recordTime).sendToTarget();
                }
            }, 0, 500);
        }
    }

    public void StopTimerTask() {
        if (recTimer != null) {
            recTimer.cancel();
            recTimer = null;
        }


    }

    /**
     * Does nothing unless connected. When the SD card is online and not full, a photo is also
     * taken there.
     */
    private void takePhoto() {
        if (logicWiFi.IsConnect() == 1) {
            Date pdate = new Date();
            String ptime = FileManage.y_sformat.format(pdate);


            String photoName = FileManage.get_snapshot_path() + ptime + ".jpg";
            logicWiFi.CapturePhoto(photoName, 0, 0);

            if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
                logicWiFi.SdCarGeneralPhoto(1);
            }
            MyApplication.playSound(1, 0);
            startTakePhotoAnimatot();

        }
    }

    /**
     * Flashes ivp for 100 ms as capture feedback.
     */
    private void startTakePhotoAnimatot() {
        ivp.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivp.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * Entering phone mode stops the send timer and hides the flight controls and every open panel.
     * Leaving it restarts sending, which sendDatas skips when there is no connection.
     */
    private void changeMode() {
        if (!isPhoneMode) {
            stopSendDatas();
            icContrmode.setImageResource(R.drawable.ic_circuitstate);
            layoutControseek.setVisibility(View.INVISIBLE);
            icStop.setVisibility(View.GONE);
            icTakeon.setVisibility(View.GONE);
            touchTools.setVisibility(View.GONE);
            if (isToolsMore) {
                toolsMoreClose();
            }

            if (istoolsOpen) {
                closeTools();
            }
            if (isSensorTps) {
                closensorTips();
            }

        } else {
            sendDatas();
            touchTools.setVisibility(View.VISIBLE);
            layoutControseek.setVisibility(View.VISIBLE);
            icContrmode.setImageResource(R.drawable.ic_contor);
            icStop.setVisibility(View.VISIBLE);
            icTakeon.setVisibility(View.VISIBLE);
        }

        isPhoneMode = !isPhoneMode;
    }

    /**
     * Acts only on ACTION_UP. touchTools toggles the tools panel, and a touch elsewhere closes any
     * open panels. Returning true consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // getTag() is dereferenced here, so each view wired to this listener needs a
                // non-null tag.
                if (v.getTag().equals(touchTools.getTag())) {
                    if (!istoolsOpen) {
                        openTools();
                        // Reopening tools while isRollOpen is still true replays the roll
                        // slide-up, because closeTools leaves roll_layout where it was.
                        if (isRollOpen) {
                            openRollLayout();
                        }
                    } else {
                        closeTools();
                    }
                } else {
                    //触摸屏幕其它地方关闭弹出的view
                    if (istoolsOpen) {
                        closeTools();
                        if (isRollOpen) {
                            closeRollLayout();
                        }
                        if (isToolsMore) {
                            toolsMoreClose();
                        }
                    }
                }
                break;

        }
        return true;
    }

    /**
     * Slides the tools panel and check switch back over 400 ms and shows icFlymore again. In
     * flyMode 3 the seekbars hide along with the panel.
     */
    private void closeTools() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                toolsLayout, "translationX", -(int) (MyApplication.width * 0.0886), 0);
        ObjectAnimator cheackAnimator = ObjectAnimator.ofFloat(
                icCheackState, "translationX", -(int) (MyApplication.width * 0.0928), 0);
        animator.setDuration(400);
        cheackAnimator.setDuration(400);
        animator.start();
        cheackAnimator.start();
        icFlymore.setVisibility(View.VISIBLE);

        istoolsOpen = false;
        if (flyMode == 3) {
            seekbar01.setVisibility(View.GONE);
            seekbar02.setVisibility(View.GONE);
            seekbar03.setVisibility(View.GONE);

        }
    }

    /**
     * Slides both views left over 400 ms, by 0.085 and 0.095 of the width, and hides icFlymore
     * while open.
     */
    private void openTools() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                toolsLayout, "translationX", 0, (int) (-MyApplication.width * 0.085));
        ObjectAnimator cheackAnimator = ObjectAnimator.ofFloat(
                icCheackState, "translationX", 0, -(int) (MyApplication.width * 0.095));
        animator.setDuration(400);
        cheackAnimator.setDuration(400);
        animator.start();
        cheackAnimator.start();
        icFlymore.setVisibility(View.GONE);

        istoolsOpen = true;
        if (flyMode == 3) {
            seekbar01.setVisibility(View.VISIBLE);
            seekbar02.setVisibility(View.VISIBLE);
            seekbar03.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The state argument is not read; IsConnect is queried instead. The result goes through
     * mHandler so the views change on the UI thread, and any IsConnect value other than 0 or 1
     * posts nothing.
     */
    @Override
    public void CallbackConnectState(int state) {
        if (logicWiFi.IsConnect() == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
        }

        if (logicWiFi.IsConnect() == 0) {
            mHandler.obtainMessage(DISCONNECT).sendToTarget();
        }
    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        // Only StreamFormat 0 frames are used; others, nulls, or a missing view return before any
        // drawing.
        if (InFo == null || FrameBuf == null || InFo.StreamFormat != 0 || glview01 == null) {
            return;
        }

        // Frames narrower than 1280 pass factor 1.3 to logicguest and wider ones 0.65. For
        // example, a 640-wide frame gets 1.3 and a 1280-wide frame gets 0.65.
        if (InFo.Width<1280){
            logicguest.setFrame(FrameBuf, InFo.Width, InFo.Height, 1.3F);
        }else{
            logicguest.setFrame(FrameBuf, InFo.Width, InFo.Height, 0.65F);
        }

        // The roll path runs only in eye model 0 with gyro data both available and supported;
        // otherwise the frame is drawn without roll.
        if (glview01.getEyeModle() == 0 && InFo.GyroAccAvl && InFo.BoardSpGyroAcc) {
            float roll;
            // Roll is divided by 10 before the 15 test, and the sign is flipped. Roll 200 gives
            // 20, which is over 15, so it clamps to -15. Roll -80 gives 8, draws with +8.0 and
            // sets z depth 1.5, which the clamped path does not set.
            boolean isRoll = Math.abs(InFo.Roll / 10.0) > 15;
            glview01.setEyeAspectFit(true);
            glview01.EnableGesture = 4;

            if (isRoll) {
                if (InFo.Roll > 0) {
                    roll = -15.0F;
                } else if (InFo.Roll < 0) {
                    roll = 15.0F;
                } else {
                    roll = 0;
                }
            } else {
                roll = -(float) InFo.Roll / 10.0F;
                glview01.setZDepth(1.5F);
            }

            glview01.DrawYUV(FrameBuf, InFo.Width, InFo.Height, roll);
            // The placeholder background is cleared after the first frame is drawn, on either
            // path.
            if (!isViewOpen) {
                glview01.setBackgroundResource(R.color.transparent);
                isViewOpen = true;
            }
        } else {
            glview01.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
            if (!isViewOpen) {
                glview01.setBackgroundResource(R.color.transparent);
                isViewOpen = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isFlyFight lets the send timer rebuild packets again after FlyFightActivity
        // returns.
        isFlyFight = false;
        logicWiFi.setCallbackConnectStateListener(this);
        logicWiFi.setCallbackStreamListener(this);

        // If already connected, ISCONNECTED is posted directly, so the receiver registration and
        // the packet sending resume without waiting for a state callback.
        if (logicWiFi.IsConnect() == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
        }

        if (isNoHeader) {
            icFlynoheader.setImageResource(R.drawable.ic_noheader2_pre);
        } else {
            icFlynoheader.setImageResource(R.drawable.ic_noheader2_nor);
        }
    }

    /**
     * Leaving the screen ends sensor tips and any recording, detaches the stream, and stops fly
     * mode; the send timer keeps running until onDestroy or a disconnect.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isSensorTps) {
            closensorTips();
        }

        if (logicWiFi.RecordState() != 0) {
            stopVideo();
        }

        logicWiFi.setCallbackStreamListener(null);
        stopFlyMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both rocker buttons are set to 0, 0 when the screen is no longer visible.
        rock01.setRockerBtn_XY(0, 0);
        rock02.setRockerBtn_XY(0, 0);
    }

    @Override
    protected void onDestroy() {

        logicWiFi.setCallbackConnectStateListener(null);
        logicWiFi.setCallbackStreamListener(null);
        stopSendDatas();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so isRegister guards the call.
        if (isRegister) {
            wifistate.setImageLevel(0);
            isRegister = false;
            unregisterReceiver(wifistatereceiver);
        }
        super.onDestroy();
    }

    /**
     * Message codes for mHandler: connection up, connection down, and a formatted recording time
     * in msg.obj.
     */
    public static final int ISCONNECTED = 1;
    public static final int DISCONNECT = 2;
    public static final int TIME_UPDATE = 100;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; timer and callback threads post to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ISCONNECTED:
                    // Registration happens once per activity instance; later ISCONNECTED messages
                    // only refresh the icon and sending.
                    if (!isRegister) {
                        registerReceiver(wifistatereceiver, filter);
                        isRegister = true;
                    }
                    wifistate.setImageLevel(4);
                    isConnect = true;
                    if (!isPhoneMode) {
                        sendDatas();
                    }
                    break;
                case DISCONNECT:
                    // A lost connection first stops any recording, then sets the icon level to 0
                    // and stops the send timer.
                    if (logicWiFi.RecordState() != 0) {
                        stopVideo();
                    }

                    wifistate.setImageLevel(0);
                    isConnect = false;
                    stopSendDatas();
                    break;

                case TIME_UPDATE:
                    String recordTime = (String) msg.obj;
                    tvRectime.setText(recordTime);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nulling the timer lets a later sendDatas start a fresh one; LogicWiFi.EnableSendData is
     * cleared as well.
     */
    private void stopSendDatas() {
        if (sendDataTimer != null) {
            sendDataTimer.cancel();
            sendDataTimer = null;
        }
        logicWiFi.EnableSendData = false;
    }

    private void sendDatas() {
        // Refuses to start when disconnected or when a timer is already running, so at most one
        // sender exists.
        if (logicWiFi.IsConnect() == 0 || sendDataTimer != null) {
            return;
        }


        logicWiFi.EnableSendData = true;
        sendDataTimer = new Timer();
        sendDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A 40 ms period gives 25 packets a second. While isFlyFight is set, the packet is
                // sent unchanged.
                if (isFlyFight == false) {
                    datas = getX28Datas();
                }
                logicWiFi.SendCtrlData(datas, datas.length);
            }
        }, 0, 40);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch picks the capture button image. Turning video off also stops a recording in
        // progress.
        if (isChecked) {
            icTakebtn.setImageResource(R.drawable.sel_takevideobtn);
        } else {
            icTakebtn.setImageResource(R.drawable.sel_takepicbtn);

            if (logicWiFi.RecordState() != 0) {
                stopVideo();
            }
        }
        isTakeVideo = isChecked;
    }

    // Fills the 11-byte control packet; the last byte is a checksum over the others.
    public byte[] getX28Datas() {
        // Bit 0x01 of datas[8] is set in every built packet; the button handlers pulse the other
        // bits.
        datas[8] |= 0x01;
        if (isTrackOpen) {
            // Tracking takes the pitch and roll bytes from mytrackview, while datas[0] and
            // datas[2] still come from rock01.
            datas[0] = (byte) rock01.getYV();
            // Worked example: trace Y 80 doubles to 160 and gives 33; Y 40 doubles to 80 and gives
            // 255 - 80 = 175; Y 64 gives exactly 128 and sends 0x80.
            if (mytrackview.getTrackValueY() * 2 > 128) {
                datas[1] = (byte) (mytrackview.getTrackValueY() * 2 - 127);
            } else if (mytrackview.getTrackValueY() * 2 < 128) {
                datas[1] = (byte) (255 - mytrackview.getTrackValueY() * 2);
            } else {
                datas[1] = (byte) 0x80;
            }
            // rock01 X over 127 passes through unchanged; lower values fold to |X - 127|. For
            // example, 200 stays 200 and 100 gives 27.
            if (rock01.getXV() > 127)
                datas[2] = (byte) rock01.getXV();
            else if (rock01.getXV() < 128)
                datas[2] = (byte) (Math.abs(rock01.getXV() - 127));
            else
                datas[2] = (byte) 0x80;
            // Trace X doubles before the test: X 100 gives 200, and X 30 gives 60, which is sent
            // as 127 - 60 = 67.
            if (mytrackview.getTrackValueX() * 2 > 127)
                datas[3] = (byte) ((byte) mytrackview.getTrackValueX() * 2);
            else
                datas[3] = (byte) (127 - mytrackview.getTrackValueX() * 2);

        } else {
            datas[0] = (byte) rock01.getYV();
            if (isSensorOpen) {
                // Same encoding as the rocker. Example: gravity Y 100 gives 155; Y 180 gives 52.
                if (gravitySensor.getYV() > 128) {
                    datas[1] = (byte) (gravitySensor.getYV() - 128);
                } else if (gravitySensor.getYV() < 128) {
                    datas[1] = (byte) (255 - gravitySensor.getYV());
                } else {
                    datas[1] = (byte) 0x80;
                }

                if (gravitySensor.getXV() > 127)
                    datas[3] = (byte) gravitySensor.getXV();
                else
                    datas[3] = (byte) (127 - gravitySensor.getXV());
            } else {
                // Values above 128 send Y - 128 and values below send 255 - Y. For example, Y 200
                // gives 72 and Y 60 gives 195; Y 128 sends 0x80.
                if (rock02.getYV() > 128) {
                    datas[1] = (byte) (rock02.getYV() - 128);
                } else if (rock02.getYV() < 128) {
                    datas[1] = (byte) (255 - rock02.getYV());
                } else {
                    datas[1] = (byte) 0x80;
                }

                // X above 127 is sent unchanged and lower values are mirrored. For example, X 100
                // gives 27 and X 0 gives 127.
                if (rock02.getXV() > 127)
                    datas[3] = (byte) (rock02.getXV());
                else
                    datas[3] = (byte) (127 - rock02.getXV());
            }
            if (rock01.getXV() > 127)
                datas[2] = (byte) rock01.getXV();
            else if (rock01.getXV() < 128)
                datas[2] = (byte) (Math.abs(rock01.getXV() - 127));
            else
                datas[2] = (byte) 0x80;
        }
        // Roll state goes in datas[4] as an offset of 32: 0x20 normally and 0x60 while a roll
        // direction is held.
        datas[4] = (byte) (roll360Data + 32);

        // Throttle from seekbar03: progress 40 gives 8, progress 20 gives 44, and progress 0 gives
        // 64, which the cap lowers to 63.
        if (seekbar03.getProgress() > 32)
            datas[5] = (byte) (seekbar03.getProgress() - 32);
        else
            datas[5] = (byte) (64 - seekbar03.getProgress());
        if (datas[5] > 63)
            datas[5] = 63;
        // The speed flag is added as a byte; 8 plus 0x80 gives 0x88, which sets the high bit.
        datas[5] += speedDatas;

        // Progress under 32 sends 32 minus it, otherwise the progress itself. For example, 10
        // gives 22 and 40 gives 40.
        if (seekbar01.getProgress() < 32) {
            datas[6] = (byte) (32 - seekbar01.getProgress());
        } else {
            datas[6] = (byte) seekbar01.getProgress();
        }

        // Same rule as datas[6], with turnupDatas[0] added. Progress 40 with the take-off bit 0x40
        // gives 104, or 0x68.
        if (seekbar02.getProgress() < 32) {
            datas[7] = (byte) (32 - seekbar02.getProgress() + turnupDatas[0]);
        } else {
            datas[7] = (byte) (seekbar02.getProgress() + turnupDatas[0]);
        }

        // The yaw byte is read unsigned. Values under 45, and 129 to 172, are treated as centre
        // and sent as 0x80. For example, rocker X 100 gives 27, which becomes 0x80, while X 200 is
        // kept.
        int yaw = datas[2] & 0xff;
        if (yaw < 45 || (yaw < 173 && yaw > 128)) {
            datas[2] = (byte) 0x80;
        }

        // Checksum is the XOR of indexes 0 to 9 plus 0x55, keeping the low 8 bits. An XOR of 0x10
        // gives 0x65, and 0xC0 gives 0x115, stored as 0x15. The int promotion only touches the
        // high bits that the cast drops.
        datas[10] = (byte) (0x55 + (datas[0] ^ datas[1] ^ datas[2] ^ datas[3] ^ datas[4] ^ datas[5] ^ datas[6] ^ datas[7] ^ datas[8] ^ datas[9]));

        return datas;
    }

    @Override
    public void CallbackGuestState(final String state, final Rect rect) {
        // An empty state, or a result arriving while one is being handled, is ignored. Detection
        // stops and the rectangle is shown while this result is processed.
        if (!state.isEmpty() && !isGuestCallback) {
            isGuestCallback = true;
            logicguest.stopGuest();
            logicguest.setLocation(rect);
            Log.e(TAG, "CallbackGuestState: " + state);
            // After 1 s the rectangle is cleared and the state decides what happens next; every
            // path eventually restarts detection and clears the latch.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logicguest.setLocation(null);
                    // "YES" while recording restarts logicguest straight away without a countdown.
                    // Otherwise "YES" takes a photo after the countdown. "OK" toggles recording
                    // after the countdown. Any other state, such as "SHOUZHANG", only restarts it.
                    if (state.equals("YES")) {
                        if (logicWiFi.RecordState() != 0) {
                            logicguest.startGuest();
                            isGuestCallback = false;
                        } else {
                            guestState = state;
                            startGuestTime();
                        }
                    } else if (state.equals("OK")) {
                        guestState = state;
                        startGuestTime();
                    } else {
                        logicguest.startGuest();
                        isGuestCallback = false;
                    }
                }
            }, 1000);

        }

    }

    /**
     * Ticks left in the gesture countdown; closeTime puts it back to 3.
     */
    private int countdown = 3;

    /**
     * guestTimer == null prevents a second countdown. The ticks start after 1 s and repeat every 1
     * s, so countdown runs 2, 1, 0, then the action fires about 3 s after the start.
     */
    private void startGuestTime() {
        if (guestTimer == null) {
            guestTime.setVisibility(View.VISIBLE);
            MyApplication.playSound(9, 0);
            guestTimer = new Timer();
            guestTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdown--;
                    if (countdown < 1) {
                        // closeTime resets countdown to 3 and cancels this timer. The trailing text
                        // update therefore writes 3 on a view that is already hidden.
                        closeTime();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (guestState.equals("YES")) {
                                    takePhoto();
                                } else if (guestState.equals("OK")) {
                                    if (logicWiFi.RecordState() == 0) {
                                        startVideo();
                                    } else {
                                        stopVideo();
                                    }
                                }
                            }
                        });
                        // Detection restarts 1.5 s after the action unless it is already running,
                        // and only then is the latch cleared for the next result.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!logicguest.isGuestStart) {
                                    logicguest.startGuest();
                                    isGuestCallback = false;
                                }
                            }
                        }, 1500);
                    }


                    // Runs on every tick, including the last; the text must be set on the UI
                    // thread because this task runs on the Timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            guestTime.setText("" + countdown);
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Resets the countdown and hides its text on the UI thread. It can be called from inside the
     * timer's own task, and cancelling there makes the current run the last one.
     */
    private void closeTime() {
        countdown = 3;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                guestTime.setVisibility(View.GONE);
                guestTime.setText(""+3);

            }
        });
        if (guestTimer != null) {
            guestTimer.cancel();
            guestTimer = null;
        }


    }
}
