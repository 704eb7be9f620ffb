/*
 * Runs the screen that shows a live video feed from a Wi-Fi linked aircraft beside an AMap map,
 * and sends the aircraft binary control frames. LogicWiFi callbacks feed it: connection changes go
 * through mHandler to the UI thread, stream frames are rendered into glview01, and parameter
 * replies are decoded into battery, satellite, position, height and speed readouts. Separate
 * java.util.Timer loops send the 40 ms main frame in datas, the fly-settings frame, and the
 * follow, surround or waypoint frames. Starting the surround or waypoint frame stops the main
 * loop, and a matching reply or a stop button restarts it. Short flags are pulsed into datas[10]
 * and datas[11] by setting a bit and clearing it one second later. Flight maxima are merged into
 * the application's flight record on disconnect and, while connected, on destroy.
 */
package com.taltemex.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.TimeUtils;
import com.taltemex.R;
import com.taltemex.mode.UserDataBean;
import com.taltemex.utils.DBUtils;
import com.taltemex.utils.DataUtils;
import com.taltemex.utils.MapManager;
import com.taltemex.utils.SPUtils;
import com.taltemex.utils.WifiStateReceiver;
import com.taltemex.widget.CompassSensor;
import com.taltemex.widget.RadarScanView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for view clicks, the photo/video switch, the three LogicWiFi callbacks
 * and the hardware encoder, so each callback below runs when the view or library it was registered
 * with calls it.
 */
