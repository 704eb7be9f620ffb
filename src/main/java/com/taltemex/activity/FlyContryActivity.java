/*
 * Runs a flight-control screen over the LogicWiFi link. It shows the live video stream and sizes
 * its joysticks, sliders and buttons as fractions of MyApplication.width and height. Every 40 ms a
 * timer thread packs those controls into a ten-byte control frame and sends it. Button presses set
 * or clear flag bits in datas[8] and turnupDatas[0], often only for 1000 ms through mHandler, and
 * the next timer tick picks them up. Connect-state callbacks post ISCONNECTED or DISCONNECT to
 * mHandler, which starts or stops that sender unless isPhoneMode is set. Photos and recordings
 * take their capture size from the board id or from the board version read while stream frames
 * arrive, and the hardware encoder callbacks pass recorded video back to LogicWiFi.
 */
package com.taltemex.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.TimeUtils;
import com.taltemex.R;
import com.taltemex.utils.SPUtils;
import com.taltemex.utils.WifiStateReceiver;
import com.taltemex.widget.GravitySensor;
import com.taltemex.widget.MyTarckView;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.Seekbar_H;
import com.taltemex.widget.Seekbar_V;
import com.taltemex.widget.WaveView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves as the click, touch, checked-change, connect-state, stream and encoder
 * listener, so callbacks from the views, the LogicWiFi instance and glview01's hardware encoder
 * all land in this class.
 */
