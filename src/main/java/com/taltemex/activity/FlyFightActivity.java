/*
 * Drives a fight-mode control screen. It lays out views scaled from a 1920×1080 design, turns
 * touches on two rockers, a gravity sensor and buttons into an 11-byte control packet, and shows
 * the video frames and status values that LogicWiFi delivers. A 40 ms Timer calls getDatas, which
 * rebuilds the packet in place from the rockers and from flag bytes and bits that the click and
 * touch handlers set, then stores the array in the static FlyContry2Activity.datas. Many button
 * actions are pulses: a handler sets a bit and a Handler clears it 500 or 1000 ms later, so only a
 * run of packets carries it. The parameter callback reads battery and hit bytes, lowers the live
 * count and opens a defeat panel when it falls below zero, while a one-second Timer refreshes the
 * Wi-Fi icon.
 */
package com.taltemex.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgEyeView;
import com.taltemex.R;
import com.taltemex.utils.WifiStateReceiver;
import com.taltemex.widget.GravitySensor;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.WaveView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: FlyFightActivity
 * @Description: 战斗界面
 */

public class FlyFightActivity extends BaseActivity implements View.OnClickListener, LogicWiFi.CallbackStreamListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.lgeye_view)
    lgEyeView lgeye_view;
    @BindView(R.id.ic_back)
    ImageView ic_back;
    @BindView(R.id.ic_roll)
    ImageView ic_roll;
    @BindView(R.id.ic_stop)
    ImageView ic_stop;
    @BindView(R.id.ic_takeon)
    ImageView ic_takeon;
    @BindView(R.id.ic_gravity)
    ImageView ic_gravity;
    @BindView(R.id.ic_fightmune)
    ImageView ic_fightmune;

    @BindView(R.id.fightroll_layout)
    LinearLayout fightroll_layout;
    @BindView(R.id.fightmuneLayout)
    LinearLayout fightmuneLayout;

    @BindView(R.id.ic_hightsight)
    ImageView ic_hightsight;
    @BindView(R.id.ic_noheader)
    ImageView ic_noheader;
    @BindView(R.id.ic_guided)
    ImageView ic_guided;
    @BindView(R.id.ic_speed)
    ImageView ic_speed;
    @BindView(R.id.ic_gun)
    ImageView ic_gun;
    @BindView(R.id.ic_rollup)
    ImageView ic_rollup;
    @BindView(R.id.iv_rockroll)
    ImageView iv_rockroll;


    @BindView(R.id.ic_rolldown)
    ImageView ic_rolldown;
    @BindView(R.id.ic_rollright)
    ImageView ic_rollright;
    @BindView(R.id.ic_rollleft)
    ImageView ic_rollleft;
    @BindView(R.id.wifi)
    ImageView wifi;
    @BindView(R.id.ic_battery)
    ImageView ic_battery;
    @BindView(R.id.ic_energy)
    ImageView ic_energy;
    @BindView(R.id.ic_struck)
    ImageView icStruck;
    @BindView(R.id.rock_left)
    RockerView2 rock_left;
    @BindView(R.id.rock_right)
    RockerView2 rock_right;
    @BindView(R.id.popubg)
    RelativeLayout popubg;
    @BindView(R.id.popu_title)
    TextView popu_title;
    @BindView(R.id.popu_close)
    TextView popu_close;
    /**
     * Slide-to-confirm bar in the engine popup: only a release at its maximum runs the chosen
     * action (see onStopTrackingTouch).
     */
    @BindView(R.id.sb_progress)
    SeekBar sb_progress;
    /**
     * Popup that hosts the confirm slider; openPopu shows it, and the close button or a completed
     * slide hides it.
     */
    @BindView(R.id.engigne_layout)
    RelativeLayout engigne_layout;
    /**
     * Background of the defeat panel, sized in initPopupWindow.
     */
    @BindView(R.id.defeat_bg)
    RelativeLayout defeat_bg;
    /**
     * Defeat panel that openDefeatLayout shows once live drops below zero; play again hides it.
     */
    @BindView(R.id.defeat_layout)
    RelativeLayout defeat_layout;
    @BindView(R.id.popu_message)
    TextView popu_message;
    @BindView(R.id.seekbarfreground)
    ImageView seekbarfreground;
    /**
     * Tip overlay that is hidden in initWifi and after a start/landing action; its touch listener
     * consumes touches.
     */
    @BindView(R.id.tip_stt_stp)
    ImageView tip_stt_stp;
    @BindView(R.id.tv_playagin)
    TextView tv_playagin;
    @BindView(R.id.tv_exit)
    TextView tv_exit;
    /**
     * Expanding ring view shown in gravity-tips mode; the right rocker drives it after
     * setWaveView.
     */
    @BindView(R.id.waveview)
    WaveView waveview;

    /**
     * Screen size in pixels, used to scale every layout value from a 1920×1080 design. On a
     * 1280-wide screen, 800 * 1280 / 1920 gives 533 after integer division.
     */
    private int scWidth = MyApplication.width;
    private int scHeight = MyApplication.height;
    /**
     * Open state of the fight menu, toggled by the menu button; closing the menu also closes the
     * roll strip if it is open.
     */
    private boolean isFightMuneOpen;
    /**
     * Open state of the roll-direction strip, toggled by the roll button.
     */
    private boolean isRollOpen;
    /**
     * Created in initClick. While isSensorOpen is true, its getXV and getYV replace the right
     * rocker's axes in getDatas.
     */
    private GravitySensor gravitySensor;

    /*标志重力感应是否开启*/
    private boolean isSensorOpen;
    /*左右摇杆数据*/
    private byte datas[] = new byte[11];
    /**
     * One-second Wi-Fi poll timer; null means it has not been started or was cancelled in
     * onDestroy.
     */
    private Timer timer;
    /*标志重力感应*/
    private boolean isSensorTps;
    /*Roll操作*/
    private byte roll360Data;
    /*加速减速操作*/
    private byte speedDatas;
    /*是否开启狂暴模式*/
    private boolean isSpeedH;
    /*起飞数据*/
    private byte takeUpData;
    /*取消护盾是否开启*/
    private byte noHeaderData;
    /**
     * Set true in initWifi. CallbackStream drops frames and openDefeatLayout does nothing while it
     * is false.
     */
    private boolean isEngigneStart;

    /**
     * Starts at -1, which no unsigned byte reading (0..255) can equal, so the first parameter
     * packet always sets the battery icon.
     */
    int battery = -1; // 电池消息
    /**
     * Counts down by each hit amount. A value of 0 still shows energy level 0; only a value below
     * 0 hides the bar and opens the defeat panel, so with hits of 1 the sixth hit defeats.
     */
    int live = 5; // 体力值
    /**
     * Set to 1 after a hit is counted and back to 0 by the first packet that carries no hit, so an
     * unbroken run of hit packets costs live only once.
     */
    int hitFlag = 0; // 受击标志
    /**
     * Last signal level shown; the UI thread updates the icon only when a new reading differs from
     * it.
     */
    private int wifiLevel = 0;
    /**
     * Id returned when the gun sound starts, kept so the release handler stops that same sound.
     */
    int soundId = 0; // 枪声id
    /**
     * gunTime is gunTicks * 40 ms.
     */
    int gunTime = 0; // 射击计时
    /**
     * Counts getDatas calls while the gun is held. Every call without the gun held resets it to 0,
     * so each press starts a fresh fire cycle.
     */
    int gunTicks = 0;
    /**
     * guidedTime is guidedTicks * 40 ms.
     */
    int guidedTime = 0; // 导引时长
    /**
     * Counts getDatas calls for the guidance cycle. It is reset whenever neither the button is
     * held nor guidance is active.
     */
    int guidedTicks = 0;
    /*是否开启自动瞄准*/
    private boolean isGuidedStart;
    /*是否开启圖像*/
    private boolean isViewOpen;
    /*开始按下攻击动作*/
    private boolean isGunStart;
    /**
     * True from startGuided until stopGuided. It guards both so that each acts once per cycle, and
     * it keeps the count running after release until guidance ends.
     */
    private boolean isStartGuided;
    /**
     * Window position of the right rocker, refreshed each time the window gains focus.
     */
    private int[] rock_rightlocation;
    /**
     * Taken from FlyContry2Activity's static field. The Wi-Fi poll reads signal strength from it
     * and skips a tick while it is null.
     */
    private WifiStateReceiver wifistatereceiver;
    /**
     * 40 ms packet timer; null means it has not been started or was cancelled in onDestroy.
     */
    private Timer setDataTimer;
    /**
     * Last sight rotation started on a gun press. The release handler cancels it, so it must have
     * been set by a DOWN first.
     */
    Animation rotateAnimation;
    /**
     * Which confirm popup is open, 1 or 2. openPopu sets it and startDoing reads it after the
     * slider is completed.
     */
    private int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyfight);
        ButterKnife.bind(this);
        // init sizes the views first, then wires the popups, the listeners and the LogicWiFi
        // hooks. The packet timer starts last, after initClick has created gravitySensor.
        init();
    }

    private void init() {
        initView();
        initPopupWindow();
        initClick();
        initWifi();
        setDatas();
    }


    private void setDatas() {
        // The null check creates the 40 ms timer only once; onDestroy cancels it and sets it back
        // to null.
        if(setDataTimer==null){
            setDataTimer = new Timer();
            setDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread every 40 ms. getDatas returns this activity's own
                    // datas array, so FlyContry2Activity.datas points at an array that later calls
                    // keep rewriting in place.
                    FlyContry2Activity.datas = getDatas();
                }
            }, 0, 40); // 发送数据频率
        }
    }

    private void initWifi() {
        rock_left.setRockBgImg(R.drawable.rockleft_bg);
        rock_right.setRockBgImg(R.drawable.rockright_bg);
        // The engine counts as started from here on, so CallbackStream draws frames and the defeat
        // panel can appear.
        isEngigneStart = true;
        engigne_layout.setVisibility(View.GONE);
        tip_stt_stp.setVisibility(View.GONE);
        // LogicWiFi is a singleton. Frames reach CallbackStream through this activity, and status
        // arrays reach the anonymous parameter listener below.
        LogicWiFi logicWiFi = LogicWiFi.getInstance();
        logicWiFi.setCallbackStreamListener(this);
        logicWiFi.setCallbackParametersListener(new LogicWiFi.CallbackParametersListener() {
            @Override
            public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {
                // Each entry is read in turn. Byte 3 is taken as the battery level and byte 4 as
                // the hit amount, both unsigned 0..255.
                for (int f = 0; f < RecvInFoArray.length; f++) {
                    LogicWiFi.lgRecvInFo mlgRecvInFo = RecvInFoArray[f];
                    byte[] mData = mlgRecvInFo.Data;
                    final int cBattery = mData[3] & 0xFF;
                    int cLive = mData[4] & 0xFF;
                    // The battery icon level is written only when the reading changes.
                    if (battery != cBattery) {
                        // 电量消息
                        ic_battery.setImageLevel(cBattery);
                        battery = cBattery;
                    }
                    // While hitFlag is still 1, the return below leaves the whole callback, not
                    // only this entry, so later entries in the same array are not read.
                    if (cLive != 0) {
                        // 收到子弹数据
                        if (hitFlag != 0) return;
                        live = live - cLive;
                        hitFlag = 1;
                        // Example with live 1 and cLive 2: live becomes -1, the bar is hidden and
                        // the defeat panel opens. With cLive 1, level 0 would be shown instead.
                        if (live > -1) {
                            ic_energy.setImageLevel(live);
                        } else {
                            ic_energy.setVisibility(View.GONE);
                            openDefeatLayout();
                        }
                        // The struck image and its sound appear only when the image is not already
                        // showing, so a long run of hits plays the sound once.
                        if (!icStruck.isShown()) {
                            icStruck.setVisibility(View.VISIBLE);
                            MyApplication.playSound(11, 0);
                        }
                    } else {
                        // A packet without a hit re-arms hit counting for the next hit packet.
                        hitFlag = 0;
                        // 没收到子弹数据
                        if (icStruck.isShown()) {
                            // Hides the struck image one second after a packet without a hit. One
                            // delayed hide is posted for each such packet while the image is still
                            // shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    icStruck.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
        // Borrows the receiver that FlyContry2Activity keeps in a static field; the poll below
        // tolerates null.
        wifistatereceiver = FlyContry2Activity.wifistatereceiver;
        setWifiState();
    }

    private void openDefeatLayout() {
        // Shown only when the engine flag is set and the panel is not already visible, so repeated
        // defeats do not set the listener again.
        if (isEngigneStart && !defeat_layout.isShown()) {
            defeat_layout.setVisibility(View.VISIBLE);
            // Returning true consumes touches that land on the panel, so they do not reach the
            // controls beneath it.
            defeat_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });
        }
    }

    private void setWifiState() {
        // The null check starts the poll only once; onDestroy cancels it.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Polls once per second. Nothing happens while IsConnect is not 1 or while no
                    // receiver is set.
                    if (wifistatereceiver != null && LogicWiFi.getInstance().IsConnect() == 1) {
                        int strength = wifistatereceiver.getStrength(FlyFightActivity.this);
                        // Caps strength at 4, the highest icon level used here, so a reading of 6
                        // shows as 4.
                        if (strength > 4) {
                            strength = 4;
                        }
                        final int finalStrength = strength;
                        // The Timer thread only reads the strength; the icon is changed on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // wifiLevel starts at 0, so a first reading of 0 leaves the icon as
                                // laid out.
                                if (wifiLevel != finalStrength) {
                                    wifi.setImageLevel(finalStrength);
                                    wifiLevel = finalStrength;
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * 此方法用于获取和设置气泡的宽度和高度
     */
    private void initPopupWindow() {
        // 发射popup
        RelativeLayout.LayoutParams popubgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // At 1920×1080 the popup is 800×515 pixels; at 1280×720 it is 533×343 after integer
        // division.
        popubgParams.width = scWidth * 800 / 1920;
        popubgParams.height = scHeight * 515 / 1080;
        popubgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        popubg.setLayoutParams(popubgParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = scHeight * 110 / 1080;
        popu_title.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageParams.topMargin = scHeight * 240 / 1080;
        popu_message.setLayoutParams(messageParams);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.topMargin = scHeight * 10 / 1080;
        closeParams.rightMargin = scWidth * 25 / 1920;
        popu_close.setLayoutParams(closeParams);
        // The same params object is given to both the seek bar and its foreground image, so the
        // image sits exactly over the 600×90-unit bar near the bottom.
        LayoutParams progressParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        progressParams.width=scWidth*600/1920;
        progressParams.height=scHeight * 90/1080;
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.bottomMargin=scHeight * 80 / 1080;
        sb_progress.setLayoutParams(progressParams);
        // Minimum height is 100 units, 10 more than the params height of 90.
        sb_progress.setMinimumHeight(scHeight * 100/1080);
        seekbarfreground.setLayoutParams(progressParams);
        // Consuming every touch on the popup keeps the controls behind it from reacting while it
        // is open.
        engigne_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        popu_close.setOnClickListener(this);
        sb_progress.setOnSeekBarChangeListener(this);
        // The defeat panel is 800×640 units centred; the two buttons below are each 390×130 units,
        // pinned to its bottom-left and bottom-right corners.
        RelativeLayout.LayoutParams defeat=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        defeat.width=scWidth * 800/1920;
        defeat.height=scHeight*640/1080;
        defeat.addRule(RelativeLayout.CENTER_IN_PARENT);
        defeat_bg.setLayoutParams(defeat);
        RelativeLayout.LayoutParams play=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        play.width=scWidth*390/1920;
        play.height=scHeight*130/1080;
        play.leftMargin=scWidth*10/1920;
        play.bottomMargin=scHeight*5/1080;
        play.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_playagin.setLayoutParams(play);
        RelativeLayout.LayoutParams exit=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        exit.width=scWidth * 390/1920;
        exit.height=scHeight*130/1080;
        exit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        exit.rightMargin=scWidth*5/1920;
        exit.bottomMargin=scHeight*5/1080;
        tv_exit.setLayoutParams(exit);
        tv_playagin.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initClick() {
        ic_back.setOnClickListener(this);
        ic_stop.setOnClickListener(this);
        ic_takeon.setOnClickListener(this);
        ic_fightmune.setOnClickListener(this);
        ic_noheader.setOnClickListener(this);
        ic_gravity.setOnClickListener(this);
        ic_speed.setOnClickListener(this);
        ic_roll.setOnClickListener(this);
        ic_rollup.setOnClickListener(this);
        ic_rolldown.setOnClickListener(this);
        ic_rollleft.setOnClickListener(this);
        ic_rollright.setOnClickListener(this);
        // The tip overlay consumes all touches while it is visible.
        tip_stt_stp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                return true;
            }
        });
        // Created here, before any openGracitySemsor call can use it.
        gravitySensor = new GravitySensor(this);
        RelativeLayout.LayoutParams rockrollParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width and height are both scaled from the screen height so the ring stays square; at
        // height 1080, 2 * 280 / 1080 gives 560 pixels.
        rockrollParams.width = MyApplication.height * 280 * 2 / 1080;
        rockrollParams.height = MyApplication.height * 280 * 2 / 1080;
        iv_rockroll.setLayoutParams(rockrollParams);

        // Touch listener rather than click, because firing lasts as long as the finger is down;
        // isGunStart is what getDatas reads.
        ic_gun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        isGunStart = true;
                        ic_gun.setImageResource(R.drawable.ic_gun_pre);
                        // The returned id is stored so the UP branch can stop this exact sound.
                        soundId = MyApplication.playSound(MyApplication.ID_GUN, -1);
                        ic_hightsight.setImageResource(R.drawable.ic_fightsight_pre);
                        // A new rotation starts on each press and turns until release.
                        rotateFightSight(ic_hightsight);
                        break;
                    // CANCEL is handled like UP, so the sound and the rotation also stop when the
                    // gesture is taken away.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 放开
                        isGunStart = false;
                        MyApplication.stopPlaySound(soundId);
                        ic_gun.setImageResource(R.drawable.ic_gun);
                        ic_hightsight.setImageResource(R.drawable.ic_fightsight);
                        // Relies on the DOWN branch having set rotateAnimation for this gesture.
                        rotateAnimation.cancel();
                        break;
                    default:
                        break;
                }
                // Returning true keeps delivering MOVE, UP and CANCEL for this gesture to the
                // listener.
                return true;
            }
        });
        // Guidance follows the press state in isGuidedStart; getDatas turns that state into
        // startGuided and stopGuided calls.
        ic_guided.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        isGuidedStart = true;
                        break;
                    // MOVE keeps the request on, so sliding the finger does not end guidance. Only
                    // UP or a cancelled touch ends the request, and getDatas clears the guidance
                    // bit later by its own timing.
                    case MotionEvent.ACTION_MOVE:
                        // 滑动
                        isGuidedStart = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 放开
                        isGuidedStart = false;
                        // Only the icon is reset here; the guidance bit in datas[8] is cleared
                        // later through stopGuided.
                        ic_guided.setImageResource(R.drawable.ic_guided);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The right rocker reports its touch point and angle, which place and turn the ring image
        // over it.
        rock_right.setRockerChangeListener(new RockerView2.RockerChangeListener() {
            @Override
            public void report(float xv, float yv, float radian) {

                // A report of (0, 0) is taken as released, and the ring is hidden.
                if (xv == 0 && yv == 0) {
                    iv_rockroll.setVisibility(View.GONE);
                } else {
                    // Centres the ring on the reported point. xv is shifted left by the screen
                    // width minus twice the rocker width, which is zero when the rocker is half
                    // the screen wide.
                    iv_rockroll.setX(xv - iv_rockroll.getWidth() / 2 - (MyApplication.width - 2 * rock_right.getWidth()));
                    iv_rockroll.setY(yv - iv_rockroll.getHeight() / 2);
                    // 57.2957… is degrees per radian, so radian π/2 gives 90 + 45 = 135 degrees.
                    iv_rockroll.setRotation((float) (radian * 57.29577951308232 + 45.0));
                    iv_rockroll.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The location is re-read on every focus gain, since layout may have moved the rocker
        // since the last one.
        if (hasFocus) {
            rock_rightlocation = new int[2];
            rock_right.getLocationInWindow(rock_rightlocation);
        }
    }

    private void rotateFightSight(ImageView imageView) {
        // Turns about the view's centre, one full turn every 500 ms, repeating until the release
        // handler cancels it.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f); //创建RotateAnimation对象
        rotateAnimation.setFillAfter(true); // 设置动画播放后保持其最后的动画状态
        rotateAnimation.setDuration(500); //设置动画持续时长
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE); //设置动画的反复次数
        rotateAnimation.setFillAfter(true); //设置为true，动画转化结束后被应用
        rotateAnimation.setInterpolator(new LinearInterpolator()); //设置插入器,LinearInterpolator(线性)
        imageView.startAnimation(rotateAnimation);
    }


    /**
     * 初始化view排版
     */
    private void initView() {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lParams.width = scWidth / 2;
        rock_left.setMode(1); // 设置左边
        RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lParams1.width = scWidth / 2;
        lParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rock_right.setMode(2);  // 设置右边
        // Sight is 220×220 units, centred; gun and guidance presses swap its image, and
        // startGuided briefly scales it.
        RelativeLayout.LayoutParams ic_hightsightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_hightsightParams.width = scWidth * 220 / 1920;
        ic_hightsightParams.height = scHeight * 220 / 1080;
        ic_hightsightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ic_hightsight.setLayoutParams(ic_hightsightParams);

        RelativeLayout.LayoutParams ic_stopParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_stopParams.width = scWidth * 120 / 1920;
        ic_stopParams.height = scHeight * 120 / 1080;
        ic_stopParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ic_stopParams.topMargin = scHeight * 90 / 1080;
        ic_stop.setLayoutParams(ic_stopParams);

        RelativeLayout.LayoutParams ic_takeonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_takeonParams.width = scWidth * 130 / 1920;
        ic_takeonParams.height = scHeight * 110 / 1080;
        ic_takeonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ic_takeonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ic_takeonParams.bottomMargin = scHeight * 100 / 1080;
        ic_takeon.setLayoutParams(ic_takeonParams);

        RelativeLayout.LayoutParams ic_gunParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_gunParams.width = scWidth * 145 / 1920;
        ic_gunParams.height = scHeight * 145 / 1080;
        ic_gunParams.topMargin = scHeight * 210 / 1080;
        ic_gunParams.leftMargin = scWidth * 55 / 1920;
        ic_gun.setLayoutParams(ic_gunParams);

        RelativeLayout.LayoutParams ic_guidedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_guidedParams.width = scWidth * 145 / 1920;
        ic_guidedParams.height = scHeight * 145 / 1080;
        ic_guidedParams.topMargin = scHeight * 210 / 1080;
        ic_guidedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ic_guidedParams.rightMargin = scWidth * 55 / 1920;
        ic_guided.setLayoutParams(ic_guidedParams);

        RelativeLayout.LayoutParams ic_backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_backParams.width = scWidth * 70 / 1920;
        ic_backParams.height = scHeight * 55 / 1080;
        ic_backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ic_backParams.rightMargin = scWidth * 50 / 1920;
        ic_backParams.topMargin = scHeight * 40 / 1080;
        ic_back.setLayoutParams(ic_backParams);

        RelativeLayout.LayoutParams wifiParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wifiParams.width = scWidth * 55 / 1920;
        wifiParams.height = scHeight * 50 / 1080;
        wifiParams.topMargin = scHeight * 25 / 1080;
        wifiParams.leftMargin = scWidth * 65 / 1920;
        wifi.setLayoutParams(wifiParams);

        RelativeLayout.LayoutParams ic_fightmuneParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_fightmuneParams.width = scWidth * 105 / 1920;
        ic_fightmuneParams.height = scHeight * 105 / 1080;
        ic_fightmuneParams.topMargin = scHeight * 10 / 1080;
        ic_fightmuneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ic_fightmuneParams.rightMargin = scWidth * 150 / 1920;
        ic_fightmune.setLayoutParams(ic_fightmuneParams);

        RelativeLayout.LayoutParams ic_batteryParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_batteryParams.width = scWidth * 60 / 1920;
        ic_batteryParams.height = scHeight * 28 / 1080;
        ic_batteryParams.topMargin = scHeight * 45 / 1080;
        ic_batteryParams.leftMargin = scWidth * 145 / 1920;
        ic_battery.setLayoutParams(ic_batteryParams);

        RelativeLayout.LayoutParams ic_energyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ic_energyParams.width = scWidth * 505 / 1920;
        ic_energyParams.height = scHeight * 35 / 1080;
        ic_energyParams.topMargin = scHeight * 40 / 1080;
        ic_energyParams.leftMargin = scWidth * 245 / 1920;
        ic_energy.setLayoutParams(ic_energyParams);
        // The energy bar starts at live 5; the parameter callback and play again set it later.
        ic_energy.setImageLevel(live);


        // The menu strip and the roll strip share width, height and right margin; the roll strip
        // sits 120 units lower (top 130 against 10).
        RelativeLayout.LayoutParams fightmuneParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fightmuneParams.width = scWidth * 510 / 1920;
        fightmuneParams.height = scHeight * 105 / 1080;
        fightmuneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fightmuneParams.rightMargin = scWidth * 275 / 1920;
        fightmuneParams.topMargin = scHeight * 10 / 1080;
        fightmuneLayout.setLayoutParams(fightmuneParams);

        RelativeLayout.LayoutParams fightrollParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fightrollParams.width = scWidth * 510 / 1920;
        fightrollParams.height = scHeight * 105 / 1080;
        fightrollParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fightrollParams.rightMargin = scWidth * 275 / 1920;
        fightrollParams.topMargin = scHeight * 130/ 1080;
        fightroll_layout.setLayoutParams(fightrollParams);

        // One params object is shared by all eight buttons in the two strips: 105 units wide with
        // a 30-unit gap after each.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = scWidth * 105 / 1920;
        layoutParams.rightMargin = scWidth * 30 / 1920;
        ic_roll.setLayoutParams(layoutParams);
        ic_speed.setLayoutParams(layoutParams);
        ic_gravity.setLayoutParams(layoutParams);
        ic_noheader.setLayoutParams(layoutParams);
        ic_rollup.setLayoutParams(layoutParams);
        ic_rolldown.setLayoutParams(layoutParams);
        ic_rollleft.setLayoutParams(layoutParams);
        ic_rollright.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams waveviewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        waveviewParams.width = scWidth * 570 / 1920;
        waveviewParams.height = scHeight * 570 / 1080;
        waveview.setLayoutParams(waveviewParams);
        // Wave rings grow from 5.5 % to 11 % of screen height; at height 1080 that is 59.4 to
        // 118.8 pixels.
        waveview.setInitialRadius((float) (scHeight* 0.055));
        waveview.setMaxRadius((float) (scHeight* 0.11));
        waveview.setColor(Color.WHITE);
        waveview.setStyle(Paint.Style.STROKE);
        rock_right.setWaveView(waveview);

        // The gravity sensor runs only while the right rocker reports a touch held down and is
        // closed on release, so tilt replaces the right stick only during a hold.
        rock_right.setRockerSensorTipsChangeListener(new RockerView2.RockerSensorTipsChangeListener() {
            @Override
            public void onTouchDown() {
                openGracitySemsor();
            }

            @Override
            public void onTouchUp() {
                closeGracitySemsor();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every button whose click listener is this activity is handled here by view id; ids not
        // listed fall through to default.
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_speed:
                // Toggles boost. speedDatas -128 (0x80) makes packet byte 5 0xA0 instead of the
                // base 0x20.
                if (!isSpeedH) {
                    speedDatas = -128;
                    MyApplication.playSound(6, 0);
                    ic_speed.setImageResource(R.drawable.ic_speed_h);
                } else {
                    speedDatas = 0;

                    MyApplication.playSound(5, 0);
                    ic_speed.setImageResource(R.drawable.ic_speed_l);
                }
                isSpeedH = !isSpeedH;
                break;

            case R.id.ic_gravity:
                // Toggles gravity-tips mode; entering it only shows the tips, and the sensor
                // itself starts on a right-rocker hold.
                if (!isSensorTps) {
                    openSensorTips();
                } else {
                    closensorTips();
                }
                break;
            case R.id.ic_fightmune:
                if (isFightMuneOpen) {
                    // Closing the menu also closes the roll strip, so the strip does not stay up
                    // without its menu.
                    if (isRollOpen) {
                        closeRollLayout();
                    }
                    closeFightMenu();
                } else {
                    openFightMenu();
                }
                break;
            case R.id.ic_stop:
                // Both buttons open the same confirm popup; the mode chooses the title and the
                // action that startDoing sends.
                openPopu(1);
                break;
            case R.id.ic_takeon:
                openPopu(2);
                break;
            case R.id.ic_roll:
                if (isRollOpen) {
                    closeRollLayout();
                } else {
                    openRollLayout();
                }
                break;
            case R.id.ic_rolldown:
                // Each roll button sets flag 0x40 in roll360Data (packet byte 4 goes from 0x20 to
                // 0x60) and writes a direction code into bits 6–7 of datas[8]: down 0, up 1, left
                // 2, right 3. After 500 ms both are cleared and the icon is restored.
                roll360Data = (byte) (roll360Data | 0x40);
                datas[8] = (byte) ((datas[8] & 0x3F) | 0 << 6);
                ic_rolldown.setImageResource(R.drawable.ic_roll_down_pre);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ic_rolldown.setImageResource(R.drawable.ic_roll_down_nor);
                        datas[8] = (byte) ((datas[8] & 0x3F) | 0 << 6);
                        // 0xBF clears only the 0x40 flag and keeps any other bits.
                        roll360Data = (byte) (roll360Data & 0xBF);
                    }
                }, 500);

                break;
            case R.id.ic_rollleft:
                roll360Data = (byte) (roll360Data | 0x40);
                // 2 << 6 is 0x80 in bits 6–7; the 0x3F mask keeps bits 0–5 as they were.
                datas[8] = (byte) ((datas[8] & 0x3F) | 2 << 6);
                ic_rollleft.setImageResource(R.drawable.ic_roll_left_pre);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ic_rollleft.setImageResource(R.drawable.ic_roll_left_nor);
                        roll360Data = (byte) (roll360Data & 0xBF);
                        datas[8] = (byte) ((datas[8] & 0x3F) | 0 << 6);
                    }
                }, 500);

                break;
            case R.id.ic_rollright:
                roll360Data = (byte) (roll360Data | 0x40);
                // 3 << 6 is 0xC0 in bits 6–7.
                datas[8] = (byte) ((datas[8] & 0x3F) | 3 << 6);
                ic_rollright.setImageResource(R.drawable.ic_roll_right_pre);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ic_rollright.setImageResource(R.drawable.ic_roll_right_nor);

                        roll360Data = (byte) (roll360Data & 0xBF);
                        datas[8] = (byte) ((datas[8] & 0x3F) | 0 << 6);
                    }
                }, 500);


                break;
            case R.id.ic_rollup:
                // 1 << 6 is 0x40 in bits 6–7.
                datas[8] = (byte) ((datas[8] & 0x3F) | 1 << 6);

                roll360Data = (byte) (roll360Data | 0x40);
                ic_rollup.setImageResource(R.drawable.ic_roll_up_pre);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ic_rollup.setImageResource(R.drawable.ic_roll_up_nor);

                        roll360Data = (byte) (roll360Data & 0xBF);
                        datas[8] = (byte) ((datas[8] & 0x3F) | 0 << 6);
                    }
                }, 500);


                break;
            case R.id.popu_close:
                engigne_layout.setVisibility(View.GONE);
                break;
            case R.id.tv_playagin:
                // Sets bit 0 of datas[9] for one second, so about 25 packets at 40 ms carry the
                // play-again request; then live goes back to 5 and the energy bar returns.
                datas[9] = (byte) ((datas[9] & 0xFE) | 1 << 0);
                tv_playagin.setTextColor(Color.RED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[9] = (byte) ((datas[9] & 0xFE) | 0 << 0);

                        if (defeat_layout.isShown()) {
                            tv_playagin.setTextColor(Color.WHITE);
                            defeat_layout.setVisibility(View.GONE);
                        }
                        live = 5;
                        ic_energy.setImageLevel(live);
                        ic_energy.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                break;
            case R.id.tv_exit:
                finish();
                break;
            case R.id.ic_noheader:
                // The shield state is the static FlyContry2Activity.isNoHeader, shared with that
                // screen; here it toggles bit 0x80 of noHeaderData, which packet byte 7 carries.
                if (!FlyContry2Activity.isNoHeader) {
                    //开启防护
                    noHeaderData = (byte) (noHeaderData | 0x80);
                    ic_noheader.setImageResource(R.drawable.ic_noheader_pre);
                    FlyContry2Activity.isNoHeader = true;
                } else {
                    noHeaderData = (byte) (noHeaderData & 0x7F);
                    ic_noheader.setImageResource(R.drawable.ic_noheader_nor);
                    FlyContry2Activity.isNoHeader = false;
                }
                break;
            default:
                break;
        }
    }

    private void closensorTips() {
        rock_right.setRockBgImg(R.drawable.rockright_bg);
        // Restores the normal rocker background and button image that openSensorTips replaced.
        rock_right.setRockBtnImg(R.drawable.rock_bar);
        rock_right.setSensorTips(false);
        isSensorTps = false;
        // The wave is stopped only when it is running, then hidden below.
        if (waveview.mIsRunning) {
            waveview.stop();
        }
        // Also ends the sensor, so getDatas goes back to the right rocker's axes even if a hold
        // was in progress.
        closeGracitySemsor();
        waveview.setVisibility(View.GONE);
    }

    private void openSensorTips() {
        // Passes the rocker's current left and top to the rocker before the wave view is shown.
        rock_right.setWaveXY(rock_right.getLeft(), rock_right.getTop());
        rock_right.setRockBgImg(R.drawable.sensortips);
        rock_right.setRockBtnImg(0);
        rock_right.setSensorTips(true);
        isSensorTps = true;
        waveview.setVisibility(View.VISIBLE);
    }

    public void closeGracitySemsor() {
        // Ending the sensor and clearing isSensorOpen returns getDatas to the right rocker.
        gravitySensor.endGravity();
        ic_gravity.setImageResource(R.drawable.ic_gravity_nor);
        isSensorOpen = false;
    }

    public void openGracitySemsor() {
        // From the next tick on, getDatas reads this sensor's axes for bytes 1 and 3.
        gravitySensor.startGravity(null);
        ic_gravity.setImageResource(R.drawable.ic_gravity_pre);
        isSensorOpen = true;
    }

    /**
     * @param mode 1表示引擎启停，2表示一键起飞/降落
     */
    private void openPopu(int mode) {
        // Stored so startDoing, run when the slider is completed, knows which action to send. A
        // mode other than 1 or 2 keeps the old title, and startDoing then sends nothing.
        this.mode = mode;
        if (mode == 1) {
            popu_title.setText("Engigne Start/Stop");
        } else if (mode == 2) {
            popu_title.setText("One Key Start/Landing");
        }
        engigne_layout.setVisibility(View.VISIBLE);
    }


    /**
     * 收起roll功能
     */
    private void closeRollLayout() {
        ic_roll.setImageResource(R.drawable.ic_roll360);
        // Scales to zero width without setting GONE, so the strip keeps its place in the layout
        // but cannot be seen; openRollLayout sets it visible and scales it back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fightroll_layout, "scaleX", 1, 0);
        animator.setDuration(500);
        animator.start();
        isRollOpen = false;
    }

    private void openRollLayout() {
        ic_roll.setImageResource(R.drawable.ic_fightrollopen);
        fightroll_layout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(fightroll_layout, "scaleX", 0, 1);
        animator.setDuration(500);
        animator.start();
        isRollOpen = true;
    }

    /**
     * 收起战斗菜单
     */
    private void closeFightMenu() {
        // Same scale-to-zero approach as the roll strip, on the vertical axis.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fightmuneLayout, "scaleY", 1, 0);
        animator.setDuration(500);
        animator.start();
        ic_fightmune.setImageResource(R.drawable.ic_fightmune);
        isFightMuneOpen = false;

    }

    /**
     * 打开战斗菜单
     */
    private void openFightMenu() {
        fightmuneLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(fightmuneLayout, "scaleY", 0, 1);
        animator.setDuration(500);
        animator.start();
        ic_fightmune.setImageResource(R.drawable.ic_fighttoolsopen);
        isFightMuneOpen = true;
    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameBuf) {
        // Frames without info or data are dropped.
        if (InFo == null || FrameBuf == null) return;
        // Only stream format 0 is drawn, and only once isEngigneStart is set. Roll compensation
        // applies only in eye mode 0 when the frame reports gyro data available and board support;
        // otherwise the frame is drawn without a roll angle.
        if (InFo.StreamFormat == 0) {
            if (!isEngigneStart) return;
            // YUV 流
            if (InFo.StreamFormat == 0 && lgeye_view != null) {
                // 眼镜模式
                if (lgeye_view.getEyeModle() == 0 && InFo.GyroAccAvl && InFo.BoardSpGyroAcc) {
                    boolean isRoll = false;
                    // Roll is in tenths of a degree. Within ±15 degrees the image counter-rotates,
                    // so Roll 120 gives roll = -12. Beyond that it is clamped, so Roll 200 gives
                    // -15 and Roll -200 gives 15.
                    if (InFo.Roll / 10.0 > 15.0 || InFo.Roll / 10.0 < -15.0) isRoll = true;
                    float roll = 0.0f;
                    // Gesture mode and aspect fit are set again on every compensated frame.
                    lgeye_view.setEyeAspectFit(true);//将视频按照原始比例显示在中央
                    lgeye_view.EnableGesture = 4;
                    if (isRoll) {
                        if (Math.abs(InFo.Roll) > 0){
                            if (InFo.Roll> 0) {
                                roll = -15f;
                            } else if (InFo.Roll< 0){
                                roll = 15f;
                            }
                        }else{
                            roll = 0f;
                        }
                    } else {
                        roll = -InFo.Roll / 10.0f;
                        // Z depth is set only in the unclamped branch; a clamped frame keeps
                        // whatever depth was set before.
                        lgeye_view.setZDepth(1.5f);
                    }
                    lgeye_view.DrawYUV(FrameBuf, InFo.Width, InFo.Height, roll);
                    // The placeholder background is cleared on the first drawn frame only, tracked
                    // by isViewOpen.
                    if (!isViewOpen) {
                        lgeye_view.setBackgroundResource(R.color.transparent);
                        isViewOpen = true;
                    }
                } else {
                    lgeye_view.DrawYUV(FrameBuf, InFo.Width, InFo.Height);
                    if (!isViewOpen) {
                        lgeye_view.setBackgroundResource(R.color.transparent);
                        isViewOpen = true;
                    }
                }
            }
        }


    }


    @Override
    protected void onDestroy() {
        // Both timers are cancelled and nulled so neither keeps running after the screen closes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (setDataTimer != null) {
            setDataTimer.cancel();
            setDataTimer = null;
        }
        wifistatereceiver = null;
        // The parameter listener is removed so status arrays no longer reach views of this
        // finished activity.
        LogicWiFi.getInstance().setCallbackParametersListener(null);
        super.onDestroy();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Slide to confirm: releasing anywhere short of the maximum snaps back to 0, and only a
        // release at the maximum runs the action.
        if (seekBar.getProgress() != seekBar.getMax()) {
            seekBar.setProgress(0);
        } else {
            startDoing();
        }
    }

    /**
     * 开始执行操作
     */
    private void startDoing() {
        // Resets the slider and closes the popup before the action is sent.
        sb_progress.setProgress(0);
        engigne_layout.setVisibility(View.GONE);
        // Mode 1 pulses bit 4 of datas[8] for one second, then clears it and marks the craft as
        // not taken off.
        if (mode == 1) {
            //引擎启停
            datas[8] = (byte) ((datas[8] & 0xEF) | 1 << 4);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    datas[8] = (byte) ((datas[8] & 0xEF) | 0 << 4);
                    FlyContry2Activity.isTakeOn = false;
                }
            }, 1000);

        } else if (mode == 2) {
            // The take-on flag, shared through FlyContry2Activity, picks the action. Landing
            // pulses bit 3 of datas[8]; takeoff pulses 0x40 in takeUpData, which raises packet
            // byte 7 by 0x40. Each lasts one second and then records the new state.
            if (FlyContry2Activity.isTakeOn) {
                //降落
                datas[8] = (byte) ((datas[8] & 0xF7) | 1 << 3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas[8] = (byte) ((datas[8] & 0xF7) | 0 << 3);
                        FlyContry2Activity.isTakeOn = false;
                    }
                }, 1000);
            } else {
                //起飞
                takeUpData = (byte) (takeUpData | 0x40);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeUpData = (byte) (takeUpData & 0xBF);
                        FlyContry2Activity.isTakeOn = true;
                    }
                }, 1000);
            }
            // The tip overlay is hidden after either takeoff or landing.
            tip_stt_stp.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the packet in place on each call from the 40 ms timer thread and returns the same
     * array; steps that change views are posted with runOnUiThread. Bytes 0–3 hold the stick axes,
     * bytes 4–7 mode bytes on a 0x20 base, byte 8 a bit field, byte 9 the play-again bit and byte
     * 10 a check byte.
     */
    public byte[] getDatas() {
        // Bit 0 of datas[8] is set on every call, and none of the masks used on that byte clear
        // it.
        datas[8] = (byte) (datas[8] | 1 << 0);
        // Left Y is sent as is, cut to its low 8 bits.
        datas[0] = (byte) (rock_left.getYV());
        // Bytes 1 and 3 come from the gravity sensor while it is open, and from the right rocker
        // otherwise; both sources map the same way.
        if (isSensorOpen) {
            // The gravity path uses 255 - YV below 128, as the rocker path does, so 100 gives 155.
            if (gravitySensor.getYV() > 128) {
                datas[1] = (byte) (gravitySensor.getYV() - 128);
            } else if (gravitySensor.getYV() < 128) {
                datas[1] = (byte) (255 - gravitySensor.getYV());
            } else {
                datas[1] = -128;
            }

            if (gravitySensor.getXV() > 127) {
                datas[3] = (byte) (gravitySensor.getXV());
            } else {
                datas[3] = (byte) (127 - gravitySensor.getXV());
            }
        } else {
            // Values above 128 map to 1..127 and values below to 128..255, so YV 200 gives 72 and
            // YV 0 gives 255; exactly 128 sends 0x80.
            if (rock_right.getYV() > 128) {
                datas[1] = (byte) (rock_right.getYV() - 128);
            } else if (rock_right.getYV() < 128) {
                datas[1] = (byte) (255 - rock_right.getYV());
            } else {
                datas[1] = -128;
            }

            // The right half is sent as is and the left half mirrored: XV 127 gives 0, XV 0 gives
            // 127, XV 200 gives 200 (0xC8).
            if (rock_right.getXV() > 127) {
                datas[3] = (byte) (rock_right.getXV());
            } else {
                datas[3] = (byte) (127 - rock_right.getXV());
            }
        }

        // Left X maps like byte 3: XV 60 gives 67, XV 150 stays 150.
        if (rock_left.getXV() > 127) {
            datas[2] = (byte) (rock_left.getXV());
        } else if (rock_left.getXV() < 128) {
            datas[2] = (byte) (Math.abs(rock_left.getXV() - 127));
        } else {
            datas[2] = -128;
        }
        // Each mode byte sits on a 0x20 base: the roll flag gives 0x60, boost gives 0xA0, and
        // shield plus takeoff gives 0x80 + 0x20 + 0x40 = 0xE0.
        datas[4] = (byte) (roll360Data + 0x20);
        datas[5] = (byte) (speedDatas + 0x20);
        datas[6] = (byte) 0x20;
        datas[7] = (byte) (noHeaderData + 0x20 + takeUpData); // 取消护盾
        // Dead zone on the unsigned yaw byte: values below 45 or from 129 to 172 become 0x80. XV
        // 100 gives 27 and XV 150 gives 150, so both become 0x80; XV 60 gives 67 and passes.
        int yaw = datas[2] & 0xFF;
        if(yaw<45|| ((yaw<173)&&yaw>128)){
            datas[2] = -128;
        }
        // 攻击处理
        gunTicks++;
        gunTime = gunTicks * 40;

        // While held, calls 1–12 (40 to 480 ms) set bit 1, calls 13–25 (520 to 1000 ms) clear it,
        // and call 26 (1040 ms) resets the count, so fire repeats about every 1.04 s. Release
        // clears bit 1 at once.
        if (isGunStart) {
            if (gunTime < 501) {
                datas[8] = (byte) (datas[8] | 1 << 1);
            }
            if (gunTime > 500 && gunTime < 1001) {
                datas[8] = (byte) (datas[8] & 0xFD);
            }
            if (gunTime > 1000) {
                gunTicks = 0;
                gunTime = 0;
            }
        } else {
            gunTime = 0;
            gunTicks = 0;
            datas[8] = (byte) (datas[8] & 0xFD);
        }
        // 导引处理
        guidedTicks++;
        guidedTime = guidedTicks * 40;
        // While held, calls 1–50 (up to 2000 ms) post startGuided, which acts only once, and calls
        // 51–100 (2040 to 4000 ms) post stopGuided; after that the cycle restarts.
        if (isGuidedStart) {
            if (guidedTime < 2001) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startGuided();
                    }
                });
            }
            if (guidedTime > 2000 && guidedTime < 4001) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopGuided();
                    }
                });
            }
            // After 4000 ms the count restarts, so a held button starts guidance again on the next
            // call.
            if (guidedTime > 4000) {
                guidedTicks = 0;
                guidedTime = 0;
            }
        } else {
            // After release, counting goes on while guidance is active, and stopGuided is posted
            // once the 2040 ms mark is reached, so a short tap still gives about two seconds of
            // guidance.
            if (isStartGuided) {
                if (guidedTime > 2000 && guidedTime < 4001) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopGuided();
                        }
                    });
                }
            } else {
                // With no press and no active guidance, the count stays at 0 so the next press
                // starts a full cycle.
                guidedTime = 0;
                guidedTicks = 0;
            }
        }

        // The check byte is 0x55 plus the XOR of bytes 0–9, kept to 8 bits. An XOR of 0x10 gives
        // 0x65, and an XOR of 0xC0 gives 0x115, which becomes 0x15.
        datas[10] = (byte) (0x55 + (datas[0] ^ datas[1] ^ datas[2] ^ datas[3] ^ datas[4]
                ^ datas[5] ^ datas[6] ^ datas[7] ^ datas[8] ^ datas[9]));
        return datas;
    }

    /**
     * 停止导引
     */
    private void stopGuided() {
        // Clears bit 2 of datas[8] only if guidance is on, so repeated posts during the stop
        // window do nothing.
        if (isStartGuided) {
            isStartGuided = false;
            datas[8] = (byte) (datas[8] & 0xFB);
        }
    }

    /**
     * 开启导引
     */
    private void startGuided() {
        // Acts once per cycle: it sets bit 2 of datas[8], swaps the icon, plays the guidance sound
        // and enlarges the sight to 1.2× for one second.
        if (!isStartGuided) {
            isStartGuided = true;
            ic_guided.setImageResource(R.drawable.ic_guided_pre);
            datas[8] = (byte) (datas[8] | 1 << 2);
            MyApplication.playSound(MyApplication.ID_GUIDED, 0);
            ic_hightsight.setScaleX(1.2f);
            ic_hightsight.setScaleY(1.2f);
            ic_hightsight.setImageResource(R.drawable.ic_fightsight_pre);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ic_hightsight.setScaleX(1.0f);
                    ic_hightsight.setScaleY(1.0f);
                    ic_hightsight.setImageResource(R.drawable.ic_fightsight);
                }
            }, 1000);
        }
    }


}