public class FlyGPSActivity extends BaseActivity implements View.OnClickListener, LogicWiFi.CallbackStreamListener, LogicWiFi.CallbackConnectStateListener, LogicWiFi.CallbackParametersListener, CompoundButton.OnCheckedChangeListener, lgHwEncoder.lgHwEncoderInterface {
    /**
     * Message codes for mHandler: ISCONNECTED and DISCONNECT are posted from CallbackConnectState,
     * and TIME_UPDATE from the recording timer with the formatted time as obj.
     */
    public static final int DISCONNECT = 0x02;
    public static final int ISCONNECTED = 0x01;
    public static final int TIME_UPDATE = 100;
    private static final String TAG = "FlyGPSActivity";
    /**
     * Screen size is read once when the activity is constructed, and every proportional layout
     * size in initViews is derived from it; for example, w = 1920 gives a thumbnail width of
     * (int)(1920 × 0.185) = 355 px.
     */
    private int w = MyApplication.width;
    private int h = MyApplication.height;
    @BindView(R.id.top_layout)
    AutoRelativeLayout topLayout;
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.ic_battery)
    ImageView icBattery;
    @BindView(R.id.wifistate)
    ImageView wifistate;
    @BindView(R.id.gpstools_layout)
    AutoLinearLayout gpstoolsLayout;
    @BindView(R.id.ic_takepv_state)
    Switch icTakepvState;
    @BindView(R.id.changeView)
    View changeView;
    @BindView(R.id.layout_gps01)
    AutoRelativeLayout layout_gps01;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.ic_takebtn)
    ImageView icTakebtn;
    @BindView(R.id.ic_flyicon)
    ImageView icFlyicon;
    @BindView(R.id.ic_flyoff)
    ImageView icFlyoff;
    @BindView(R.id.tv_rectime)
    TextView tvRectime;
    @BindView(R.id.radarscanview)
    RadarScanView radarscanview;
    @BindView(R.id.radarlayout)
    AutoRelativeLayout radarlayout;
    @BindView(R.id.ic_flyreturn)
    ImageView icFlyreturn;
    @BindView(R.id.ic_flyjilu)
    ImageView icFlyjilu;
    @BindView(R.id.ic_flyfolder)
    ImageView icFlyfolder;
    @BindView(R.id.ic_flystart)
    TextView icFlystart;
    @BindView(R.id.ic_flystop)
    ImageView icFlystop;
    @BindView(R.id.ic_flyviewhide)
    ImageView icFlyviewhide;
    @BindView(R.id.ic_gpssetting)
    ImageView icGpssetting;
    @BindView(R.id.leida)
    ImageView leida;
    @BindView(R.id.ic_vr)
    ImageView icVr;
    @BindView(R.id.iv_gps)
    ImageView ivGps;
    @BindView(R.id.tv_gpsnum)
    TextView tvGpsnum;
    @BindView(R.id.tv_longitude)
    TextView tvLongitude;
    @BindView(R.id.tv_latitude)
    TextView tvLatitude;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_speedH)
    TextView tvSpeedH;
    @BindView(R.id.tv_speedV)
    TextView tvSpeedV;
    @BindView(R.id.tv_julitop)
    TextView tvJulitop;
    @BindView(R.id.assigncount)
    TextView assigncount;
    @BindView(R.id.assignjuli)
    TextView assignjuli;
    @BindView(R.id.tv_followlenght)
    TextView tvFollowlenght;
    @BindView(R.id.ic_compsensor)
    ImageView icCompsensor;
    @BindView(R.id.tv_followhight)
    TextView tvFollowhight;
    @BindView(R.id.tv_surroundhight)
    TextView tvSurroundhight;
    @BindView(R.id.tv_surroundraiod)
    TextView tvSurroundraiod;
    @BindView(R.id.assigncourentjuli)
    TextView assigncourentjuli;
    @BindView(R.id.zoom_up)
    ImageView zoomUp;
    @BindView(R.id.map_uplayout)
    AutoRelativeLayout mapUplayout;
    @BindView(R.id.tv_follow01)
    TextView tvFollow01;
    @BindView(R.id.tv_follow02)
    TextView tvFollow02;
    @BindView(R.id.ic_follow)
    ImageView icFollow;
    @BindView(R.id.ic_surround)
    ImageView icSurround;
    @BindView(R.id.ic_assign)
    ImageView icAssign;
    @BindView(R.id.followlayout)
    AutoRelativeLayout followlayout;
    @BindView(R.id.assignnumbe1)
    TextView assignnumbe1;
    @BindView(R.id.assignnumbe2)
    TextView assignnumbe2;
    @BindView(R.id.assignlayout)
    AutoRelativeLayout assignlayout;
    @BindView(R.id.ic_followback)
    ImageView icFollowback;
    @BindView(R.id.follow_tips1)
    AutoRelativeLayout followTips1;
    @BindView(R.id.ic_follow_tips2)
    ImageView followTips2;
    @BindView(R.id.surround01)
    TextView surround01;
    @BindView(R.id.surround02)
    TextView surround02;
    @BindView(R.id.sw_oran)
    Switch swOran;
    @BindView(R.id.surroundswlayout)
    AutoRelativeLayout surroundswlayout;
    @BindView(R.id.assignlayoutips)
    AutoRelativeLayout assignlayoutips;
    @BindView(R.id.ic_surroundlayout)
    AutoRelativeLayout surroundlayout;
    @BindView(R.id.lowbatterytips)
    TextView lowbatterytips;
    @BindView(R.id.point)
    ImageView point;
    @BindView(R.id.mapView) TextureMapView mapView;
    @BindView(R.id.glview01)
    lgXxhView glview01;
    /**
     * Static, so each new instance replaces it in initWifi; each instance registers it at most
     * once, guarded by isRegister.
     */
    public static WifiStateReceiver wifistatereceiver;
    private LogicWiFi logicWiFi;
    private boolean isRegister;
    private IntentFilter filter;
    private CompassSensor compassSensor;
    private MapManager mapManager;
    /**
     * Zoom offset added to 18 by the zoom_up button; it only grows, so the first tap zooms to 19
     * and the second to 20.
     */
    private int level;
    private boolean isMapOpen;//oppengl正在屏幕正中央
    private boolean isRadarOpen;//雷达已经打开
    private boolean istoolsOpen;//飞行器控制菜单已经打开
    private boolean isFollow;//跟随飞行已经打开
    private boolean isSurround;//环绕飞行已经打开
    private boolean isAssign;//指点飞行已经打开
    /**
     * The saved original params are restored by closeFollowLayout and changeView; the params built
     * in initViews place the map or video thumbnail, the radar and the toggle view in the
     * bottom-left corner while the mode panel is open.
     */
    private ViewGroup.LayoutParams rightChangeViewParams;
    private RelativeLayout.LayoutParams mapChangeParams;
    private RelativeLayout.LayoutParams radarChangeParams;
    private RelativeLayout.LayoutParams leftChangeViewParams;
    private Timer surroundTimer;
    //============================================视频录制部分======================================
    private boolean isTakeVideo;
    private String videoFileName = null;
    /**
     * 计时
     */
    private Timer recordTimer;
    /**
     * Return value of StartAppRecord, stored by lgHwEncoderSpsPps; it stays -1 until the encoder
     * first reports SPS/PPS.
     */
    int startRecord = -1;
    private ViewGroup.LayoutParams glview01Params;
    private ViewGroup.LayoutParams mapViewParams;
    private ViewGroup.LayoutParams radarlayoutParams;
    private boolean isReturn;
    private Timer returntimer;
    /**
     * Counts blink toggles of the return-home icon; the blink timer cancels itself after 10
     * toggles, which is 5 s at 500 ms.
     */
    public int returnBlinkCount;
    /**
     * Static latest readings decoded by refreshFlyStatus: battery is a 7-bit value and satellite a
     * 5-bit count.
     */
    public static byte battery = 0x00;
    public static byte satellite;
    /**
     * Aircraft position, already converted to map coordinates by refreshFlyPosition; null until a
     * fix with non-zero longitude and latitude arrives, and openFlyViewTips refuses to start any
     * mode while it is null.
     */
    private LatLng flylatLng;
    /**
     * Distance setting loaded from the preference key Flyjuli in onResume (default 30); it is used
     * as the radar range, as the map's max radius, and packed into the fly-settings frame.
     */
    private int flyjuli;
    private Timer followTimer;
    /**
     * True while followTimer runs, so sendFollowDatas never schedules a second follow timer.
     */
    boolean isSendFollow;
    private Timer sendFlySettingDatasTimer;
    /**
     * True from the first fly-settings tick until stopFlySettingDatas; while true,
     * CallbackParameters treats replies as answers to the settings frame.
     */
    private boolean isFlyDataSetting;
    private boolean isAudioOpen;
    private int mBoardId;
    public int mImageId;
    /**
     * Size of the last stream frame; used as the encoder and thumbnail size when setImageChange
     * does not return 2.
     */
    private int frameW;
    private int frameH;
    private int assignMileage;
    public float flyGpsHeight;
    private Timer openRadarTimer;
    private boolean isLowBattery;
    private Timer batteryTipsTimer;
    private boolean isShowLowBattery;
    private boolean isTipWhite;
    /**
     * Set by refreshFlyPosition: false when the aircraft is under 10 m from the user's location,
     * which keeps openFlyViewTips from starting follow mode.
     */
    private boolean isFollowFlag;
    /**
     * Height setting loaded from the preference key Flygaodu in onResume (default 30) and packed
     * as a 10-bit field into the fly-settings frame.
     */
    private int flygaodu;
    /**
     * Largest mileage, height and vertical speed seen since this activity started; saveFlyDatas
     * uses them only to raise the stored record, never to lower it.
     */
    private float maxMileage;
    private float maxAltitude;
    private float maxSpeed;
    /**
     * Number of non-matching replies received while the settings frame is being sent; on the 11th
     * the settings loop stops.
     */
    private long flySettingReplies;
    /**
     * Created on the main thread with its Looper, so every message is handled on the UI thread
     * even when sent from Timer threads or LogicWiFi callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ISCONNECTED:
                    // isRegister keeps the receiver from being registered twice, since onResume
                    // may already have registered it.
                    if (!isRegister) {
                        FlyGPSActivity.this.registerReceiver(wifistatereceiver, filter);

                        isRegister = true;
                    }

                    // Starts the 40 ms main control loop; the call does nothing if the loop is
                    // already running.
                    sendDatas();
                    break;
                case DISCONNECT:
                    // An active recording is stopped before the wifi icon is reset and the main
                    // loop is cancelled.
                    if (logicWiFi.RecordState() != 0) {
                        stopVideo();
                    }
                    wifistate.setImageLevel(0);
                    stopFlyDatas();
                    break;
                case TIME_UPDATE:
                    String recordTime = (String) msg.obj;
                    tvRectime.setText(recordTime);
                    break;
            }
        }
    };
    /**
     * Main 14-byte control frame, reused by every tick of sendDataTimer. Bytes 10 and 11 hold flag
     * bits that the UI thread sets and clears while the timer thread reads them.
     */
    private byte[] datas = new byte[14];
    private int assignSpeed = 50;
    private int assignHight = 100;
    private int assignTime = 0;
    /**
     * Surround settings are read on every 100 ms surround tick, so a change reaches the next
     * frame; speed 5 is sent as 50 (negated for counterclockwise) and radius 0.3 as 3.
     */
    private boolean isSurroundClockwise = true;
    private float surroundSpeed = 5;
    private float surroundHight = 0;
    private float surroundRadius = 0.3f;
    private int surroundTurns = 0;
    private Timer sendDataTimer;
    private Timer sendAssignDatasTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flygps);
        // Binding must come before initViews touches any view, and initMap must create mapManager
        // before mapManager.onCreate below. Stream and parameter listeners are attached later, in
        // onResume.
        ButterKnife.bind(this);
        initViews();
        initWifi();
        initMap();
        icBattery.setVisibility(View.VISIBLE);
        mapManager.onCreate(savedInstanceState);
        // Created after binding because it draws into the bound compass image; its onResume and
        // onPause are driven by the activity's.
        compassSensor = new CompassSensor(FlyGPSActivity.this, icCompsensor);
    }

    private void initMap() {
        mapManager = new MapManager(this, mapView);
        // The map reports the marker count and route length; the length is also kept in
        // assignMileage.
        mapManager.setMarksCountChangedListener(new MapManager.MarksCountChangedListener() {
            @Override
            public void marksCountChanged(int marks) {
                assigncount.setText(marks + "");
            }

            @Override
            public void marksMileageChanged(int mileage) {
                assignjuli.setText(mileage + " m");
                assignMileage = mileage;
            }
        });
    }

    private void initWifi() {
        // Audio capture preference, default true, applied by startVideo through setAudioCapture.
        isAudioOpen = (boolean) SPUtils.get(this, "AudioCapture", true);
        wifistatereceiver = new WifiStateReceiver(this, wifistate);//注册广播监听wifi状态
        filter = new IntentFilter();//广播过滤器
        filter.addAction("android.net.wifi.RSSI_CHANGED");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        logicWiFi = LogicWiFi.getInstance();
        logicWiFi.setCallbackConnectStateListener(this);
        logicWiFi.ListBufferType = 1;
        logicWiFi.ListCount = 5;
        // If the link is already up when this screen opens, the flight start time is stamped once;
        // a non-zero value from an earlier connection is kept.
        if (logicWiFi.IsConnect() == 1) {
            if (MyApplication.startFlyTime == 0) {
                long startFlyTime = System.currentTimeMillis();
                MyApplication.startFlyTime = startFlyTime;
                Log.e(TAG, "initWifi: startFlyTime=" + startFlyTime);
            }
        }
    }

    private void initViews() {
        icBack.setOnClickListener(this);
        //设置录影录像切换按钮大小
        icTakepvState.setSwitchMinWidth((int) (MyApplication.width * 0.0839));
        icTakepvState.setOnCheckedChangeListener(this);
        icTakebtn.setOnClickListener(this);
        icFlyreturn.setOnClickListener(this);
        icFlyfolder.setOnClickListener(this);
        icFollow.setOnClickListener(this);
        icSurround.setOnClickListener(this);
        icAssign.setOnClickListener(this);
        radarlayout.setOnClickListener(this);
        zoomUp.setOnClickListener(this);

        leida.setOnClickListener(this);
        ivGps.setVisibility(View.VISIBLE);
        tvGpsnum.setVisibility(View.VISIBLE);
        icVr.setOnClickListener(this);

        changeView.setOnClickListener(this);
        //取消跟随按钮
        icFollowback.setOnClickListener(this);
        icFlystart.setOnClickListener(this);
        icFlystop.setOnClickListener(this);
        icFlyviewhide.setOnClickListener(this);
        icFlyoff.setOnClickListener(this);
        icFlyicon.setOnClickListener(this);
        //飞行记录
        icFlyjilu.setOnClickListener(this);
        //飞机设置
        icGpssetting.setOnClickListener(this);

        // Original params of the video view, map, radar and toggle view, taken before any of them
        // is changed so changeView and closeFollowLayout can put them back.
        glview01Params = glview01.getLayoutParams();
        mapViewParams = mapView.getLayoutParams();
        radarlayoutParams = radarlayout.getLayoutParams();
        rightChangeViewParams = changeView.getLayoutParams();
        // Corner thumbnail for whichever of map or video is not the main view: for 1920 × 1080 it
        // is 355 × 199 px with a 60 px left margin and a 50 px bottom margin.
        mapChangeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapChangeParams.width = (int) (w * 0.185);
        mapChangeParams.height = (int) (h * 0.185);
        mapChangeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mapChangeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapChangeParams.leftMargin = (int) (w * 0.03125);
        mapChangeParams.bottomMargin = (int) (h * 0.0463);

        // Radar box while the panel is open: 360 × 320 px for 1920 × 1080, at the same corner
        // margins as the thumbnail.
        radarChangeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radarChangeParams.width = (int) (w * 0.1875);
        radarChangeParams.height = (int) (h * 0.2963);
        radarChangeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        radarChangeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        radarChangeParams.leftMargin = (int) (w * 0.03125);
        radarChangeParams.bottomMargin = (int) (h * 0.0463);

        // The mode panel is as tall as the screen, and its negative right margin (about -449 px
        // for w = 1920) places it just past the right edge; openFollowLayout slides it in with
        // translationX -0.233w.
        RelativeLayout.LayoutParams followLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        followLayoutParams.width = (int) (w * 0.23);
        followLayoutParams.height = h;
        followLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        followLayoutParams.rightMargin = (int) -(w * 0.234);
        followlayout.setLayoutParams(followLayoutParams);

        // Position of the toggle view while the panel is open: bottom-left, 180 × 100 px for 1920
        // × 1080.
        leftChangeViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftChangeViewParams.width = (int) (w * 0.09375);
        leftChangeViewParams.height = (int) (h * 0.0926);
        leftChangeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftChangeViewParams.bottomMargin = (int) (h * 0.1019);
        leftChangeViewParams.leftMargin = (int) (w * 0.0729);



        swOran.setSwitchMinWidth((int) (MyApplication.width * 0.068));
        // Each toggle pulses bit 0x20 of datas[10] for one second, about 25 frames at the 40 ms
        // main rate, and flips the direction: checked means counterclockwise.
        swOran.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                datas[10] |= 0x20;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[10] &= 0xDF;
                    }
                }, 1000);

                isSurroundClockwise = !isChecked;
                Log.e(TAG, "onCheckedChanged: " + isSurroundClockwise);
            }
        });//改变飞行顺逆时针状态
    }

    @Override
    public void onClick(View v) {
        // Each mode button sets one of isFollow, isSurround or isAssign before opening the panel;
        // ic_followback clears all three through closeFollowLayout.
        switch (v.getId()) {
            case R.id.changeView:
                changeView();
                break;
            case R.id.ic_back://返回主界面
                finish();
                break;
            case R.id.ic_takebtn:
                takePic_Video();
                break;
            case R.id.ic_vr:
                Intent intent = new Intent();
                intent.putExtra("GPS", true);
                intent.setClass(this, FlyVRActivity.class);
                startActivity(intent);
                break;
            case R.id.ic_flyfolder:
                startActivity(new Intent(this, FilesActivity.class));
                break;
            case R.id.leida:
                openRadar();
                break;
            case R.id.radarlayout:
                closeRadar();
                break;
            case R.id.zoom_up:
                ++level;
                mapManager.map.moveCamera(CameraUpdateFactory.zoomTo(18 + level));
                break;
            case R.id.ic_follow:
                isFollow = true;
                openFollowLayout();
                break;
            case R.id.ic_surround:
                isSurround = true;
                openFollowLayout();
                break;
            case R.id.ic_assign:
                isAssign = true;
                openFollowLayout();
                break;
            case R.id.ic_followback:
                mapManager.isMarkerAdd = false;
                mapManager.isDelete =false;
                closeFollowLayout();
                break;
            case R.id.ic_flyjilu://飞行记录
                startActivity(new Intent(this,FlightDatasActivity.class));
                break;
            case R.id.ic_gpssetting:
                startActivity(new Intent(this,FlyDatasSettingActivity.class));
                break;
            case R.id.ic_flystart:
                openFlyViewTips();
                break;
            case R.id.ic_flystop:
                // Cancels the mode sender through closeFlyViewTips, pulses bit 0x20 of datas[10],
                // then restarts the main loop, which the surround and waypoint senders stop.
                closeFlyViewTips();
                datas[10] |= 0x20;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[10] &= 0xDF;
                    }
                }, 1000);
                sendDatas();
                break;
            case R.id.ic_flyviewhide://除一键返航按钮全部隐藏
                hideFlyView();
                break;
            case R.id.ic_flyoff:
                // Reopens the collapsed panel, pulses the same bit and restarts the main loop in
                // the same way as ic_flystop.
                showFlyView();
                datas[10] |= 0x20;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[10] &= 0xDF;
                    }
                }, 1000);
                sendDatas();
                break;
            case R.id.ic_flyicon:
                returnFlyview();
                break;
            case R.id.ic_flyreturn://一键返航
                // Pulses bit 0x08 of datas[11] for one second; only the main loop transmits datas,
                // so the flag reaches the aircraft only while that loop runs.
                datas[11] |= 0x08;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[11] &= 0xF7;
                    }
                }, 1000);
                // A press during blinking does not restart the blink. Toggles run on the UI thread
                // every 500 ms; 10 toggles is an even count, so isReturn ends as it began and the
                // last image set is ic_return_nor.
                if (returntimer == null) {
                    returnBlinkCount = 0;
                    returntimer = new Timer();
                    returntimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            FlyGPSActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isReturn) {
                                        icFlyreturn.setImageResource(R.drawable.ic_return_pre);
                                    } else {
                                        icFlyreturn.setImageResource(R.drawable.ic_return_nor);
                                    }
                                    isReturn = !isReturn;
                                    ++returnBlinkCount;
                                    if (returnBlinkCount == 10) {
                                        returntimer.cancel();
                                        returntimer = null;
                                    }
                                }
                            });
                        }
                    }, 0, 500);
                }
                break;
        }
    }

    /**
     * Reopens the panel from the collapsed icons without touching the start/stop tips or the
     * mode-specific layouts, unlike showFlyView.
     */
    private void returnFlyview() {
        followlayout.setVisibility(View.VISIBLE);
        icFlyicon.setVisibility(View.GONE);
        icFlyoff.setVisibility(View.GONE);
    }

    /**
     * In waypoint mode the radar is closed and changeView runs if needed, so isMapOpen is true
     * afterwards.
     */
    private void showFlyView() {
        followlayout.setVisibility(View.VISIBLE);
        icFlyicon.setVisibility(View.GONE);
        icFlyoff.setVisibility(View.GONE);
        closeFlyViewTips();
        if (isSurround) {
            surroundlayout.setVisibility(View.VISIBLE);
        }
        if (isAssign) {
            assignlayout.setVisibility(View.VISIBLE);
            if (isRadarOpen) {
                closeRadar();
            }
            if (!isMapOpen) {
                changeView();
            }
        }
    }

    /**
     * Collapses the panel to two icons. The mode checks run in the order follow, surround, assign,
     * so if several flags were true the last one picks the icon.
     */
    private void hideFlyView() {
        followlayout.setVisibility(View.GONE);
        icFlyoff.setVisibility(View.VISIBLE);
        icFlyicon.setVisibility(View.VISIBLE);
        if (isFollow) {
            icFlyicon.setImageResource(R.drawable.sel_followfly);
        }
        if (isSurround) {
            icFlyicon.setImageResource(R.drawable.sel_surround);
        }
        if (isAssign) {
            icFlyicon.setImageResource(R.drawable.sel_assign);
        }
    }

    /**
     * Returns the panel to its pre-start state and cancels the active mode's sender. It does not
     * restart the main loop; the click handlers that need it call sendDatas themselves.
     */
    private void closeFlyViewTips() {
        icFlyviewhide.setVisibility(View.GONE);
        icFlystop.setVisibility(View.GONE);
        icFlystart.setVisibility(View.VISIBLE);
        icFollowback.setVisibility(View.VISIBLE);
        if (isFollow) {
            followTips1.setVisibility(View.VISIBLE);
            followTips2.setVisibility(View.GONE);
            stopFollowDatas();
        }
        if (isSurround) {
            stopSendSurroundDatas();
            surroundswlayout.setVisibility(View.VISIBLE);
        }
        if (isAssign) {
            // Waypoint editing is re-enabled and the map cleared, so a new route has to be drawn
            // before starting again.
            mapManager.isMarkerAdd = true;
            mapManager.isDelete = true;
            mapManager.cleanMap();
            assignlayout.setVisibility(View.VISIBLE);
            assignlayoutips.setVisibility(View.GONE);
            stopSendAssignDatas();
        }
    }

    /**
     * Starts the selected mode only when the battery is not low and both the user's and the
     * aircraft's positions are known. Any failed check returns before the buttons change, so the
     * start button stays visible.
     */
    private void openFlyViewTips() {
        if (isLowBattery||mapManager.getLocationlatLng()==null || flylatLng == null) {
            return;
        }
        if (isFollow) {
            // Follow needs the aircraft at least 10 m away, as decided in refreshFlyPosition.
            if (!isFollowFlag) {
                return;
            }
            followTips1.setVisibility(View.GONE);
            followTips2.setVisibility(View.VISIBLE);
            sendFollowDatas();
        }
        if (isSurround) {
            sendSurroundDatas();
            surroundswlayout.setVisibility(View.GONE);
        }
        if (isAssign) {
            // getAssignCounts must be at least 1; sendAssignDatas further needs two or more
            // entries in getAssignLatlngs and otherwise schedules nothing.
            if (mapManager.getAssignCounts() < 1) {//限制只能2个航点及以上
                return;
            }
            assignlayout.setVisibility(View.GONE);
            assignlayoutips.setVisibility(View.VISIBLE);
            sendAssignDatas();
            // Route editing is locked while the waypoint frames are being sent.
            mapManager.isMarkerAdd = false;
            mapManager.isDelete =false;
        }
        icFlyviewhide.setVisibility(View.VISIBLE);
        icFollowback.setVisibility(View.GONE);
        icFlystart.setVisibility(View.GONE);
        icFlystop.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭gps菜单
     */
    private void closeFollowLayout() {
        // Animates from -0.233w back to 0 over 300 ms, returning the panel to its parked position
        // past the right edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(followlayout, "translationX", (float) (-w * 0.233), 0);
        animator.setDuration(300);
        animator.start();
        istoolsOpen = false;
        gpstoolsLayout.setVisibility(View.VISIBLE);
        icFlyreturn.setVisibility(View.VISIBLE);
        icFlyjilu.setVisibility(View.VISIBLE);
        icGpssetting.setVisibility(View.VISIBLE);
        icBack.setVisibility(View.VISIBLE);
        icFlyfolder.setVisibility(View.VISIBLE);
        // The saved full-size params go back to whichever of video or map is the main view, along
        // with the saved params for the overlay, radar and toggle view.
        if (isMapOpen) {
            glview01.setLayoutParams(mapViewParams);
            glview01.bringToFront();
        } else {
            mapView.setLayoutParams(mapViewParams);
        }
        mapUplayout.setLayoutParams(mapViewParams);
        radarlayout.setLayoutParams(radarlayoutParams);
        changeView.setLayoutParams(rightChangeViewParams);
        // Mode-specific views are hidden before the three flags are cleared at the end, because
        // these checks read the flags.
        if (isAssign) {
            mapManager.cleanMap();
            assignlayout.setVisibility(View.GONE);
            assignlayoutips.setVisibility(View.GONE);
        }
        if (isFollow) {
            followTips1.setVisibility(View.GONE);
            followTips2.setVisibility(View.GONE);
        }

        if (isSurround) {
            surroundlayout.setVisibility(View.GONE);
        }
        isFollow = false;
        isSurround = false;
        isAssign = false;
    }

    /**
     * 打开GPS菜单
     */
    private void openFollowLayout() {
        // Low battery blocks opening the panel; isLowBattery is kept current by refreshFlyStatus.
        if(isLowBattery){
            return;
        }
        istoolsOpen = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(followlayout, "translationX", 0, (float) (-w * 0.233));
        animator.setDuration(300);
        animator.start();
        gpstoolsLayout.setVisibility(View.GONE);
        icFlyjilu.setVisibility(View.GONE);
        icGpssetting.setVisibility(View.GONE);
        icBack.setVisibility(View.GONE);
        icFlyfolder.setVisibility(View.GONE);
        // The thumbnail params go to the video view when isMapOpen, otherwise to the map;
        // bringToFront keeps the video thumbnail drawn above the map.
        if (isMapOpen) {
            glview01.setLayoutParams(mapChangeParams);
            radarlayout.setLayoutParams(radarChangeParams);
            mapUplayout.setLayoutParams(mapChangeParams);
            glview01.bringToFront();
        } else {
            mapView.setLayoutParams(mapChangeParams);
            mapUplayout.setLayoutParams(mapChangeParams);
            radarlayout.setLayoutParams(radarChangeParams);
        }
        changeView.setLayoutParams(leftChangeViewParams);
        // Shows the mode-specific views; in waypoint mode this also closes the radar and switches
        // the arrangement.
        showFlyView();
    }

    /**
     * 关闭雷达
     */
    private void closeRadar() {
        // Also called from onDestroy to cancel the radar timer; with no timer it only resets the
        // views.
        mapUplayout.setVisibility(View.VISIBLE);
        radarlayout.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        changeView.setVisibility(View.VISIBLE);
        isRadarOpen = false;
        if (openRadarTimer != null) {
            openRadarTimer.cancel();
            openRadarTimer = null;
        }
    }

    /**
     * 打开雷达
     */
    private void openRadar() {
        // The radar replaces the map. Every second, on a Timer thread, the user position, the
        // aircraft position and the flyjuli range are passed to radarscanview, skipping ticks
        // until both positions exist.
        radarlayout.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.GONE);
        mapUplayout.setVisibility(View.GONE);
        changeView.setVisibility(View.GONE);
        isRadarOpen = true;
        openRadarTimer = new Timer();
        openRadarTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mapManager.mlocationlatLng==null||flylatLng==null){
                    return;
                }
                radarscanview.setPointLoaction(mapManager.mlocationlatLng, flylatLng, flyjuli);
            }
        }, 0, 1000);
    }

    /**
     * 改变wifi视频view 和地图view的位置及大小
     */
    private void changeView() {
        // isMapOpen decides which view holds glview01Params. Opening gives the video view the
        // map's saved params (or the thumbnail params if the panel is open) and gives the map the
        // video's params; closing reverses this.
        if (!isMapOpen) {
            if (istoolsOpen) {
                glview01.setLayoutParams(mapChangeParams);
            } else {
                glview01.setLayoutParams(mapViewParams);
            }
            mapView.setLayoutParams(glview01Params);
            glview01.bringToFront();
            isMapOpen = true;
        } else {
            glview01.setLayoutParams(glview01Params);
            if (istoolsOpen) {
                mapView.setLayoutParams(mapChangeParams);
            } else {
                mapView.setLayoutParams(mapViewParams);
            }
            // bringToFront moves the map to the end of mainLayout's children; removing and
            // re-adding the three overlays puts them after it again, so they are drawn on top.
            mapView.bringToFront();

            mainLayout.removeView(layout_gps01);
            mainLayout.removeView(radarlayout);
            mainLayout.removeView(mapUplayout);
            mainLayout.addView(layout_gps01);
            mainLayout.addView(radarlayout);
            mainLayout.addView(mapUplayout);
            isMapOpen = false;
        }
    }

    /**
     * In photo mode this takes a snapshot. In video mode it starts or stops recording based on
     * RecordState, and does nothing while disconnected.
     */
    private void takePic_Video() {
        if (!isTakeVideo) {
            takePhoto();
        } else {
            //如果WIFI为连接状态开始录像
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
     * Stops the encoder, the SD-card recording, the record timer and its label; AudioCapture is
     * reset so the next start applies isAudioOpen again.
     */
    private void stopVideo() {
        this.glview01.stopHwEncoder();
        MyApplication.playSound(MyApplication.ID_TAKEVIDEO_OFF, 0);//停止提示音
        this.logicWiFi.StopSdCarRecord();
        this.icTakebtn.setSelected(false);
        tvRectime.setVisibility(View.GONE);
        tvRectime.setText("00:00");
        StopTimerTask();
        logicWiFi.AudioCapture = false;

    }

    /**
     * The .mp4 and .jpg names share one timestamp. The encoder runs at 1920 × 1080 when
     * setImageChange returns 2, otherwise at the last stream frame size. The file itself is opened
     * later in lgHwEncoderSpsPps, which relies on videoFileName being set here first.
     */
    private void startVideo() {
        logicWiFi.setAudioCapture(isAudioOpen);
        Date date = new Date(); // 定义系统时间
        String time = FileManage.y_sformat.format(date);
        videoFileName = FileManage.get_record_path() + time + ".mp4";
        String thum = FileManage.get_record_path() + time + ".jpg";

        if (setImageChange() == 2) {
            //开启视频硬编码
            glview01.startHwEncoder(1920, 1080, FlyGPSActivity.this);
            //当视频录像时触发抓图功能，（高清抓图）
            logicWiFi.CapturePhoto(thum, 1920, 1080);
        } else {
            //开启视频硬编码
            glview01.startHwEncoder(frameW, frameH, FlyGPSActivity.this);
            //当视频录像时触发抓图功能
            logicWiFi.CapturePhoto(thum, frameW, frameH);
        }
        //开始录影
        this.icTakebtn.setSelected(true);
        tvRectime.setVisibility(View.VISIBLE);
        //开始视频录制提示音
        MyApplication.playSound(MyApplication.ID_TAKEVIDEO_ON, 0);
        //开启录制计时
        StartTimerTask();
        // SD-card recording starts only when a card is online and not full; the app-side recording
        // runs either way.
        if (!logicWiFi.SdIsFull() && logicWiFi.SdOnLine()) {
            logicWiFi.StartSdCarRecord();//终端录影（如果有SD卡）
        }
    }

    /**
     * Every 500 ms on a Timer thread the elapsed record time is formatted and posted as
     * TIME_UPDATE, because tvRectime must be changed on the UI thread.
     */
    private void StartTimerTask() {
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = logicWiFi.RecordTimes();
                String recordTime = TimeUtils.formatTime(time);
                mHandler.obtainMessage(TIME_UPDATE, recordTime).sendToTarget();
            }
        }, 0, 500);
    }

    public void StopTimerTask() {
        if (recordTimer != null) {
            recordTimer.cancel();
            this.recordTimer = null;
        }
    }

    /**
     * Shifts BoardID right by 10 and then by 6, 16 bits in all; for example, 0x20000 gives 2, the
     * value callers treat as HD-capable. The intermediate values are kept in mBoardId and
     * mImageId.
     */
    private int setImageChange() {//是否支持高清
        mBoardId = (logicWiFi.BoardID()) >> 10;
        mImageId = (mBoardId) >> 6;
        return mImageId;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Works only while connected. HD capture is 1920 × 1080, otherwise 0 × 0 is passed to
        // CapturePhoto; an SD-card photo is also requested when a card is online and not full.
        if (this.logicWiFi.IsConnect() == 1) {
            Date pdate = new Date(); //定义系统时间
            String ptime = FileManage.y_sformat.format(pdate);
            String photoName = FileManage.get_snapshot_path() + ptime + ".jpg";
            if (setImageChange() == 2) {//是否支持高清
                //wifi抓图（高清）
                this.logicWiFi.CapturePhoto(photoName, 1920, 1080);
            } else {
                //wifi抓图（普通）
                this.logicWiFi.CapturePhoto(photoName, 0, 0);
            }
            if (!this.logicWiFi.SdIsFull()) {
                if (this.logicWiFi.SdOnLine()) {
                    this.logicWiFi.SdCarGeneralPhoto(1);//终端拍照（如果有SD卡）
                }
            }
            MyApplication.playSound(MyApplication.ID_TAKEPHOTO, 0);//拍照提示音
        }
    }

    /**
     * The timer field doubles as the running flag, so a second call does nothing until
     * stopFlyDatas clears it. Bytes 0–2 and bit 0x10 of byte 10 are set only when the loop starts,
     * and that bit stays set across restarts.
     */
    private void sendDatas() {
        if (sendDataTimer == null) {
            datas[0] = (byte) 0xA5;
            datas[1] = (byte) 0x01;
            datas[2] = (byte) 0x0A;
            datas[10] |= 0x10;
            sendDataTimer = new Timer();
            sendDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Bytes 3–9 are rewritten with fixed values on each tick; bytes 10–12 keep
                    // whatever flag bits other methods have set.
                    datas[3] = (byte) 0x80;
                    datas[4] = (byte) 0x80;
                    datas[5] = (byte) 0x80;
                    datas[6] = (byte) 0x80;
                    datas[7] = (byte) 0x20;
                    datas[8] = (byte) 0x08;
                    datas[9] = (byte) 0x82;
                    // Byte 13 is the XOR of bytes 1–12, leaving out byte 0, so it covers any flag
                    // bits pulsed since the last tick.
                    datas[13] = (byte) (datas[1] ^ datas[2] ^ datas[3] ^ datas[4] ^ datas[5] ^ datas[6] ^ datas[7] ^ datas[8] ^ datas[9] ^ datas[10] ^ datas[11] ^ datas[12]);
                    logicWiFi.SendCtrlData(datas, datas.length);
                }
            }, 0, 40);
        }
    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        // Frame size is stored for every frame; only StreamFormat 0 is rendered, and the view
        // background is made transparent once frames arrive.
        if (InFo != null && FrameBuf != null) {
            frameW = InFo.Width;
            frameH = InFo.Height;
            if (InFo.StreamFormat == 0)//如果为流格式
            {
                if (glview01 != null) {
                    glview01.doFrame(InFo, FrameBuf);//进行渲染操作
                    glview01.setBackgroundResource(R.color.transparent);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch on means video mode. Leaving video mode stops any recording in progress.
        if (isChecked) {
            icTakebtn.setImageResource(R.drawable.sel_takevideobtn);
        } else {
            icTakebtn.setImageResource(R.drawable.sel_takepicbtn);
            if (this.logicWiFi.RecordState() != 0)
                stopVideo();
        }
        isTakeVideo = isChecked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapManager.onResume();
        compassSensor.onResume();
        // Listeners are set again on each resume. Preferences are read before the settings loop
        // starts, the main and settings loops start only while connected, and the map radius is
        // updated either way.
        this.logicWiFi.setCallbackConnectStateListener(this);
        this.logicWiFi.setCallbackParametersListener(this);
        this.logicWiFi.setCallbackStreamListener(this);
        flyjuli = (int) SPUtils.get(FlyGPSActivity.this, "Flyjuli", 30);
        flygaodu = (int) SPUtils.get(FlyGPSActivity.this, "Flygaodu", 30);
        if (logicWiFi.IsConnect() == 1) {
            if (!isRegister) {
                registerReceiver(wifistatereceiver, filter);
                isRegister = true;
            }
            // EnableSendData is switched on here and switched off in onDestroy.
            logicWiFi.EnableSendData = true;
            sendDatas();
            sendFlySettingDatas();
        }
        mapManager.setMaxRadius(flyjuli);

    }

    private void sendFlySettingDatas() {
        if (sendFlySettingDatasTimer == null) {
            // Fly-settings frame, sent every 100 ms after a 100 ms delay until a reply or the
            // reply limit stops it; bytes 3–14 are never set and stay zero.
            byte[] flySettingDatas = new byte[19];
            flySettingDatas[0] = (byte) 0xA5;
            flySettingDatas[1] = (byte) 0x0A;
            flySettingDatas[2] = (byte) 0x0F;
            sendFlySettingDatasTimer = new Timer();
            sendFlySettingDatasTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // flygaodu and flyjuli are read on each tick, so a change after the start goes
                    // out on the next frame.
                    isFlyDataSetting = true;
                    // flygaodu fills byte 15 and the low 2 bits of byte 16; the low 6 bits of
                    // flyjuli fill bits 2–7 of byte 16, and its next 6 bits fill byte 17. With
                    // both at 30: byte 15 = 0x1E, byte 16 = 0x78, byte 17 = 0x00.
                    flySettingDatas[15] = (byte) (flygaodu & 0xff);
                    flySettingDatas[16] = (byte) ((byte) ((flygaodu >> 8) & 0x03) + (byte) ((flyjuli & 0x3f) << 2));
                    flySettingDatas[17] = (byte) ((flyjuli >> 6) & 0x3f);
                    // Byte 18 is the XOR of bytes 1–17.
                    flySettingDatas[18] = (byte) (flySettingDatas[1] ^ flySettingDatas[2] ^ flySettingDatas[3] ^ flySettingDatas[4] ^ flySettingDatas[5] ^ flySettingDatas[6] ^ flySettingDatas[7] ^ flySettingDatas[8] ^ flySettingDatas[9] ^ flySettingDatas[10] ^ flySettingDatas[11] ^ flySettingDatas[12] ^ flySettingDatas[13] ^ flySettingDatas[14] ^ flySettingDatas[15] ^ flySettingDatas[16] ^ flySettingDatas[17]);
                    logicWiFi.SendCtrlData(flySettingDatas, flySettingDatas.length);

                }
            }, 100, 100);
        }
    }

    /**
     * Resets the reply counter so the next settings run starts from zero; does nothing when no
     * settings timer exists.
     */
    private void stopFlySettingDatas() {
        if (sendFlySettingDatasTimer != null) {
            sendFlySettingDatasTimer.cancel();
            sendFlySettingDatasTimer = null;
            isFlyDataSetting = false;
            flySettingReplies = 0;
        }
    }


    @Override
    protected void onPause() {
        // Recording stops when the screen leaves the foreground; the control loops keep running.
        super.onPause();
        mapManager.onPause();
        if (logicWiFi.RecordState() != 0) {
            stopVideo();
        }
        compassSensor.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapManager.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        // Every sender and timer is cancelled before the record is saved. The record is saved only
        // while connected, since the disconnect path in CallbackConnectState saves on its own. The
        // receiver is unregistered only if registered, because unregistering an unknown receiver
        // throws.
        closeRadar();
        mapManager.onDestroy();
        this.logicWiFi.EnableSendData = false;
        stopFlyDatas();
        stopSendSurroundDatas();
        stopFollowDatas();
        stopSendAssignDatas();
        stopFlySettingDatas();
        closeLowBatteryTips();
        if (logicWiFi.IsConnect() == 1) {
            saveFlyDatas();
        }
        this.logicWiFi.setCallbackStreamListener(null);
        if (isRegister) {
            wifistate.setImageLevel(0);
            isRegister = false;
            unregisterReceiver(wifistatereceiver);
        }
        super.onDestroy();
    }

    @Override
    public void CallbackConnectState(int status) {
        // Status 1 posts ISCONNECTED, so receiver registration and sendDatas run on the UI thread,
        // and stamps the start time if none is set. Status 2 saves and stores the record, then
        // resets both times and the bean so the next connection starts a new record, before
        // posting DISCONNECT.
        if (status == 1) {
            mHandler.obtainMessage(ISCONNECTED).sendToTarget();
            if (MyApplication.startFlyTime == 0) {
                long startFlyTime = System.currentTimeMillis();
                MyApplication.startFlyTime = startFlyTime;
                Log.e(TAG, "CallbackConnectState:startFlyTime= " + startFlyTime);
            }
        } else if (status == 2) {
            saveFlyDatas();
            // getFlyDateBean returns a bean here because saveFlyDatas has just set one.
            DBUtils.newInstances().insert(MyApplication.getFlyDateBean());
            MyApplication.stopFlyTime = 0;
            MyApplication.startFlyTime = 0;
            MyApplication.setFlyDateBean(null);
            mHandler.obtainMessage(DISCONNECT).sendToTarget();
        }
    }

    private void saveFlyDatas() {
        MyApplication.stopFlyTime = System.currentTimeMillis();
        // Duration is stopFlyTime minus startFlyTime, as formatted by TimeUtils.formatTime.
        String flightduration = TimeUtils.formatTime(MyApplication.stopFlyTime - MyApplication.startFlyTime);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        UserDataBean flyDateBean = MyApplication.getFlyDateBean();
        // An existing bean keeps its location unless that is empty, and its altitude, mileage and
        // speed are only raised to this screen's maxima; date, time and duration are overwritten.
        // Without a bean a new one is built from the maxima.
        if (flyDateBean != null) {
            flyDateBean.setDate(date);
            flyDateBean.setTime(time);
            String location = flyDateBean.getLocation();
            if (location.isEmpty()) {
                flyDateBean.setLocation(MapManager.address);
            }
            if (maxAltitude > flyDateBean.getAltitude()) {
                flyDateBean.setAltitude(maxAltitude);
            }
            if (maxMileage > flyDateBean.getMileage()) {
                flyDateBean.setMileage(maxMileage);
            }
            if (maxSpeed > flyDateBean.getSpeed()) {
                flyDateBean.setSpeed(maxSpeed);
            }
            flyDateBean.setDuration(flightduration);
        } else {
            flyDateBean = new UserDataBean(date, time, MapManager.address, maxMileage, maxAltitude, maxSpeed, flightduration);
        }
        MyApplication.setFlyDateBean(flyDateBean);
    }

    private void setLevel(int level) {
        // Maps levels 0–4 to five battery images; any other value leaves the icon unchanged.
        switch (level) {
            case 0:
                icBattery.setImageResource(R.drawable.battery1);
                break;
            case 1:
                icBattery.setImageResource(R.drawable.battery2);
                break;
            case 2:
                icBattery.setImageResource(R.drawable.battery3);
                break;
            case 3:
                icBattery.setImageResource(R.drawable.battery4);
                break;
            case 4:
                icBattery.setImageResource(R.drawable.battery5);
                break;
        }
    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {
        // Only entries whose KeyId equals getSerialNFCDataKid are decoded. A null entry or null
        // data ends processing of the whole array, not just that entry.
        if (RecvInFoArray == null || RecvInFoArray.length == 0) {
            return;
        }
        for (int i = 0; i < RecvInFoArray.length; i++) {
            if (RecvInFoArray[i] == null) {
                return;
            }

            if (RecvInFoArray[i].KeyId == logicWiFi.getSerialNFCDataKid()) {
                byte[] data = RecvInFoArray[i].Data;
                if (data == null) {
                    return;
                }

                // Frames that do not start with 0xA6 reset the battery icon to level 0.
                if (data[0] == (byte) 0xA6) {
                    // While the settings loop runs, a 0x8A reply stops it; any other reply is
                    // counted, and the 11th also stops it.
                    if (isFlyDataSetting) {
                        if (data[1] == (byte) 0x8A) {
                            Log.e(TAG, "CallbackParameters: 收到飞机设置信息");
                            stopFlySettingDatas();
                        } else {
                            flySettingReplies += 1;
                            if (flySettingReplies > 10) {
                                stopFlySettingDatas();
                            }
                        }
                    }
                    if (data[1] == (byte) 0x8b) {
                        refreshFlyStatus(data);
                    }
                    if (data[1] == (byte) 0x8c) {
                        refreshFlyPosition(data);

                    }

                    // A surround reply with data[3] == 1 stops the surround sender, restarts the
                    // main loop and pulses bit 0x40 of datas[11] for one second.
                    if(data[1] == (byte) 0x83){
                        Log.e(TAG, "CallbackParameters: 应答环绕飞行数据"+(data[3]&0xff));
                        if(data[3]==1){
                            stopSendSurroundDatas();
                            sendDatas();
                            datas[11] |= 0x40;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    datas[11] &= 0xBF;
                                }
                            }, 1000);
                        }
                    }
                    // A waypoint reply with data[3] == 0 stops the waypoint sender, restarts the
                    // main loop and pulses bit 0x80 of datas[11] for one second.
                    if(data[1] == (byte) 0x84){
                        Log.e(TAG, "CallbackParameters:应答航点飞行数据 "+(data[3]&0xff));
                        if(data[3]==0){
                            stopSendAssignDatas();
                            sendDatas();
                            datas[11] |= 0x80;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    datas[11] &= 0x7F;
                                }
                            }, 1000);
                        }
                    }
                } else {
                    icBattery.setImageLevel(0);
                }
            }
        }
    }

    private void refreshFlyStatus(byte[] db) {
        // Bits 2–7 of db[8] become the low 6 bits and bit 0 of db[9] becomes bit 6; for example,
        // db[8] = 0x64 and db[9] = 0x00 give 25.
        battery = (byte) ((byte) ((db[8] >> 2) & 0x3f) | (byte) ((db[9] << 6) & 0x7f));
        // Bits 5–7 of db[11] become the low 3 bits and bits 0–1 of db[12] become bits 3–4; for
        // example, db[11] = 0xE0 and db[12] = 0x01 give 7 | 8 = 15.
        satellite = (byte) ((byte) ((db[11] >> 5) & 0x07) | (byte) (db[12] << 3) & 0x18);
        Log.e("battery", "battery " + battery);
        icBattery.setImageLevel(battery);
        tvGpsnum.setText(satellite + "");
        // batteryState is bits 2..1 of db[9]. 1 and 2 are the two low battery states, shown as
        // image levels 6 and 1. Both set isLowBattery, which blocks openFollowLayout and
        // openFlyViewTips until batteryState becomes 0 or 3.
        byte batteryState = (byte) (((byte) (db[9]&0x07)) >> 1);
        if (batteryState == 1) {
            icBattery.setImageLevel(0x06);
            isLowBattery = true;
            showLowBatteryTips();
        } else if (batteryState == 2) {
            icBattery.setImageLevel(1);
            isLowBattery = true;
            showLowBatteryTips();
        } else {
            icBattery.setImageLevel(battery);
            isLowBattery = false;
            closeLowBatteryTips();
        }

        // The low nibble of db[10] is tracked across frames: once it reads 4, isAssignStart is
        // set, and a later 0 closes the running mode's controls through closeFlyViewTips.
        if ((db[10] & 0x0f) == 0 && isAssignStart) {
            isAssignStart = false;
            closeFlyViewTips();
        }
        if ((db[10] & 0x0f) == 4) {
            isAssignStart = true;
        }

    }

    /**
     * Cancels the blink timer and hides the tip; runs on every frame with a normal battery state
     * and from onDestroy.
     */
    private void closeLowBatteryTips() {
        if (batteryTipsTimer != null) {
            batteryTipsTimer.cancel();
            batteryTipsTimer = null;
        }
        lowbatterytips.setVisibility(View.GONE);
        isShowLowBattery = false;
    }

    private void showLowBatteryTips() {
        // isShowLowBattery keeps repeated low-battery frames from starting more timers; the tip
        // alternates white and red every 500 ms on the UI thread.
        if(!isShowLowBattery){
            lowbatterytips.setVisibility(View.VISIBLE);
            batteryTipsTimer = new Timer();
            batteryTipsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    FlyGPSActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isTipWhite) {
                                lowbatterytips.setTextColor(Color.WHITE);
                                isTipWhite = true;
                            } else {
                                lowbatterytips.setTextColor(Color.RED);
                                isTipWhite = false;
                            }
                        }
                    });
                }
            },0,500);
            isShowLowBattery = true;
        }
    }

    /**
     * Set when the status low nibble reads 4 and cleared when it next reads 0, as handled in
     * refreshFlyStatus.
     */
    private boolean isAssignStart;

    private void refreshFlyPosition(byte[] data) {
        // Coordinates arrive as integers scaled by 10^7, in the byte order DataUtils.byte2int
        // defines; for example, 1135000000 becomes 113.5.
        int rawLongitude = DataUtils.byte2int(new byte[]{data[3], data[4], data[5], data[6]});
        double flyGpslot = rawLongitude / 10000000.0;
        int rawLatitude = DataUtils.byte2int(new byte[]{data[7], data[8], data[9], data[10]});
        double flyGpslat = rawLatitude / 10000000.0;
        // Height is 12 bits, the low nibble of data[12] above data[11], offset by 1000 and in
        // tenths; for example, data[12] = 0x54 and data[11] = 0x4C give 0x44C = 1100, which is
        // 10.0 m, while a raw 900 gives -10.0 m.
        int heightHigh = (data[12] & 0x0f) << 8;
        int heightLow = (data[11] & 0xff);
        flyGpsHeight = (heightHigh + heightLow - 1000) / 10.0f;
        // Mileage is 13 bits: bit 0 of data[14], then data[13], then the high nibble of data[12],
        // in tenths; for example, data[14] = 0, data[13] = 0x0A and data[12] = 0x54 give 160 + 5 =
        // 165, which is 16.5 m.
        int mileageTop = (byte) (data[14] & 0x01) << 12;
        int mileageMiddle = (data[13] & 0xff) << 4;
        int mileageLow = (data[12] >> 4) & 0x0f;
        float mileage = (mileageTop + mileageMiddle + mileageLow) & 0x1fff;
        mileage = mileage / 10.0f;

        // Horizontal speed is bits 1–7 of data[14] in tenths and is never negative; vertical speed
        // is data[15] read as signed, so 0xF1 (-15) gives -1.5 m/s.
        float sH = (byte) (data[14] >> 1) & 0x7f;
        sH = sH / 10.0f;
        float sV = data[15] / 10.0f;

        if (maxMileage < mileage) {
            maxMileage = mileage;
        }
        if (maxAltitude < flyGpsHeight) {
            maxAltitude = flyGpsHeight;
        }
        // maxSpeed tracks the vertical speed value only.
        if (maxSpeed < sV) {
            maxSpeed = sV;
        }
        tvLongitude.setText(flyGpslot + "");
        tvLatitude.setText(flyGpslat + "");
        tvHeight.setText(flyGpsHeight + "m");
        tvJulitop.setText(mileage + "m");
        tvSpeedH.setText(sH + "m/s");
        tvSpeedV.setText(sV + "m/s");
        // The marker and follow distance update only when both raw coordinates are non-zero, after
        // conversion to map coordinates. A distance under 10 m turns the label red and blocks
        // follow start: 8 m is red and 25 m is green.
        if (flyGpslot != 0 && flyGpslat != 0) {
            flylatLng = mapManager.fromGpsToGaode(new LatLng(flyGpslat, flyGpslot));
            mapManager.addFlyMarker(flylatLng);
            int gslenght = (int) AMapUtils.calculateLineDistance(flylatLng, mapManager.getLocationlatLng());
            if ( gslenght< 10) {
                tvFollowlenght.setTextColor(Color.RED);
                isFollowFlag = false;
            } else {
                tvFollowlenght.setTextColor(Color.GREEN);
                isFollowFlag = true;
            }
            tvFollowlenght.setText(gslenght+ "");
        }
        tvFollowhight.setText(flyGpsHeight + "");
        tvSurroundhight.setText(flyGpsHeight + "");
        // With at least two route entries, the distance to entry 1, the first entry
        // sendAssignDatas transmits, is rounded to one decimal and shown as 0 below 0.5 m; for
        // example, 0.43 becomes 0.4 and then 0, while 12.36 becomes 12.4.
        if (mapManager.getAssignLatlngs().size() > 1) {
            //计算飞机距离下一航点何去
            float distance = AMapUtils.calculateLineDistance(flylatLng, mapManager.getAssignLatlngs().get(1));
            // Locale.US forces a dot separator, so Float.valueOf can parse the string back.
            String format = String.format(Locale.US, "%.1f", distance);
            float roundedDistance = Float.valueOf(format);
            assigncourentjuli.setText((roundedDistance<0.5?0:roundedDistance) + "m");
        }
    }

    private void sendAssignDatas() {
        // Stops the main loop first, even when the route turns out too short and nothing is
        // scheduled.
        stopFlyDatas();
        byte[] assignDatas = new byte[16];
        assignDatas[0] = (byte) 0xA5;
        assignDatas[1] = (byte) 0x04;
        assignDatas[2] = (byte) 0x0C;
        List<LatLng> assignLatlngs = mapManager.getAssignLatlngs();
        if (assignLatlngs == null || assignLatlngs.size() < 2) {
            return;
        }
        sendAssignDatasTimer = new Timer();
        // Every 100 ms each route entry from index 1 on is sent as its own frame, converted back
        // to GPS coordinates and scaled by 10^7, with the index minus one in the low bits of byte
        // 11.
        sendAssignDatasTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (int i = 1; i < assignLatlngs.size(); i++) {
                    LatLng latLng = mapManager.fromGaoDeToGPS(assignLatlngs.get(i));
                    byte[] longitudeBytes = DataUtils.int2byte((int) (latLng.longitude * 10000000));
                    byte[] latitudeBytes = DataUtils.int2byte((int) (latLng.latitude * 10000000));
                    assignDatas[3] = longitudeBytes[0];
                    assignDatas[4] = longitudeBytes[1];
                    assignDatas[5] = longitudeBytes[2];
                    assignDatas[6] = longitudeBytes[3];
                    assignDatas[7] = latitudeBytes[0];
                    assignDatas[8] = latitudeBytes[1];
                    assignDatas[9] = latitudeBytes[2];
                    assignDatas[10] = latitudeBytes[3];
                    // Height is split as bits 0–2 into byte 11 bits 5–7, bits 3–10 into byte 12
                    // and bit 11 into byte 13 bit 0; speed fills byte 13 bits 1–6. With height 100
                    // and speed 50: byte 11 = 0x80 | index, byte 12 = 0x0C, byte 13 = 0x64.
                    assignDatas[11] = (byte) ((byte) (i - 1) | (byte) ((assignHight & 0x07) << 5));
                    assignDatas[12] = (byte) ((assignHight >> 3) & 0xff);
                    assignDatas[13] = (byte) ((byte) ((assignHight >> 11) & 0x01) | (byte) (assignSpeed << 1) & 0x7f);
                    assignDatas[14] = (byte) assignTime;
                    // Byte 15 is the XOR of bytes 1–14.
                    assignDatas[15] = (byte) (assignDatas[1] ^ assignDatas[2] ^ assignDatas[3] ^ assignDatas[4] ^ assignDatas[5] ^ assignDatas[6] ^ assignDatas[7] ^ assignDatas[8] ^ assignDatas[9] ^ assignDatas[10] ^ assignDatas[11] ^ assignDatas[12] ^ assignDatas[13] ^ assignDatas[14]);
                    logicWiFi.SendCtrlData(assignDatas, assignDatas.length);
                    Log.e(TAG, "run:航点 "+Integer.toHexString(assignDatas[0]&0xff)+" "+Integer.toHexString(assignDatas[1]&0xff)+" "+Integer.toHexString(assignDatas[2]&0xff)+" "+Integer.toHexString(assignDatas[3]&0xff)+" "+Integer.toHexString(assignDatas[4]&0xff)+" "+Integer.toHexString(assignDatas[5]&0xff)+" "+Integer.toHexString(assignDatas[6]&0xff)+" "+Integer.toHexString(assignDatas[7]&0xff)+" "+Integer.toHexString(assignDatas[8]&0xff)+" "+Integer.toHexString(assignDatas[9]&0xff)+" "+Integer.toHexString(assignDatas[10]&0xff)+" "+Integer.toHexString(assignDatas[11]&0xff)+" "+Integer.toHexString(assignDatas[12]&0xff)+" "+Integer.toHexString(assignDatas[13]&0xff)+" "+Integer.toHexString(assignDatas[14]&0xff)+" "+Integer.toHexString(assignDatas[15]&0xff)+" ");

                }
            }
        }, 0, 100);
    }
    private void stopSendAssignDatas() {

        if (sendAssignDatasTimer != null) {
            sendAssignDatasTimer.cancel();
            sendAssignDatasTimer = null;
        }
    }
    private void sendSurroundDatas(){
        // Stops the main loop, then every 100 ms sends the aircraft's last known position, as
        // zeros while it is unknown, together with the surround settings.
        stopFlyDatas();
        byte[] surroundDatas = new byte[16];
        surroundDatas[0] = (byte) 0xA5;
        surroundDatas[1] = (byte) 0x03;
        surroundDatas[2] = (byte) 0x0C;
        surroundTimer = new Timer();
        surroundTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] longitudeBytes;
                byte[] latitudeBytes ;
                if(flylatLng==null){
                    longitudeBytes=new byte[]{0, 0, 0, 0};
                    latitudeBytes=new byte[]{0, 0, 0, 0};
                }else{
                    LatLng latLng = mapManager.fromGaoDeToGPS(flylatLng);
                     longitudeBytes= DataUtils.int2byte((int)(latLng.longitude*10000000));
                     latitudeBytes = DataUtils.int2byte((int)(latLng.latitude*10000000));
                }

                surroundDatas[3] = longitudeBytes[0];
                surroundDatas[4] = longitudeBytes[1];
                surroundDatas[5] = longitudeBytes[2];
                surroundDatas[6] = longitudeBytes[3];
                surroundDatas[7] = latitudeBytes[0];
                surroundDatas[8] = latitudeBytes[1];
                surroundDatas[9] = latitudeBytes[2];
                surroundDatas[10] = latitudeBytes[3];
                // Speed × 10, negative for counterclockwise: 5 becomes 50 (0x32) or -50 (0xCE).
                surroundDatas[11] = (byte) (isSurroundClockwise?surroundSpeed*10:-surroundSpeed*10);
                int sHight = (int) (surroundHight*10);
                surroundDatas[12] = (byte) (sHight & 0xff);
                // Height × 10 is 12 bits, split over byte 12 and the low nibble of byte 13; radius
                // × 10 is 9 bits, split over the high nibble of byte 13 and bits 0–4 of byte 14;
                // turns take bits 5–7 of byte 14. The defaults give radius 3, so byte 13 = 0x30
                // and byte 14 = 0x00.
                int sRadius = (int) (surroundRadius*10);
                surroundDatas[13] = (byte) ((byte) ((sHight >> 8) & 0x0f)|(byte)( (byte)(sRadius) << 4) &0xff);
                surroundDatas[14] = (byte) ((byte)((sRadius&0x1f0) >> 4) | (byte) (surroundTurns & 0xff)<<5&0xff);
                // Byte 15 is the XOR of bytes 1–14.
                surroundDatas[15] = (byte)(surroundDatas[1] ^ surroundDatas[2] ^ surroundDatas[3] ^ surroundDatas[4] ^ surroundDatas[5] ^ surroundDatas[6] ^ surroundDatas[7] ^ surroundDatas[8] ^ surroundDatas[9] ^ surroundDatas[10] ^ surroundDatas[11] ^ surroundDatas[12] ^ surroundDatas[13] ^ surroundDatas[14]);
                logicWiFi.SendCtrlData(surroundDatas, surroundDatas.length);
                Log.e(TAG, "run:环绕 "+Integer.toHexString(surroundDatas[1]&0xff)+" "+Integer.toHexString(surroundDatas[2]&0xff)+" "+Integer.toHexString(surroundDatas[3]&0xff)+" "+Integer.toHexString(surroundDatas[4]&0xff)+" "+Integer.toHexString(surroundDatas[5]&0xff)+" "+Integer.toHexString(surroundDatas[6]&0xff)+" "+Integer.toHexString(surroundDatas[7]&0xff)+" "+Integer.toHexString(surroundDatas[8]&0xff)+" "+Integer.toHexString(surroundDatas[9]&0xff)+" "+Integer.toHexString(surroundDatas[10]&0xff)+" "+Integer.toHexString(surroundDatas[11]&0xff)+" "+Integer.toHexString(surroundDatas[12]&0xff)+" "+Integer.toHexString(surroundDatas[13]&0xff)+" "+Integer.toHexString(surroundDatas[14]&0xff)+" "+Integer.toHexString(surroundDatas[15]&0xff)+" ");
            }
        },0,100);
    }

    private void stopSendSurroundDatas() {
        if(surroundTimer!=null){
            surroundTimer.cancel();
            surroundTimer = null;
        }
    }
    private void stopFlyDatas() {
        // Clearing sendDataTimer lets the next sendDatas call start a fresh loop.
        if (sendDataTimer != null) {
            sendDataTimer.cancel();
            sendDataTimer = null;
        }
    }

    private void sendFollowDatas() {
        // Pulses bit 0x20 of datas[11] on every call, even when the follow timer already runs;
        // unlike the surround and waypoint senders, this one leaves the main loop running.
        datas[11] |= 0x20;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                datas[11] &= 0xDF;
            }
        }, 1000);
        if (!isSendFollow) {
            byte[] followDatas = new byte[12];
            followDatas[0] = (byte) 0xA5;
            followDatas[1] = (byte )0x02;
            followDatas[2] = (byte) 0x08;
            if (followTimer == null) {
                followTimer = new Timer();
                // Every 200 ms, when the user's position is known, it is converted to GPS and sent
                // in a 12-byte frame whose byte 11 is the XOR of bytes 1–10; ticks without a
                // position send nothing.
                followTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mapManager.mlocationlatLng != null) {
                            LatLng latLng = mapManager.fromGaoDeToGPS(mapManager.mlocationlatLng);
                            // Scaling by 10^7 truncates; for example, 113.123456789 becomes
                            // 1131234567.
                            byte[] longitudeBytes = DataUtils.int2byte((int) (latLng.longitude * 10000000));
                            byte[] latitudeBytes = DataUtils.int2byte((int) (latLng.latitude * 10000000));
                            Log.e(TAG, "run: " + latLng.longitude + " " + latLng.latitude);
                            followDatas[3] = longitudeBytes[0];
                            followDatas[4] = longitudeBytes[1];
                            followDatas[5] = longitudeBytes[2];
                            followDatas[6] = longitudeBytes[3];
                            followDatas[7] = latitudeBytes[0];
                            followDatas[8] = latitudeBytes[1];
                            followDatas[9] = latitudeBytes[2];
                            followDatas[10] = latitudeBytes[3];
                            followDatas[11] = (byte) (followDatas[1] ^ followDatas[2] ^ followDatas[3] ^ followDatas[4] ^ followDatas[5] ^ followDatas[6] ^ followDatas[7] ^ followDatas[8] ^ followDatas[9] ^ followDatas[10]);
                            logicWiFi.SendCtrlData(followDatas, followDatas.length);
                            Log.e(TAG, "followDatas:跟随 " + (followDatas[0] & 0xff)+" "+(followDatas[1] & 0xff) + " " + (followDatas[2] & 0xff) + " " + (followDatas[3] & 0xff) + " " + (followDatas[4] & 0xff) + " " + (followDatas[5] & 0xff) + " " + (followDatas[6] & 0xff) + " " + (followDatas[7] & 0xff) + " " + (datas[8] & 0xff) + " " + (followDatas[9] & 0xff) + " " + (followDatas[10] & 0xff) + " " + (followDatas[11] & 0xff) + " ");
                        }
                    }
                }, 0, 200);
                isSendFollow = true;
            }
        }
    }

    private void stopFollowDatas() {
        // Does nothing unless a follow timer was started, and resets isSendFollow so
        // sendFollowDatas can start one again.
        if (isSendFollow) {
            if (followTimer != null) {
                followTimer.cancel();
                followTimer = null;
            }
            isSendFollow = false;
        }
    }

    @Override
    public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h) {
        // Invalid sizes or empty parameter sets are ignored, and nothing is opened unless
        // startVideo has set videoFileName. The app recording is opened at the encoder's reported
        // size, then the parameter sets are passed in.
        if (w <= 0 || h <= 0)
            return;
        if (sps.length > 0 && pps.length > 0) {
            if (videoFileName != null) {
                //告知将要封装视频（sps,pps,width,height）
                startRecord = this.logicWiFi.StartAppRecord(w, h, true, videoFileName); //wifi接收数据的封装

                //发送(sps,pps)
                this.logicWiFi.RecSpsPps(sps, pps);
            }
        }
    }

    @Override
    public void lgHwEncoderH264(byte[] h264, long pts, int keyFrame) {
        // Encoded frames are forwarded only in AV record model 1 and only with a positive
        // timestamp.
        if (this.logicWiFi.GetAVRecModel() == 1 && h264.length > 0 && pts > 0) {
            //图像的数据
            this.logicWiFi.RecH26(h264, pts, keyFrame);
        }
    }

    @Override
    public void lgHwEncoderStop() {
        // Ends the app recording only in the same AV record model that lgHwEncoderH264 checks.
        if (this.logicWiFi.GetAVRecModel() == 1) {
            //停止录制
            this.logicWiFi.StopRecord();
        }
    }
}