public class FlyContryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, LogicWiFi.CallbackConnectStateListener,
        LogicWiFi.CallbackStreamListener, CompoundButton.OnCheckedChangeListener, lgHwEncoder.lgHwEncoderInterface {
    private static final String TAG = "FlyContryActivity";
    /**
     * Message codes handled by mHandler. ISCONNECTED and DISCONNECT are posted by
     * CallbackConnectState and onResume, and TIME_UPDATE carries a formatted record time from the
     * record timer.
     */
    public static final int ISCONNECTED = 1;
    public static final int DISCONNECT = 2;
    public static final int TIME_UPDATE = 100;
    @BindView(R.id.ic_flyvr)
    ImageView icFlyvr;
    @BindView(R.id.layout_trackspeed)
    LinearLayout layoutTrackspeed;
    private GravitySensor gravitySensor;
    @BindView(R.id.ic_sensor)
    ImageView icSensor;
    @BindView(R.id.ic_trackeyes)
    ImageView icTrackeyes;
    @BindView(R.id.layout_controseek)
    LinearLayout layoutControseek;
    @BindView(R.id.ic_flymore)
    ImageView icFlymore;
    @BindView(R.id.ic_track)
    ImageView icTrack;
    @BindView(R.id.ic_flynoheader)
    ImageView icFlynoheader;
    /**
     * Starts true because onResume registers this activity as stream listener, and
     * changeTrackstate and trackClose keep the flag and that registration in step.
     */
    private boolean isTrackEyesOpen = true;
    @BindView(R.id.iv_p)
    ImageView ivp;
    @BindView(R.id.glview01)
    lgXxhView glview01;
    @BindView(R.id.ic_flyback)
    ImageView icFlyback;
    @BindView(R.id.ic_flyfolder)
    ImageView icFlyfolder;
    @BindView(R.id.ic_flyspeed)
    ImageView icFlyspeed;
    @BindView(R.id.ic_flyajust)
    ImageView icFlyajust;
    @BindView(R.id.ic_takepv_state)
    Switch icTakepvState;
    @BindView(R.id.ic_takebtn)
    ImageView icTakebtn;
    @BindView(R.id.iv_view)
    ImageView ivView;
    @BindView(R.id.wifistate)
    ImageView wifistate;
    @BindView(R.id.ic_takeon)
    ImageView icTakeon;
    @BindView(R.id.ic_trackspeedadd)
    ImageView icTrackspeedadd;
    @BindView(R.id.trackspeedbg)
    ImageView trackspeedbg;
    @BindView(R.id.ic_trackspeedsub)
    ImageView icTrackspeedsub;
    @BindView(R.id.ic_stop)
    ImageView icStop;
    @BindView(R.id.rock01)
    RockerView2 rock01;
    @BindView(R.id.rock02)
    RockerView2 rock02;
    @BindView(R.id.ic_contrmode)
    ImageView icContrmode;
    @BindView(R.id.tv_rectime)
    TextView tvRectime;
    @BindView(R.id.waveview)
    WaveView waveview;
    @BindView(R.id.seekbar02)
    Seekbar_H seekbar02;
    @BindView(R.id.seekbar01)
    Seekbar_H seekbar01;
    @BindView(R.id.seekbar03)
    Seekbar_V seekbar03;
    @BindView(R.id.ic_cheacktools_state)
    Switch icCheackState;
    @BindView(R.id.tools_layout)
    LinearLayout toolsLayout;
    @BindView(R.id.touch_tools)
    View touchTools;
    @BindView(R.id.touch_toolsclose)
    View touchToolsclose;
    @BindView(R.id.mytrackview)
    MyTarckView mytrackview;
    @BindView(R.id.iv_closeeyebg)
    ImageView closeeyebg;
    private boolean isSensorOpen;
    /**
     * Static, so it keeps the view found by the most recent onCreate until another instance
     * replaces it.
     */
    public static ImageView trackball;

    private LogicWiFi logicWiFi;
    private IntentFilter filter;
    private boolean isSpeedH;
    private boolean isSensorTps;
    private boolean isPhoneMode;
    private Timer sendDataTimer;
    private Timer recTimer;
    private boolean isConnect;
    private boolean isTakeOn;
    private boolean isTrackOpen;
    /**
     * Control frame rebuilt on each send tick. Bytes 0..3 come from the joysticks, the track view
     * or the gravity sensor, byte 4 is fixed at 32, bytes 5..7 come from the sliders plus flag
     * bits, byte 8 holds button pulse bits set on the main thread, and byte 9 is the checksum.
     */
    private byte[] datas = new byte[10];
    /**
     * Single flag byte added into datas[7] on every tick. Bit 0x80 follows the no-head toggle and
     * bit 0x40 is pulsed by the first take-on press.
     */
    private byte[] turnupDatas = new byte[1];
    /**
     * Track speed level clamped to 0..2 in onClick. It sets trackspeedbg's image level and
     * Translate_Time = (rate + 1) * 3, so 3, 6 or 9.
     */
    private int rate;
    private boolean isToolsMore;
    private boolean isNoHeader;
    /**
     * Recreated in every onCreate. It is registered at most once per instance, tracked by
     * isRegister, and only after the first ISCONNECTED message.
     */
    public static WifiStateReceiver wifistatereceiver;
    private boolean isRegister;
    /**
     * Either 0x00 or 0x80, added into datas[5] on every tick by the send timer.
     */
    private byte speedDatas;
    private boolean isTakeVideo;
    private Bitmap bitmap;
    /**
     * Size of the last drawn stream frame. Both stay 0 until a frame arrives, and startVideo's
     * fallback branch passes them to the encoder.
     */
    private int frameW, frameH;
    /**
     * Both stay -1 until setImageChange first runs.
     */
    int mBoardId = -1, mImageId = -1;
    private boolean isAudioOpen;
    /**
     * Set only by startVideo. lgHwEncoderSpsPps refuses to start the app recording while it is
     * still null.
     */
    private String videoFileName = null;
    /**
     * Empty until CallbackStream decodes BoardVersion, so the 1280x720 branches in startVideo and
     * takePhoto are skipped before the first raw frame.
     */
    private String boardVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly);
        // Must run before initViews and the preference read, because every @BindView field is null
        // until bound.
        ButterKnife.bind(this);
        // Read before initWiFi because initWiFi copies this value into logicWiFi.AudioCapture.
        isAudioOpen = (boolean) SPUtils.get(this, "AudioCapture", true);
        initViews();
        initWiFi();
        // Only built here, together with its filter. registerReceiver waits for the first
        // ISCONNECTED message.
        wifistatereceiver = new WifiStateReceiver(this, wifistate);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);//信号强度改变
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi状态改变
    }

    /**
     * Registers only the connect-state listener. The stream listener is added in onResume and
     * removed in onPause, so frames reach glview01 only while the screen is in front.
     */
    private void initWiFi() {
        logicWiFi = LogicWiFi.getInstance();
        logicWiFi.setCallbackConnectStateListener(this);
        logicWiFi.ListBufferType = 1;
        logicWiFi.ListCount = 5;
        logicWiFi.AudioCapture = isAudioOpen;
        Log.e(TAG, "initWiFi: " + isAudioOpen);
    }

    /**
     * Sets the first image set, wires listeners and sizes controls from the screen size in
     * MyApplication. For example, on a 1920x1080 screen the back button gets (int)(1920 *
     * 0.046875) = 90 by (int)(1080 * 0.0695) = 75 px.
     */
    private void initViews() {
        //背景设置
        glview01.setBackgroundResource(R.drawable.flybg);
        icFlyback.setImageResource(R.drawable.ic_back_g);
        icContrmode.setImageResource(R.drawable.ic_contor_g);
        icFlyfolder.setImageResource(R.drawable.ic_file_g);
        icTakebtn.setImageResource(R.drawable.ic_picvivbtn_pre_g);
        icFlymore.setImageResource(R.drawable.ic_more_g);
        icTakeon.setImageResource(R.drawable.ic_takeon_g);
        icStop.setImageResource(R.drawable.ic_stop_g);
        seekbar01.setAddImage(R.drawable.ic_seekadd_g);
        seekbar01.setSubImage(R.drawable.ic_seeksub_g);
        seekbar02.setAddImage(R.drawable.ic_seekadd_g);
        seekbar02.setSubImage(R.drawable.ic_seeksub_g);
        seekbar03.setAddImage(R.drawable.ic_seekadd_g);
        seekbar03.setSubImage(R.drawable.ic_seeksub_g);
        rock01.setRockBgImg(R.drawable.rock_bg_g);
        rock01.setRockBtnImg(R.drawable.rock_btn_g);
        rock02.setRockBgImg(R.drawable.rock_bg_g);
        rock02.setRockBtnImg(R.drawable.rock_btn_g);
        trackball = (ImageView) findViewById(R.id.ic_trackball);
        // Created here but idle; openGracitySemsor starts it and closeGracitySemsor stops it.
        gravitySensor = new GravitySensor(this);

        //点击事件设置
        icFlyback.setOnClickListener(this);
        icContrmode.setOnClickListener(this);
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
        // The first touch on ivView swaps every control to its selector images and then removes
        // ivView, so this runs at most once per screen. Returning true consumes that touch.
        ivView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //进入飞行界面后将所有的控件设置为false状态的颜色，更好的显示视频画面
                // 每个控件的颜色变化使用selector进行把控
                icTakepvState.setTrackResource(R.drawable.switch_bg);
                icTakepvState.setThumbResource(R.drawable.sel_switchvideo);
                icFlyback.setImageResource(R.drawable.sel_flybackwhite);
                icContrmode.setImageResource(R.drawable.ic_contor);
                icFlyfolder.setImageResource(R.drawable.sel_flyfolder);
                icTakebtn.setImageResource(R.drawable.sel_takepicbtn);
                icFlymore.setImageResource(R.drawable.sel_flymore);
                icTakeon.setImageResource(R.drawable.ic_takeon_nor);
                icStop.setImageResource(R.drawable.ic_stop_nor);
                seekbar01.setAddImage(R.drawable.sel_seekbaradd);
                seekbar01.setSubImage(R.drawable.sel_seekbarsub);
                seekbar01.setTextCorlor(Color.WHITE);
                seekbar02.setTextCorlor(Color.WHITE);
                seekbar03.setTextCorlor(Color.WHITE);
                seekbar02.setAddImage(R.drawable.sel_seekbaradd);
                seekbar02.setSubImage(R.drawable.sel_seekbarsub);
                seekbar03.setAddImage(R.drawable.sel_seekbaradd);
                seekbar03.setSubImage(R.drawable.sel_seekbarsub);
                rock01.setRockBgImg(R.drawable.rock_bg);
                rock01.setRockBtnImg(R.drawable.rock_btn);
                rock02.setRockBgImg(R.drawable.rock_bg);
                rock02.setRockBtnImg(R.drawable.rock_btn);
                ivView.setVisibility(View.GONE);
                return true;
            }
        });
        //seekbat右区域设置
        RelativeLayout.LayoutParams controseekLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example on 1920x1080: 80.73% and 74% give a centred 1550 by 799 px slider area.
        controseekLayoutParams.width = (int) (MyApplication.width * 0.8073);
        controseekLayoutParams.height = (int) (MyApplication.height * 0.74);
        controseekLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutControseek.setLayoutParams(controseekLayoutParams);
        //控制杆区域设置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // One params object is shared by rock01, rock02 and waveview, so all three get the same
        // centred box, 585 by 583 px on 1920x1080.
        layoutParams.width = (int) (MyApplication.width * 0.3050f);
        layoutParams.height = (int) (MyApplication.height * 0.54f);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rock01.setLayoutParams(layoutParams);
        rock02.setLayoutParams(layoutParams);
        //重力感应动画设置
        waveview.setLayoutParams(layoutParams);
        // The wave ring grows from 5.5% to 11% of the screen height, from 59.4 to 118.8 px on a
        // 1080-high screen.
        waveview.setInitialRadius((float) (MyApplication.height * 0.055));
        waveview.setMaxRadius((float) (MyApplication.height * 0.11));
        waveview.setColor(Color.WHITE);
        waveview.setStyle(Paint.Style.STROKE);
        rock02.setWaveView(waveview);

        // rock02 reports touch down and touch up here. The gravity sensor starts on down and stops
        // on up, so isSensorOpen is true only between the two, and only then does the send timer
        // read the sensor instead of rock02.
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
        //seekbar03 右区域上下的seekbar位置设置
        RelativeLayout.LayoutParams seekVlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekVlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        seekVlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        seekVlayoutParams.rightMargin = (int) (MyApplication.width * 0.01);
        seekbar03.setLayoutParams(seekVlayoutParams);
        //右上角的返回键位置设置
        RelativeLayout.LayoutParams backparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backparams.width = (int) (MyApplication.width * 0.046875);
        backparams.height = (int) (MyApplication.height * 0.0695);
        backparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backparams.rightMargin = (int) (MyApplication.width * 0.02765);
        backparams.topMargin = (int) (MyApplication.height * 0.018625);
        icFlyback.setLayoutParams(backparams);
        icFlyback.setPadding(5, 5, 5, 5);
        //切换模式键的设置
        RelativeLayout.LayoutParams contrmodeparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contrmodeparams.width = (int) (MyApplication.width * 0.056);
        contrmodeparams.height = (int) (MyApplication.height * 0.0917);
        contrmodeparams.leftMargin = (int) (MyApplication.width * 0.03115);
        contrmodeparams.topMargin = (int) (MyApplication.height * 0.1157);
        icContrmode.setLayoutParams(contrmodeparams);
        //云台开关、跟踪键设置
        RelativeLayout.LayoutParams eyesparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        eyesparams.width = (int) (MyApplication.width * 0.0547);
        eyesparams.height = (int) (MyApplication.height * 0.0695);
        eyesparams.leftMargin = (int) (MyApplication.width * 0.03125);
        eyesparams.topMargin = (int) (MyApplication.height * 0.1157);
        icTrackeyes.setLayoutParams(eyesparams);
        //切换模式键设置
        RelativeLayout.LayoutParams takepvparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takepvparams.leftMargin = (int) (MyApplication.width * 0.0190);
        takepvparams.topMargin = (int) (MyApplication.height * 0.2750);
        icTakepvState.setLayoutParams(takepvparams);
        icTakepvState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));
        //拍照键的设置
        RelativeLayout.LayoutParams takebtnparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takebtnparams.width = (int) (MyApplication.width * 0.078);
        takebtnparams.height = (int) (MyApplication.height * 0.1388);
        takebtnparams.leftMargin = (int) (MyApplication.width * 0.0242);
        takebtnparams.addRule(RelativeLayout.CENTER_VERTICAL);
        icTakebtn.setLayoutParams(takebtnparams);
        //wifi图标设置
        RelativeLayout.LayoutParams wifiparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wifiparams.topMargin = (int) (MyApplication.height * 0.037);
        wifiparams.leftMargin = (int) (MyApplication.width * 0.04167);
        wifistate.setLayoutParams(wifiparams);
        //录制时间设置
        RelativeLayout.LayoutParams rectimeparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rectimeparams.leftMargin = (int) (MyApplication.width * 0.033);
        rectimeparams.topMargin = (int) (MyApplication.height * 0.602);
        tvRectime.setLayoutParams(rectimeparams);
        //工具箱控制的透明盒子位置设置
        RelativeLayout.LayoutParams touchtoolsparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        touchtoolsparams.width = (int) (MyApplication.width * 0.10);
        touchtoolsparams.height = (int) (MyApplication.height * 0.8796);
        touchtoolsparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        touchtoolsparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        touchTools.setLayoutParams(touchtoolsparams);
        //更多功能键设置
        RelativeLayout.LayoutParams flymoreparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flymoreparams.height = (int) (MyApplication.height * 0.104);
        flymoreparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icFlymore.setLayoutParams(flymoreparams);
        //文件夹键设置
        RelativeLayout.LayoutParams folderparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        folderparams.width = (int) (MyApplication.width * 0.0604);
        folderparams.height = (int) (MyApplication.height * 0.0907);
        folderparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        folderparams.bottomMargin = (int) (MyApplication.height * 0.0650);
        folderparams.leftMargin = (int) (MyApplication.width * 0.0365);
        icFlyfolder.setLayoutParams(folderparams);
        //stop键设置
        RelativeLayout.LayoutParams stopparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stopparams.width = (int) (MyApplication.width * 0.0599);
        stopparams.height = (int) (MyApplication.height * 0.1065);
        stopparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stopparams.topMargin = (int) (MyApplication.height * 0.1065);
        icStop.setLayoutParams(stopparams);
        //takeup设置
        RelativeLayout.LayoutParams takeonparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        takeonparams.width = (int) (MyApplication.width * 0.0599);
        takeonparams.height = (int) (MyApplication.height * 0.0926);
        takeonparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        takeonparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        takeonparams.bottomMargin = (int) (MyApplication.height * 0.1200);
        icTakeon.setLayoutParams(takeonparams);
        toolsLayout.getLayoutParams().width = (int) (MyApplication.width * 0.0680);
        toolsLayout.getLayoutParams().height = (int) (MyApplication.height * 0.5560);

        //工具箱检查
        RelativeLayout.LayoutParams cheackParams = (RelativeLayout.LayoutParams) icCheackState.getLayoutParams();
        // Integer math scales a 170 px offset from a 1920-wide design. On a 1280-wide screen, 1280
        // * 170 / 1920 = 113, so the margin is -113.
        cheackParams.rightMargin = -((MyApplication.width * 170) / 1920);
        icCheackState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));
        // Checked swaps the toolbox to the sensor, track and no-head buttons. Unchecked restores
        // speed, adjust and VR and also calls closensorTips, so sensor mode does not stay on
        // behind a hidden button.
        icCheackState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    icFlyspeed.setVisibility(View.GONE);
                    icFlyajust.setVisibility(View.GONE);
                    icFlyvr.setVisibility(View.GONE);
                    icSensor.setVisibility(View.VISIBLE);
                    icTrack.setVisibility(View.VISIBLE);
                    icFlynoheader.setVisibility(View.VISIBLE);
                } else {
                    icFlyspeed.setVisibility(View.VISIBLE);
                    icFlyajust.setVisibility(View.VISIBLE);
                    icFlyvr.setVisibility(View.VISIBLE);
                    icSensor.setVisibility(View.GONE);
                    icTrack.setVisibility(View.GONE);
                    icFlynoheader.setVisibility(View.GONE);
                    closensorTips();
                }
            }
        });
    }

    /**
     * Shifts BoardID right by 10 and then by 6, so mImageId equals BoardID >> 16. For example,
     * 0x30000 gives mBoardId 192 and mImageId 3. Callers compare the result with 2 and 3, and each
     * call reads BoardID again.
     */
    private int setImageChange() {
        mBoardId = logicWiFi.BoardID() >> 10;
        mImageId = mBoardId >> 6;
        Log.e("setImageChange ", "setImageChange " + mImageId);
        return mImageId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_contrmode:
                changeMode();
                break;
            case R.id.ic_flyback:
                // While track mode is open, back only leaves track mode; a second press finishes
                // the activity.
                if (isTrackOpen) {
                    trackClose();
                } else {
                    finish();
                }
                break;
            case R.id.ic_trackspeedadd:
                // The clamp keeps rate within 0..2. A press at level 2 stays at 2, so
                // Translate_Time stays 9.
                rate++;
                if (rate >= 2) {
                    rate = 2;
                }
                trackspeedbg.setImageLevel(rate);
                mytrackview.Translate_Time = (rate + 1) * 3;
                break;
            case R.id.ic_trackspeedsub:
                rate--;
                if (rate <= 0) {
                    rate = 0;
                }
                trackspeedbg.setImageLevel(rate);
                mytrackview.Translate_Time = (rate + 1) * 3;
                break;
            case R.id.ic_flyspeed:
                // The flag is read before it flips. The first press selects 0x80 and the
                // high-speed image, the next press selects 0x00, and the timer adds the value into
                // datas[5] on its next tick.
                if (!isSpeedH) {
                    MyApplication.playSound(6, 0);
                    speedDatas = (byte) 0x80;
                    icFlyspeed.setImageResource(R.drawable.ic_speed_h);
                } else {
                    MyApplication.playSound(5, 0);
                    speedDatas = 0x00;
                    icFlyspeed.setImageResource(R.drawable.ic_speed_l);
                }
                isSpeedH = !isSpeedH;
                break;
            case R.id.ic_sensor:
                if (!isSensorTps) {
                    openSensorTips();
                } else {
                    closensorTips();
                }
                break;
            case R.id.ic_flyajust:
                takeRest();
                break;
            case R.id.ic_takebtn:
                takePic_Video();
                break;
            case R.id.ic_takeon:
                icTakeon.setImageResource(R.drawable.ic_takeon_pre);
                // The first press pulses 0x40 in turnupDatas and the second pulses 0x08 in
                // datas[8], each for 1000 ms. The runnable clears the bit this press set.
                if (!isTakeOn) {
                    turnupDatas[0] |= 0x40;
                    isTakeOn = true;
                } else {
                    isTakeOn = false;
                    datas[8] |= 0x08;
                }
                // Copied into a final local because the delayed Runnable runs after isTakeOn may
                // have changed through another press or the stop button.
                final boolean tookOff = isTakeOn;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        icTakeon.setImageResource(R.drawable.ic_takeon_nor);
                        if (tookOff) {
                            turnupDatas[0] &= ~0x40;
                        } else {
                            datas[8] &= ~0x08;
                        }
                    }
                }, 1000);
                break;
            case R.id.ic_stop:
                // Pulses bit 0x10 of datas[8] for 1000 ms. When it ends it also resets isTakeOn,
                // so the next take-on press counts as a first press again.
                icStop.setImageResource(R.drawable.ic_stop_pre);
                datas[8] |= 0x10;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        icStop.setImageResource(R.drawable.ic_stop_nor);
                        datas[8] &= ~0x10;
                        isTakeOn = false;
                    }
                }, 1000);
                break;
            case R.id.ic_trackeyes:
                changeTrackstate();
                break;
            case R.id.ic_track:
                trackOpen();
                break;
            case R.id.ic_flynoheader:
                if (!isNoHeader) {
                    openNoHeader();
                } else {
                    closeNoHeader();
                }
                break;
            case R.id.ic_flyfolder:
                // Leaving for another screen goes through onPause, which stops any recording and
                // detaches the stream listener.
                startActivity(new Intent(this, FilesActivity.class));
                break;
            case R.id.ic_flyvr:
                startActivity(new Intent(this, FlyVRActivity.class));
                break;
            case R.id.ic_flymore:
                if (!isToolsMore) {
                    toolsMoreOpen();
                } else {
                    toolsMoreClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores rock02's normal images, stops the wave animation only if it runs, and always stops
     * the gravity sensor. This is why trackOpen, changeMode and onPause call it whenever
     * isSensorTps is set.
     */
    private void closensorTips() {
        rock02.setRockBgImg(R.drawable.rock_bg);
        rock02.setRockBtnImg(R.drawable.rock_btn);
        rock02.setSensorTips(false);
        isSensorTps = false;
        if (waveview.mIsRunning) {
            waveview.stop();
        }
        closeGracitySemsor();
    }

    /**
     * Passes rock02's current left and top to setWaveXY and shows the tips background with button
     * image 0. The sensor itself starts only when rock02 reports a touch down.
     */
    private void openSensorTips() {
        rock02.setWaveXY(rock02.getLeft(), rock02.getTop());
        rock02.setRockBgImg(R.drawable.sensortips);
        rock02.setRockBtnImg(0);
        rock02.setSensorTips(true);
        isSensorTps = true;
    }

    /**
     * Pulses bit 0x20 of datas[8] for 1000 ms. While sending runs at the 40 ms period, about 25
     * frames carry that bit before the Runnable clears it.
     */
    private void takeRest() {
        MyApplication.playSound(3, 0);
        datas[8] |= 0x20;
        icFlyajust.setImageResource(R.drawable.ic_adjusting_pre);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                datas[8] &= ~0x20;
                icFlyajust.setImageResource(R.drawable.ic_adjusting_nor);
            }
        }, 1000);
    }

    /**
     * Bit 0x80 of turnupDatas[0] reaches the device through datas[7], which the timer rebuilds
     * from it on every tick.
     */
    private void closeNoHeader() {
        turnupDatas[0] &= ~0x80;
        icFlynoheader.setImageResource(R.drawable.ic_noheader_nor);
        isNoHeader = false;
    }

    private void openNoHeader() {
        turnupDatas[0] |= 0x80;
        icFlynoheader.setImageResource(R.drawable.ic_noheader_pre);
        isNoHeader = true;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the three buttons keep their space in the toolbox
     * layout.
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
     * Clearing isSensorOpen makes the next send tick read rock02 for bytes 1 and 3 again.
     */
    public void closeGracitySemsor() {
        gravitySensor.endGravity();
        icSensor.setImageResource(R.drawable.ic_gravity_nor);
        isSensorOpen = false;
    }

    public void openGracitySemsor() {
        gravitySensor.startGravity(null);
        icSensor.setImageResource(R.drawable.ic_gravity_pre);
        isSensorOpen = true;
    }

    /**
     * Closing removes the stream listener, so no frames reach glview01, and shows closeeyebg over
     * the video. Opening registers the listener again.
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
     * Restores the controls that trackOpen hid and clears the drawn track. If the video had been
     * switched off in track mode, it turns the stream back on, so leaving track mode always brings
     * the video back.
     */
    private void trackClose() {
        mytrackview.setVisibility(View.GONE);
        layoutTrackspeed.setVisibility(View.GONE);
        icTrackeyes.setVisibility(View.GONE);
        rock02.setVisibility(View.VISIBLE);
        seekbar01.setVisibility(View.VISIBLE);
        seekbar02.setVisibility(View.VISIBLE);
        seekbar03.setVisibility(View.VISIBLE);
        icTakeon.setVisibility(View.VISIBLE);
        icFlyfolder.setVisibility(View.VISIBLE);
        touchTools.setVisibility(View.VISIBLE);
        icContrmode.setVisibility(View.VISIBLE);
        mytrackview.cleanTrack();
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
     * Hides the right joystick and sliders and closes the toolbox panels and sensor tips so none
     * stay active underneath. Setting isTrackOpen switches the send timer to reading the track
     * view for bytes 1 and 3.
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
     * The record switch chooses photo or video. In video mode RecordState 0 starts a recording and
     * any other value stops it, and nothing happens while IsConnect is not 1.
     */
    private void takePic_Video() {
        if (!isTakeVideo) {
            takePhoto();
        } else {
            //判断录像是否正常开启
            if (logicWiFi.IsConnect() == 1) {
                if (logicWiFi.RecordState() == 0) {
                    startVideo();
                } else {
                    //停止录像
                    stopVideo();
                }
            }
        }
    }

    /**
     * Stops the hardware encoder before the SD-card recording and record timer, and resets the
     * time label to 00:00 for the next recording.
     */
    private void stopVideo() {
        glview01.stopHwEncoder();
        MyApplication.playSound(MyApplication.ID_TAKEVIDEO_OFF, 0);
        logicWiFi.StopSdCarRecord();
        icTakebtn.setSelected(false);
        tvRectime.setVisibility(View.GONE);
        tvRectime.setText("00:00");
        StopTimerTask();
        logicWiFi.AudioCapture = false;
    }

    /**
     * Builds the .mp4 and .jpg names from one timestamp so the thumbnail pairs with its video. It
     * starts the encoder at the chosen size, then the record timer and StartRecord, and records to
     * the SD card only if it is online and not full.
     */
    private void startVideo() {
        Date date = new Date();
        String time = FileManage.y_sformat.format(date);
        videoFileName = FileManage.get_record_path() + time + ".mp4";
        String thum = FileManage.get_record_path() + time + ".jpg";
        logicWiFi.setAudioCapture(true);
        // Image id 2 selects 1920x1080, id 3 selects 2560x1440, and board version 18.11.7 selects
        // 1280x720. Each comparison calls setImageChange again.
        if (setImageChange() == 2) {
            glview01.startHwEncoder(1920, 1080, this);
            logicWiFi.CapturePhoto(thum, 1920, 1080);
        } else if (setImageChange() == 3) {
            glview01.startHwEncoder(2560, 1440, this);
            logicWiFi.CapturePhoto(thum, 2560, 1440);
        } else if (boardVersion.equals("18.11.7")) {
            glview01.startHwEncoder(1280, 720, this);
            logicWiFi.CapturePhoto(thum, 1280, 720);
        } else {
            // Falls back to the last frame size, which is 0x0 if no frame has arrived yet, and
            // passes 0, 0 as the thumbnail size.
            glview01.startHwEncoder(frameW, frameH, this);
            logicWiFi.CapturePhoto(thum, 0, 0);
        }
        //是否开始录制录像状态
        icTakebtn.setSelected(true);
        //显示视频录制时间文本框
        tvRectime.setVisibility(View.VISIBLE);

        MyApplication.playSound(4, 0);
        StartTimerTask();
        // Recording starts only after the encoder is running, so lgHwEncoderSpsPps already sees
        // videoFileName set.
        logicWiFi.StartRecord(isAudioOpen, videoFileName);
        //判断SD是否已经满
        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            //开始录制SD存储卡功能
            logicWiFi.StartSdCarRecord();
        }
    }

    /**
     * 启动录制时间计时器任务
     */
    private void StartTimerTask() {
        // The null check keeps a second start from creating another timer. The task polls
        // RecordTimes every 500 ms on the timer thread and posts the text to mHandler, because
        // tvRectime may only be changed on the main thread.
        if (recTimer == null) {
            recTimer = new Timer();
            recTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long time = logicWiFi.RecordTimes();
                    String recordTime = TimeUtils.formatTime(time);
                    mHandler.obtainMessage(TIME_UPDATE, recordTime).sendToTarget();
                }
            }, 0, 500);
        }
    }

    /**
     * 停止录制时间计时器任务
     */
    public void StopTimerTask() {
        // Nulling the field lets StartTimerTask create a fresh Timer, since a cancelled
        // java.util.Timer cannot schedule new tasks.
        if (recTimer != null) {
            recTimer.cancel();
            recTimer = null;
        }
    }

    /**
     * 执行拍照动作
     */
    private void takePhoto() {
        //判断wifi连接状态
        if (logicWiFi.IsConnect() == 1) {
            // Names the photo from the current time in the snapshot folder, shows the capture
            // flash and plays sound 1 after the capture request.
            Date pdate = new Date();
            String ptime = FileManage.y_sformat.format(pdate);
            String photoName = FileManage.get_snapshot_path() + ptime + ".jpg";
            // Uses the same size rules as startVideo, except that the last case passes 0, 0
            // instead of a frame size.
            if (setImageChange() == 2) {
                logicWiFi.CapturePhoto(photoName, 1920, 1080);
            } else if (setImageChange() == 3) {
                logicWiFi.CapturePhoto(photoName, 2560, 1440);
            } else {
                if (boardVersion.equals("18.11.7")) {
                    logicWiFi.CapturePhoto(photoName, 1280, 720);
                } else {
                    logicWiFi.CapturePhoto(photoName, 0, 0);
                }
            }
            //判断SD是否已经满
            if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
                //执行SD卡内拍照
                logicWiFi.SdCarGeneralPhoto(1);
            }
            //播放拍照提示语音
            MyApplication.playSound(1, 0);
            //显示拍照动画效果
            startTakePhotoAnimatot();
        }
    }

    /**
     * Shows ivp for 100 ms as a capture flash.
     */
    private void startTakePhotoAnimatot() {
        ivp.setVisibility(View.VISIBLE);
        //创建并启动一个Handle定时器，完成后隐藏视图
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivp.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * The flag is flipped only at the end, so each branch reads the old mode. Entering phone mode
     * stops sending, hides the on-screen controls and closes open panels. Leaving it calls
     * sendDatas, which starts only while isConnect is true.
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
     * True while the toolbox slides out. openTools and closeTools keep it in step with the
     * animation.
     */
    private boolean istoolsOpen;

    /**
     * Serves both touchTools and touchToolsclose and tells them apart by tag. Only ACTION_UP acts:
     * the tools strip toggles the toolbox, while the other area only closes it and its extra
     * buttons. Returning true consumes every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP: {
                if (v.getTag().equals(touchTools.getTag())) {
                    if (!istoolsOpen) {
                        openTools();
                    } else {
                        closeTools();
                    }
                } else {
                    if (istoolsOpen) {
                        closeTools();
                        if (isToolsMore) {
                            toolsMoreClose();
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    private void closeTools() {
        // Both animations run from their offsets back to translationX 0 over 400 ms, and the more
        // button appears again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolsLayout, "translationX", -(int) (MyApplication.width * 0.0886), 0);
        ObjectAnimator cheackAnimator = ObjectAnimator.ofFloat(icCheackState, "translationX", -(int) (MyApplication.width * 0.0928), 0);
        animator.setDuration(400);
        cheackAnimator.setDuration(400);
        animator.start();
        cheackAnimator.start();

        icFlymore.setVisibility(View.VISIBLE);
        istoolsOpen = false;
    }

    private void openTools() {
        // Slides the toolbox left by 9.8% of the width and the check switch by 9.5%, which is 188
        // and 182 px on a 1920-wide screen, over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(toolsLayout, "translationX", 0, -(int) (MyApplication.width * 0.0980));
        ObjectAnimator cheackAnimator = ObjectAnimator.ofFloat(icCheackState, "translationX", 0, -(int) (MyApplication.width * 0.0950));
        animator.setDuration(400);
        cheackAnimator.setDuration(400);
        animator.start();
        cheackAnimator.start();

        icFlymore.setVisibility(View.GONE);
        istoolsOpen = true;
    }

    /**
     * wifi连接状态的接口回调
     *
     * @param State wifi连接状态
     */
    @Override
    public void CallbackConnectState(int State) {

        // Ignores State and re-reads IsConnect. Only results 1 and 0 post a message, and mHandler
        // then changes the views on the main thread.
        Log.e(TAG, "CallbackConnectState: " + State);
        if (logicWiFi.IsConnect() == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
        }
        if (logicWiFi.IsConnect() == 0) {
            mHandler.obtainMessage(DISCONNECT).sendToTarget();
        }
    }

    //定义一个消息处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ISCONNECTED:
                    // isRegister keeps repeated connect messages from registering the receiver
                    // twice, and onDestroy unregisters it only when this flag is set.
                    if (!isRegister) {
                        registerReceiver(wifistatereceiver, filter);
                        isRegister = true;
                    }
                    wifistate.setImageLevel(4);
                    isConnect = true;
                    // Phone mode stays in charge: reconnecting never starts sending while the
                    // on-screen controls are hidden.
                    if (!isPhoneMode) {
                        sendDatas();
                    }
                    break;
                case DISCONNECT:
                    // Stops an active recording first, then clears the icon and the sending timer.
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
     * wifi直播流的接口回调
     *
     * @param InFo     返回直播流的状态
     * @param FrameBuf 返回直播流的buffer
     */
    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        // Draws only StreamFormat 0 frames and drops other formats and null input. On each drawn
        // frame it records the frame size and clears the placeholder background.
        if (InFo != null && FrameBuf != null) {
            if (InFo.StreamFormat == 0) {
                if (glview01 != null) {
                    glview01.doFrame(InFo, FrameBuf);
                    frameW = InFo.Width;
                    frameH = InFo.Height;
                    glview01.setBackgroundResource(R.color.transparent);
                    int version = logicWiFi.BoardVersion();
                    Log.e("b", "b " + version);
                    // Splits the low 16 bits of the version into 6, 4 and 5 bit fields. For
                    // example, 0x2567 becomes "18.11.7". Until a frame with StreamFormat 0
                    // arrives, boardVersion stays "", and the 18.11.7 branches cannot match.
                    boardVersion = ((version & 0xffff) >> 9 & 0x3f) + "." + ((version & 0xffff) >> 5 & 0xf) + "." + (version & 0xffff & 0x1f);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the stream listener on every resume, and onPause removes it.
        logicWiFi.setCallbackStreamListener(this);
        // When already connected, this posts ISCONNECTED itself, so the icon, receiver and send
        // timer (outside phone mode) resume without waiting for a state change.
        if (logicWiFi.IsConnect() == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes sensor tips and any recording when the screen goes to the background, so neither
        // the sensor nor the encoder keeps running.
        if (isSensorTps) {
            closensorTips();
        }
        if (logicWiFi.RecordState() != 0) {
            stopVideo();
        }
        logicWiFi.setCallbackStreamListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        rock01.setRockerBtn_XY(0, 0);
        rock02.setRockerBtn_XY(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Clears both listeners on the object from LogicWiFi.getInstance, so it no longer calls
        // back into this destroyed screen.
        logicWiFi.setCallbackConnectStateListener(null);
        logicWiFi.setCallbackStreamListener(null);
        stopSendDatas();
        if (isRegister) {
            wifistate.setImageLevel(0);
            isRegister = false;
            unregisterReceiver(wifistatereceiver);
        }
        super.onDestroy();
    }

    /**
     * Works when no timer exists and still clears EnableSendData.
     */
    private void stopSendDatas() {
        if (sendDataTimer != null) {
            sendDataTimer.cancel();
            sendDataTimer = null;
        }
        logicWiFi.EnableSendData = false;
    }

    private void sendDatas() {

        // Starts only while connected and when no timer exists, so repeated ISCONNECTED messages
        // never stack senders. The first frame goes out at once, then one every 40 ms on the Timer
        // thread.
        if (isConnect && sendDataTimer == null) {
            logicWiFi.EnableSendData = true;
            sendDataTimer = new Timer();
            sendDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (isTrackOpen) {
                        datas[0] = (byte) rock01.getYV();
                        // Track Y is doubled before the split. For example, 100 gives 200 - 127 =
                        // 73, 50 gives 255 - 100 = 155, and exactly 64 gives 0x80.
                        if (mytrackview.getTrackValueY() * 2 > 128) {
                            datas[1] = (byte) (int) (mytrackview.getTrackValueY() * 2 - 127);
                        } else if (mytrackview.getTrackValueY() * 2 < 128) {
                            datas[1] = (byte) (int) (255 - mytrackview.getTrackValueY() * 2);
                        } else {
                            datas[1] = -128;
                        }
                        // rock01 X above 127 is sent as is. Below that it becomes |x - 127|, so
                        // 100 gives 27 and 200 gives 200. The later yaw check may still replace
                        // either value.
                        if (rock01.getXV() > 127) {
                            datas[2] = (byte) rock01.getXV();
                        } else if (rock01.getXV() < 128) {
                            datas[2] = (byte) (Math.abs(rock01.getXV() - 127));
                        } else {
                            datas[2] = -128;
                        }
                        // The inner cast applies before the doubling. For example, track X 100
                        // gives 200 (0xC8) and 30 gives 127 - 60 = 67.
                        if (mytrackview.getTrackValueX() * 2 > 127) {
                            datas[3] = (byte) ((byte) mytrackview.getTrackValueX() * 2);
                        } else {
                            datas[3] = (byte) (127 - mytrackview.getTrackValueX() * 2);
                        }
                    } else {
                        datas[0] = (byte) rock01.getYV();
                        if (isSensorOpen) {
                            // Uses the same split as the rock02 branch below. A reading of 200
                            // gives 72 and 50 gives 205.
                            if (gravitySensor.getYV() > 128) {
                                datas[1] = (byte) (gravitySensor.getYV() - 128);
                            } else if (gravitySensor.getYV() < 128) {
                                datas[1] = (byte) (255 - gravitySensor.getYV());
                            } else {
                                datas[1] = -128;
                            }
                            // Sensor X above 127 passes through, and 100 gives 127 - 100 = 27.
                            if (gravitySensor.getXV() > 127) {
                                datas[3] = (byte) gravitySensor.getXV();
                            } else {
                                datas[3] = (byte) (127 - gravitySensor.getXV());
                            }
                        } else {
                            // Around the centre, 129 gives 1 and 127 gives 255 - 127 = 128, the
                            // same 0x80 byte as exactly 128.
                            if (rock02.getYV() > 128) {
                                datas[1] = (byte) (rock02.getYV() - 128);
                            } else if (rock02.getYV() < 128) {
                                datas[1] = (byte) (255 - rock02.getYV());
                            } else {
                                datas[1] = -128;
                            }
                            if (rock02.getXV() > 127) {
                                datas[3] = (byte) rock02.getXV();
                            } else {
                                datas[3] = (byte) (127 - rock02.getXV());
                            }

                        }

                        if (rock01.getXV() > 127) {
                            datas[2] = (byte) rock01.getXV();
                        } else if (rock01.getXV() < 128) {
                            datas[2] = (byte) (Math.abs(rock01.getXV() - 127));
                        } else {
                            datas[2] = -128;
                        }

                    }

                    // Byte 4 is the same 32 on every tick.
                    datas[4] = 32;
                    // Above 32 the progress minus 32 is sent, otherwise 64 minus it. For example,
                    // 40 gives 8, 10 gives 54, and 0 gives 64, which the cap turns into 63.
                    if (seekbar03.getProgress() > 32) {
                        datas[5] = (byte) (seekbar03.getProgress() - 32);
                    } else {
                        datas[5] = (byte) (64 - seekbar03.getProgress());
                    }
                    if (datas[5] > 63) {
                        datas[5] = 63;
                    }
                    // With high speed on, adding 0x80 sets the top bit. For example, 8 becomes
                    // 0x88.
                    datas[5] += speedDatas;
                    // Below 32 the value becomes 32 - progress, so 20 gives 12, while 40 is sent
                    // unchanged.
                    if (seekbar01.getProgress() < 32) {
                        datas[6] = (byte) (32 - seekbar01.getProgress());
                    } else {
                        datas[6] = (byte) (seekbar01.getProgress());
                    }
                    // Uses the same split as datas[6] and then adds the turnupDatas flags. For
                    // example, progress 40 with bit 0x80 set gives 40 + 128 = 168 (0xA8).
                    if (seekbar02.getProgress() < 32) {
                        datas[7] = (byte) (32 - seekbar02.getProgress() + turnupDatas[0]);
                    } else {
                        datas[7] = (byte) (seekbar02.getProgress() + turnupDatas[0]);
                    }
                    // Any datas[2] value whose unsigned form is below 45, or between 129 and 172,
                    // is forced to 0x80. That is the same byte the branches above use for the
                    // exact centre. For example, yaw=150 sends 0x80 and yaw=200 sends 200
                    // unchanged.
                    int yaw = datas[2] & 0xff;
                    if (yaw < 45 || ((yaw < 173 && yaw > 128))) {
                        datas[2] = -128;
                    }

                    // checksum: XOR of bytes 0..8 plus 85
                    datas[9] = (byte) ((datas[0] ^ datas[1] ^ datas[2] ^ datas[3] ^ datas[4] ^ datas[5] ^ datas[6] ^ datas[7] ^ datas[8]) + 85);
                    // All ten bytes go out on every tick, whether or not any control changed.
                    logicWiFi.SendCtrlData(datas, datas.length);
                }
            }, 0, 40);
        }
    }

    /**
     * 此处实现视频录像组件的开关切换动作
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isTakeVideo decides what the capture button does. Switching to photo mode stops an
        // active recording so it does not go on unseen.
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

    /**
     * Holds the return value of StartAppRecord, and stays -1 until the encoder reports its SPS and
     * PPS.
     */
    int startRecord = -1;

    @Override
    public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h) {
        // Starts the app-side recording at the encoder's size and passes the H.264 SPS and PPS
        // headers. It needs positive dimensions, non-empty headers and a file name from
        // startVideo.
        if (w > 0 && h > 0 && sps.length > 0 && pps.length > 0 && videoFileName != null) {
            startRecord = logicWiFi.StartAppRecord(w, h, true, videoFileName);
            logicWiFi.RecSpsPps(sps, pps);
        }
    }

    @Override
    public void lgHwEncoderH264(byte[] h264, long pts, int keyFrame) {
        // Forwards encoded frames only while GetAVRecModel returns 1, and drops empty frames and
        // those with pts 0 or below.
        if (logicWiFi.GetAVRecModel() == 1) {
            if (h264.length > 0 && pts > 0) {
                logicWiFi.RecH26(h264, pts, keyFrame);
            }
        }
    }

    @Override
    public void lgHwEncoderStop() {
        // Ends the app-side recording only under the same GetAVRecModel check as the frame
        // callback.
        if (logicWiFi.GetAVRecModel() == 1) {
            logicWiFi.StopRecord();
        }
    }

}
