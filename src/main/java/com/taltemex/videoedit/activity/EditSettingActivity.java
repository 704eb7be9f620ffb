/*
 * Runs the editing screen for a set of chosen videos or images: segments can be trimmed,
 * colour-adjusted and filtered, background music can be picked, and the result is handed to
 * EditVideoHelper to build one output. onCreate reads the file list, sizes every panel against a
 * 1064 by 1890 design grid, and adds one EditsettingView per file. It then picks video or image
 * mode from the first file. In video mode a GL video view plays the current segment, and a Timer
 * plus mHandler refresh the time and progress and loop playback inside the segment's start and
 * end. The five bottom tabs set editSettingState, which decides whether seek bars and segment taps
 * have any effect. The save dialog calls editStart, which passes every segment with the name,
 * music and filter config, and both of its outcomes close this screen and the chooser.
 */
package com.taltemex.videoedit.activity;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvevan.utils.FileManage;
import com.taltemex.R;
import com.taltemex.activity.BaseActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.utils.FileResourceUtils;
import com.taltemex.videoedit.adapter.EditSettingFilterAdapter;
import com.taltemex.videoedit.adapter.EditSettingMusicAdapter;
import com.taltemex.videoedit.bean.Music;
import com.taltemex.videoedit.constant.Filters;
import com.taltemex.videoedit.constant.SYMAConstants;
import com.taltemex.videoedit.filter.AdjustImageFilter;
import com.taltemex.videoedit.filter.AdjustVideoFilter;
import com.taltemex.videoedit.utils.AudioUtils;
import com.taltemex.videoedit.utils.EditVideoHelper;
import com.taltemex.videoedit.widget.EditsettingView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.wysaid.view.ImageGLSurfaceView;
import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * 视频编辑
 */
public class EditSettingActivity extends BaseActivity implements ImageGLSurfaceView.OnSurfaceCreatedCallback {
    // 界面控件初始化begin
    @BindView(R.id.glimageview)
    ImageGLSurfaceView glimageview;
    /**
     * Shares the preview-card layout with glimageview in setReviewLayout; onCreate makes only the
     * view that matches the mode visible.
     */
    @BindView(R.id.glvideoview)
    VideoPlayerGLSurfaceView glvideoview;
    @BindView(R.id.editsetting_preview)
    RelativeLayout editsetting_preview;
    @BindView(R.id.reviewvideo_bottom_layout)
    RelativeLayout reviewvideo_bottom_layout;
    @BindView(R.id.editsetting_logo)
    ImageView editsetting_logo;
    @BindView(R.id.editsetting_doing)
    ImageView editsetting_doing;
    @BindView(R.id.editsetting_back)
    ImageView editsetting_back;
    @BindView(R.id.editsetting_top)
    RelativeLayout editsetting_top;
    @BindView(R.id.reviewplay_btn)
    ImageView reviewplay_btn;
    @BindView(R.id.reviewplay_time)
    TextView reviewplay_time;
    @BindView(R.id.reviewseekbar)
    SeekBar reviewseekbar;
    @BindView(R.id.reviewtotal_time)
    TextView reviewtotal_time;
    @BindView(R.id.editsetting_01)
    ImageView editsetting_01;
    @BindView(R.id.editpoint_01)
    ImageView editpoint_01;
    @BindView(R.id.editsetting_02)
    ImageView editsetting_02;
    @BindView(R.id.editpoint_02)
    ImageView editpoint_02;
    @BindView(R.id.editsetting_03)
    ImageView editsetting_03;
    @BindView(R.id.editpoint_03)
    ImageView editpoint_03;
    @BindView(R.id.editsetting_04)
    ImageView editsetting_04;
    @BindView(R.id.editpoint_04)
    ImageView editpoint_04;
    @BindView(R.id.editsetting_05)
    ImageView editsetting_05;
    @BindView(R.id.editpoint_05)
    ImageView editpoint_05;
    /**
     * The scroll view wraps editsetting_rootview, so segment strips wider than the screen can be
     * scrolled sideways.
     */
    @BindView(R.id.editsetting_scroll)
    HorizontalScrollView editsetting_scroll;
    /**
     * Holds one EditsettingView per chosen file, in intent order. In video mode child 0 becomes
     * the first current segment, and editStart reads every child back in this same order.
     */
    @BindView(R.id.editsetting_rootview)
    LinearLayout editsetting_rootview;
    /**
     * Visible only in state 1. The hue layout, filter list and music list below belong to states
     * 2, 3 and 4, and releaseEditSetting hides all four.
     */
    @BindView(R.id.edit_settingsheap)
    TextView edit_settingsheap;
    @BindView(R.id.edit_settinghuelayout)
    LinearLayout edit_settinghuelayout;
    @BindView(R.id.edit_ivliangdu)
    ImageView edit_ivliangdu;
    @BindView(R.id.edit_seekbar01)
    SeekBar edit_seekbar01;
    @BindView(R.id.edit_seekbar_root01)
    LinearLayout edit_seekbar_root01;
    @BindView(R.id.edit_text_liangdu)
    TextView edit_text_liangdu;
    @BindView(R.id.edit_ivduibidu)
    ImageView edit_ivduibidu;
    @BindView(R.id.edit_seekbar02)
    SeekBar edit_seekbar02;
    @BindView(R.id.edit_seekbar_root02)
    LinearLayout edit_seekbar_root02;
    @BindView(R.id.edit_text_duibidu)
    TextView edit_text_duibidu;
    @BindView(R.id.edit_ivsewen)
    ImageView edit_ivsewen;
    @BindView(R.id.edit_seekbar03)
    SeekBar edit_seekbar03;
    @BindView(R.id.edit_seekbar_root03)
    LinearLayout edit_seekbar_root03;
    @BindView(R.id.edit_text_sewen)
    TextView edit_text_sewen;
    @BindView(R.id.edit_ivbaohedu)
    ImageView edit_ivbaohedu;
    @BindView(R.id.edit_seekbar04)
    SeekBar edit_seekbar04;
    @BindView(R.id.edit_seekbar_root04)
    LinearLayout edit_seekbar_root04;
    @BindView(R.id.edit_text_baohedu)
    TextView edit_text_baohedu;
    @BindView(R.id.editsettingfilter_recycrview)
    RecyclerView editsettingfilter_recycrview;
    @BindView(R.id.editsettingmusic_recycrview)
    RecyclerView editsettingmusic_recycrview;
    /**
     * Shown once saving starts and made to swallow touches; edit_progress inside it shows the
     * helper's percentage.
     */
    @BindView(R.id.doloading_layout)
    RelativeLayout doloading_layout;
    @BindView(R.id.edit_progress)
    TextView edit_progress;
    /**
     * Overlay for the naming dialog; the text of ed_rename becomes the output name passed to
     * EditVideoHelper.
     */
    @BindView(R.id.save_layout)
    RelativeLayout save_layout;
    @BindView(R.id.savebg)
    RelativeLayout savebg;
    @BindView(R.id.tv_rename)
    TextView tv_rename;
    @BindView(R.id.tv_tital)
    TextView tv_tital;
    @BindView(R.id.ed_rename)
    EditText ed_rename;
    @BindView(R.id.save_line1)
    View save_line1;
    @BindView(R.id.save_line2)
    View save_line2;
    @BindView(R.id.tv_yes)
    TextView tv_yes;
    @BindView(R.id.tv_no)
    TextView tv_no;
    // 界面控件初始化end
    // 机器屏幕宽度
    private int sceenWidth = MyApplication.height;
    // 机器屏幕高度
    private int sceenHeight = MyApplication.width;
    // 当前编辑片段的数据
    private EditsettingView currentEditsettingView;
    // 选中文件的路径
    private ArrayList<String> editFiles;
    // 当前选中的视频
    private MediaPlayer mediaPlayer;
    // 时间刷新
    private Timer timer;
    // 是否需要编辑视频
    private boolean isEditVideo;
    // 主线程消息处理, 刷新播放进度
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread, because the Handler is created with the activity and binds to
        // that thread's looper. This lets the Timer thread update views only by posting a message
        // here.
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; the timer task in initVieoView is the only sender.
            switch (msg.what) {
                case 1:
                    // The timer task already checked isPlaying on its own thread. Checking again
                    // here covers a pause that happens between posting the message and handling
                    // it.
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer.getCurrentPosition() > 0) {
                            // Position and segment times are compared in milliseconds, the unit
                            // MediaPlayer reports. Once playback passes the current segment's end
                            // it jumps back to the segment's start, so the preview loops inside
                            // the trimmed window.
                            if (mediaPlayer.getCurrentPosition() > currentEditsettingView.getEndTime()) {
                                mediaPlayer.seekTo(currentEditsettingView.getStartTime());
                            } else {
                                reviewplay_time.setText(FileResourceUtils.durationLongToString(mediaPlayer.getCurrentPosition()));
                                // Progress is a percentage of the whole file, not of the segment:
                                // 15000 ms into a 60000 ms file gives 15000 * 100 / 60000 = 25.
                                // Multiplying before dividing keeps integer precision; dividing
                                // first would give 0 for every position below the duration.
                                reviewseekbar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                                // If the position is past the duration, the time and bar values
                                // just set are overwritten with zero.
                                if (mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration()) {
                                    reviewplay_time.setText("00:00");
                                    reviewseekbar.setProgress(0);
                                }
                            }
                        } else {
                            // Position 0, for example right after start or after seeking to 0,
                            // shows a zeroed time and bar.
                            reviewplay_time.setText("00:00");
                            reviewseekbar.setProgress(0);
                        }
                    }
                    break;
            }
        }
    };
    // 当前编辑状态
    private int editSettingState = 1;
    //视频当前的滤镜
    private String currentFilter;
    // 音乐列表数据
    private ArrayList<Music> musics;
    // 音乐列表适配器
    private EditSettingMusicAdapter editSettingMusicAdapter;
    // 当前选中的音乐
    private String currentMusic = FileManage.SYSTEM_PATH + "music0.mp3";
    // 滤镜列表适配器
    private EditSettingFilterAdapter editSettingFilterAdapter;
    // 调色算法
    private AdjustImageFilter adjustImageFilter1, adjustImageFilter2, adjustImageFilter3, adjustImageFilter4;
    /**
     * One video filter object serves all four hue bars in video mode, while image mode keeps a
     * separate AdjustImageFilter per bar. All of them stay null until onStartTrackingTouch creates
     * them on the first drag.
     */
    private AdjustVideoFilter adjustVideoFilter;

    /**
     * The order of steps matters: addEditChildView must run before initVieoView, because
     * initVieoView takes child 0 of editsetting_rootview as the current segment. The layout
     * methods only set sizes and listeners, so they can run first. The mode depends on the first
     * file alone and a case-sensitive ".mp4" suffix; an empty list selects image mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editsetting);
        ButterKnife.bind(this);
        // 获取选中的文件
        editFiles = getIntent().getStringArrayListExtra("choseFiles");
        // 实时预览布局初始化
        setReviewLayout();
        // 调色布局初始化
        setEditHueLayout();
        // 滤镜布局初始化
        setEditFilterLayout();
        // 音乐布局初始化
        setEditMusicLayout();
        //  编辑选中数据初始化
        addEditChildView();
        // 保存布局初始化
        initSaveLayout();
        // 判断是否需要编辑视频
        if (editFiles.size() != 0 && editFiles.get(0).endsWith(".mp4")) {
            // isEditVideo decides which GL view is shown, which filter objects the hue bars use,
            // which helper method editStart calls, and whether the lifecycle methods touch the
            // player.
            isEditVideo = true;
            initVieoView();
        } else {
            isEditVideo = false;
            initGlImageView();
        }
    }

    /**
     * 图片编辑初始化
     */
    private void initGlImageView() {
        // The bitmap is not loaded here. It is loaded in surfaceCreated once the GL surface
        // exists, and this call registers the activity to receive that callback.
        glimageview.setVisibility(View.VISIBLE);
        glimageview.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_SCALE_TO_FILL);
        glimageview.setSurfaceCreatedCallback(this);
    }

    /**
     * 视频编辑初始化
     */
    private void initVieoView() {
        // 设置视频显示
        glvideoview.setVisibility(View.VISIBLE);
        // With media-overlay ordering and not on top, the video surface stays behind the window's
        // own views, so the play bar and dialogs drawn over it stay visible.
        glvideoview.setZOrderOnTop(false);
        glvideoview.setZOrderMediaOverlay(true);
        glvideoview.setFitFullView(true);
        // The neutral adjust string is also stored in currentFilter, so the field matches what the
        // view is showing until a filter is picked.
        glvideoview.setFilterWithConfig("@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0");
        currentFilter = "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";
        // Playback starts asynchronously. mediaPlayer stays null until preparedCallback runs,
        // which is why the timer task checks it for null.
        glvideoview.setVideoUri(editFiles.get(0), preparedCallback, completionCallback);
        // 设置当前的片段view
        currentEditsettingView = (EditsettingView) editsetting_rootview.getChildAt(0);
        // The task waits 500 ms and then runs every 200 ms on the Timer's own thread. It reaches
        // views only through mHandler, and onDestroy cancels it. It is created only in video mode.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 播放器准备完成前为空
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }
        }, 500, 200);
    }

    /**
     * 实时预览布局初始化
     */
    private void setReviewLayout() {
        // LOGO
        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal sizes use sceenWidth, which is read from MyApplication.height, and vertical
        // sizes use sceenHeight, read from MyApplication.width. The logo fractions are design
        // ratios written out, for example 0.1645 ≈ 175/1064 and 0.01323 ≈ 25/1890. With a base of
        // 1080, the logo is (int)(1080 * 0.1645) = 177 px wide.
        para1.width = (int) (sceenWidth * 0.1645);
        para1.height = (int) (sceenHeight * 0.029);
        para1.leftMargin = (int) (sceenWidth * 0.0282);
        para1.topMargin = (int) (sceenHeight * 0.01323);
        editsetting_logo.setLayoutParams(para1);
        // 编辑完成
        RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The integer form multiplies before dividing. With a base of 1080, 1080 * 135 / 1064 =
        // 137, whereas dividing first would give 135 / 1064 = 0 and a zero-size view.
        para2.width = sceenWidth * 135 / 1064;
        para2.height = sceenHeight * 70 / 1890;
        para2.addRule(RelativeLayout.CENTER_IN_PARENT);
        editsetting_doing.setLayoutParams(para2);
        // 编辑返回
        RelativeLayout.LayoutParams para3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para3.width = sceenWidth * 60 / 1064;
        para3.height = sceenHeight * 50 / 1890;
        para3.addRule(RelativeLayout.CENTER_VERTICAL);
        para3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para3.rightMargin=sceenWidth*60/1064;
        editsetting_back.setLayoutParams(para3);
        // 底部item
        LinearLayout.LayoutParams para4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all five tab icons, so any later change to para4
        // would resize every one of them.
        para4.width = sceenWidth * 70 / 1064;
        para4.height = sceenHeight * 70 / 1890;
        editsetting_01.setLayoutParams(para4);
        editsetting_02.setLayoutParams(para4);
        editsetting_03.setLayoutParams(para4);
        editsetting_04.setLayoutParams(para4);
        editsetting_05.setLayoutParams(para4);
        // 小红点
        LinearLayout.LayoutParams para6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These are the red dots under each tab. editSettingClick shows the dot for the chosen tab
        // after releaseEditSetting has hidden all of them.
        para6.width = sceenWidth * 10 / 1064;
        para6.height = sceenHeight * 10 / 1890;
        para6.topMargin = sceenHeight * 5 / 1890;
        editpoint_01.setLayoutParams(para6);
        editpoint_02.setLayoutParams(para6);
        editpoint_03.setLayoutParams(para6);
        editpoint_04.setLayoutParams(para6);
        editpoint_05.setLayoutParams(para6);
        // 预览卡片
        RelativeLayout.LayoutParams para7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both GL views use the same centred card of 780 by 370 design units; only one of them is
        // ever visible.
        para7.width = sceenWidth * 780 / 1064;
        para7.height = sceenHeight * 370 / 1890;
        para7.addRule(RelativeLayout.CENTER_IN_PARENT);
        glimageview.setLayoutParams(para7);
        glvideoview.setLayoutParams(para7);
        // 播放编辑条
        RelativeLayout.LayoutParams para8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para8.height = sceenHeight * 60 / 1890;
        para8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reviewvideo_bottom_layout.setLayoutParams(para8);
        // 播放控制按钮
        RelativeLayout.LayoutParams para9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para9.width = sceenWidth * 50 / 1064;
        para9.height = sceenHeight * 50 / 1890;
        para9.leftMargin = sceenWidth * 15 / 1064;
        para9.addRule(RelativeLayout.CENTER_VERTICAL);
        reviewplay_btn.setLayoutParams(para9);
        // 当前时间
        RelativeLayout.LayoutParams para10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The left margin of 75 units clears the play button's 15-unit margin plus its 50-unit
        // width, leaving a 10-unit gap.
        para10.leftMargin = sceenWidth * 75 / 1064;
        para10.addRule(RelativeLayout.CENTER_VERTICAL);
        reviewplay_time.setLayoutParams(para10);
        // 播放进度条
        RelativeLayout.LayoutParams para11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The seek bar spans from 140 units on the left to 70 units from the right, leaving room
        // for the current-time and total-time labels on either side.
        para11.leftMargin = sceenWidth * 140 / 1064;
        para11.rightMargin = sceenWidth * 70 / 1064;
        para11.addRule(RelativeLayout.CENTER_VERTICAL);
        reviewseekbar.setLayoutParams(para11);
        // 总时长
        RelativeLayout.LayoutParams para12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        para12.rightMargin = sceenWidth * 15 / 1064;
        para12.addRule(RelativeLayout.CENTER_VERTICAL);
        para12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reviewtotal_time.setLayoutParams(para12);

        // 底部编辑项切换
        editsetting_01.setOnClickListener(editSettingClick);
        // All five tabs share editSettingClick, which tells them apart by view id.
        editsetting_02.setOnClickListener(editSettingClick);
        editsetting_03.setOnClickListener(editSettingClick);
        editsetting_04.setOnClickListener(editSettingClick);
        editsetting_05.setOnClickListener(editSettingClick);
        // 返回主页
        editsetting_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity; onPause and onDestroy then stop the music
                // preview and release the video view.
                EditSettingActivity.this.finish();
            }
        });
        // 点击编辑完成布局
        editsetting_doing.setOnClickListener(editSettingDoingClick);
    }

    /**
     * 编辑中的调色布局初始化
     */
    private void setEditHueLayout() {
        // Each hue icon has its own size and margin, presumably matching its image, so a new
        // params object is built for each one.
        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 90 / 1064;
        para1.height = sceenHeight * 90 / 1890;
        para1.leftMargin = sceenWidth * 90 / 1064;
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        edit_ivliangdu.setLayoutParams(para1);
        // 对比度
        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 70 / 1064;
        para1.height = sceenHeight * 70 / 1890;
        para1.leftMargin = sceenWidth * 97 / 1064;
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        edit_ivduibidu.setLayoutParams(para1);
        // 锐化
        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 75 / 1064;
        para1.height = sceenHeight * 105 / 1890;
        para1.leftMargin = sceenWidth * 95 / 1064;
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        edit_ivsewen.setLayoutParams(para1);
        // 饱和度
        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 105 / 1064;
        para1.height = sceenHeight * 95 / 1890;
        para1.leftMargin = sceenWidth * 88 / 1064;
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        edit_ivbaohedu.setLayoutParams(para1);

        // The four seek-bar rows share one params object, right-aligned and vertically centred.
        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 720 / 1064;
        para1.height = sceenHeight * 90 / 1890;
        para1.rightMargin = sceenWidth * 110 / 1064;
        para1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        edit_seekbar_root01.setLayoutParams(para1);
        edit_seekbar_root02.setLayoutParams(para1);
        edit_seekbar_root03.setLayoutParams(para1);
        edit_seekbar_root04.setLayoutParams(para1);

        // The bars share one params object and the value labels share another, so a change to
        // either applies to all four rows.
        LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        para2.width = sceenWidth * 600 / 1064;
        para2.leftMargin = sceenWidth * 30 / 1064;
        para2.gravity = Gravity.CENTER_VERTICAL;
        edit_seekbar01.setLayoutParams(para2);
        edit_seekbar02.setLayoutParams(para2);
        edit_seekbar03.setLayoutParams(para2);
        edit_seekbar04.setLayoutParams(para2);

        para2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        para2.width = sceenWidth * 60 / 1064;
        para2.height = sceenHeight * 60 / 1890;
        para2.rightMargin = sceenWidth * 20 / 1064;
        para2.gravity = Gravity.CENTER_VERTICAL;
        edit_text_liangdu.setLayoutParams(para2);
        edit_text_duibidu.setLayoutParams(para2);
        edit_text_sewen.setLayoutParams(para2);
        edit_text_baohedu.setLayoutParams(para2);

        // All four bars share one listener, which switches on the bar id and is gated by
        // editSettingState.
        edit_seekbar01.setOnSeekBarChangeListener(edit_HueSeekbarChangeListener);
        edit_seekbar02.setOnSeekBarChangeListener(edit_HueSeekbarChangeListener);
        edit_seekbar03.setOnSeekBarChangeListener(edit_HueSeekbarChangeListener);
        edit_seekbar04.setOnSeekBarChangeListener(edit_HueSeekbarChangeListener);
    }

    /**
     * 编辑中的滤镜布局初始化
     */
    private void setEditFilterLayout() {
        // The filter grid has 5 columns. filterItemClickListener reads each item's tag as its list
        // position and passes it to setFilterForId.
        editSettingFilterAdapter = new EditSettingFilterAdapter(this, SYMAConstants.editSettingFilterImage,
                SYMAConstants.editSettingFilterText);
        editsettingfilter_recycrview.setLayoutManager(new GridLayoutManager(this, 5));
        editsettingfilter_recycrview.setAdapter(editSettingFilterAdapter);
        editSettingFilterAdapter.setOnItemClickListener(filterItemClickListener);
    }

    /**
     * 编辑中的音乐布局初始化
     */
    private void setEditMusicLayout() {
        // 获取音乐列表数据
        musics = AudioUtils.getAllSongs(this);
        // The music list comes from AudioUtils.getAllSongs and is shown in 4 columns. A tap
        // previews the track and makes it the track used when saving.
        editSettingMusicAdapter = new EditSettingMusicAdapter(this, musics);
        editsettingmusic_recycrview.setLayoutManager(new GridLayoutManager(this, 4));
        editsettingmusic_recycrview.setAdapter(editSettingMusicAdapter);
        editSettingMusicAdapter.setOnItemClickListener(musicItemClickListener);
    }

    /**
     * 动态给选中的片段view增加数据
     */
    private void addEditChildView() {
        // Each view gets its file and its index i. Every view shares the same click and trim
        // listeners, which act on currentEditsettingView.
        for (int i = 0; i < editFiles.size(); i++) {
            EditsettingView childEditsettingView = new EditsettingView(this, editFiles.get(i), i);
            childEditsettingView.setOnClickListener(editsettingViewClick);
            childEditsettingView.setOnEditChangeListener(editChangeListener);
            editsetting_rootview.addView(childEditsettingView);
        }
    }

    /**
     * 保存布局初始化
     */
    private void initSaveLayout() {
        // The save dialog is 780 design units wide, the same width as the preview card.
        RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 780 / 1064;
        para1.height = sceenHeight * 460 / 1890;
        para1.addRule(RelativeLayout.CENTER_IN_PARENT);
        savebg.setLayoutParams(para1);

        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.height = sceenHeight * 55 / 1890;
        para1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        para1.topMargin = sceenHeight * 70 / 1890;
        tv_tital.setLayoutParams(para1);

        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 200 / 1064;
        para1.height = sceenHeight * 55 / 1890;
        para1.leftMargin = sceenWidth * 40 / 1064;
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_rename.setLayoutParams(para1);

        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 375 / 1064;
        para1.height = sceenHeight * 150 / 1890;
        para1.rightMargin = sceenWidth * 155 / 1064;
        para1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para1.addRule(RelativeLayout.CENTER_VERTICAL);
        ed_rename.setLayoutParams(para1);

        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.height = sceenHeight * 5 / 1890;
        para1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        para1.bottomMargin = sceenHeight * 110 / 1890;
        save_line1.setLayoutParams(para1);

        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 5 / 1064;
        para1.height = sceenHeight * 110 / 1890;
        para1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        para1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        save_line2.setLayoutParams(para1);

        // Yes is aligned bottom-left and No bottom-right, with save_line2 centred between them and
        // save_line1 above both.
        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 390 / 1064;
        para1.height = sceenHeight * 110 / 1890;
        para1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        para1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_yes.setLayoutParams(para1);

        para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        para1.width = sceenWidth * 390 / 1064;
        para1.height = sceenHeight * 110 / 1890;
        para1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        para1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_no.setLayoutParams(para1);

        // Both buttons share saveEditClickListener, which branches on the view id.
        tv_yes.setOnClickListener(saveEditClickListener);
        tv_no.setOnClickListener(saveEditClickListener);
    }

    /**
     * 切换滤镜效果
     *
     * @param filterId 滤镜列表中的位置
     */
    private void setFilterForId(int filterId) {
        // This maps grid positions 0 to 8 to entries of Filters.EFFECT_CONFIGS; for example,
        // position 3 selects config 79. If the position matches no case, currentFilter keeps its
        // previous value and that value is applied again.
        int configIndex = 0;
        // The bars are zeroed before the switch. Zero progress is ignored by the hue listener, so
        // the reset only clears the bars and labels.
        seekBarRest();
        switch (filterId) {
            case 0:
                configIndex = 0;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 1:
                configIndex = 32;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 2:
                configIndex = 3;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 3:
                configIndex = 79;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 4:
                configIndex = 20;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 5:
                configIndex = 27;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 6:
                configIndex = 13;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 7:
                configIndex = 23;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
            case 8:
                configIndex = 98;
                currentFilter = Filters.EFFECT_CONFIGS[configIndex];
                break;
        }
        // The config goes to whichever view is active. editStart later reads it back from that
        // view through getCurrentFilterConfig, not from currentFilter.
        if (isEditVideo) {
            glvideoview.setFilterWithConfig(currentFilter);
        } else {
            glimageview.setFilterWithConfig(currentFilter);
        }
    }

    /**
     * setProgress(0) calls edit_HueSeekbarChangeListener with progress 0, which returns at once,
     * so no adjustment is applied here. The adjust filter objects keep whatever state they had.
     */
    private void seekBarRest() {
        edit_seekbar01.setProgress(0);
        edit_seekbar02.setProgress(0);
        edit_seekbar03.setProgress(0);
        edit_seekbar04.setProgress(0);
        edit_text_liangdu.setText("0");
        edit_text_duibidu.setText("0");
        edit_text_sewen.setText("0");
        edit_text_baohedu.setText("0");
    }

    /**
     * 播放编辑的视频
     *
     * @param mEditsettingView 要播放的片段
     */
    private void openEditVideo(EditsettingView mEditsettingView) {
        // 初始化片段的时间
        reviewtotal_time.setText(FileResourceUtils.durationLongToString(mEditsettingView.getVideoTotalTime()));
        mEditsettingView.setEndTime(mEditsettingView.getEndTime());
        mEditsettingView.setStartTime(mEditsettingView.getStartTime());
        // The view is reset before the next file is loaded, so the new file replaces the previous
        // one on the same surface. preparedCallback starts it once it is prepared.
        glvideoview.reset();
        // The play bar is shown when a segment is opened, and its total-time label now holds that
        // segment's full duration.
        reviewvideo_bottom_layout.setVisibility(View.VISIBLE);
        // The same callbacks are reused, so preparedCallback points mediaPlayer at the player for
        // the new file and starts it.
        glvideoview.setVideoUri(mEditsettingView.getVideoPath(), preparedCallback, completionCallback);
    }

    /**
     * 关闭编辑视频
     *
     * @param mEditsettingView 要关闭编辑的片段
     */
    private void closeEditVideo(EditsettingView mEditsettingView) {
        // Accepts null and only clears the edit flag; playback itself keeps running.
        if (mEditsettingView != null) {
            mEditsettingView.setEdit(false);
        }
    }

    /**
     * 释放编辑变量
     */
    private void releaseEditSetting() {
        // Returns the screen to state 1 with no dot or panel. Each tab click calls this first, so
        // only the chosen tab's dot and panel end up visible.
        editpoint_01.setVisibility(View.INVISIBLE);
        editpoint_02.setVisibility(View.INVISIBLE);
        editpoint_03.setVisibility(View.INVISIBLE);
        editpoint_04.setVisibility(View.INVISIBLE);
        editpoint_05.setVisibility(View.INVISIBLE);
        editSettingState = 1;
        // Leaving or switching tabs also ends trimming of the current segment.
        if (currentEditsettingView != null && currentEditsettingView.getEdit()) {
            currentEditsettingView.setEdit(false);
        }
        edit_settingsheap.setVisibility(View.GONE);
        edit_settinghuelayout.setVisibility(View.GONE);
        editsettingfilter_recycrview.setVisibility(View.GONE);
        editsettingmusic_recycrview.setVisibility(View.GONE);
    }

    /**
     * 编辑保存
     */
    private void editStart() {
        // The player is stopped, not paused. A stopped MediaPlayer must be prepared again before
        // it can start, so the preview does not resume while saving.
        if (isEditVideo) {
            // 取消播放
            mediaPlayer.stop();
        }
        // 编辑环境变量
        EditVideoHelper mEditVideoHelper;
        // 编辑数据集合
        ArrayList<EditsettingView> editsettingViews = new ArrayList<EditsettingView>();
        // 编辑处理对象
        mEditVideoHelper = new EditVideoHelper(this);
        // 获取编辑数据
        int iCount = editsetting_rootview.getChildCount();
        // Segments are collected in child order, which is the order of the chosen files.
        for (int i = 0; i < iCount; i++) {
            editsettingViews.add((EditsettingView) editsetting_rootview.getChildAt(i));
        }
        if (isEditVideo) {
            // The helper receives the output name typed in ed_rename, the chosen music path and
            // the active view's current filter config.
            mEditVideoHelper.clipAndMergeVideo(editsettingViews, ed_rename.getText().toString(), currentMusic, glvideoview.getCurrentFilterConfig());
        } else {
            mEditVideoHelper.clipAndMergePic2Video(editsettingViews, ed_rename.getText().toString(), currentMusic, glimageview.getCurrentFilterConfig());
        }
        // Each callback routes its UI work through runOnUiThread, so the helper may report from
        // any thread.
        mEditVideoHelper.setOnEditSettingListener(new EditVideoHelper.OnEditSettingListener() {
            @Override
            public void onSuccess() {
                Log.e("123456", "onSuccess: editVideoHelper");
                EditSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditSettingActivity.this, "Editor succeeded!", Toast.LENGTH_SHORT).show();
                        // 结束选择页面和编辑页面
                        EditChoseActivity.editChoseActivity.finish();
                        // Success and failure both close this screen and the chooser held in
                        // EditChoseActivity's static field; only the toast text differs.
                        EditSettingActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFailure(final String failureMessage) {
                Log.e("123456", "onFailure: editVideoHelper = " + failureMessage);
                EditSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditSettingActivity.this, "Edit failure!", Toast.LENGTH_SHORT).show();
                        // 结束选择页面和编辑页面
                        EditChoseActivity.editChoseActivity.finish();
                        EditSettingActivity.this.finish();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                Log.e("123456", "onProgress: editVideoHelper = " + progress);
                EditSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress value is shown as an integer percent; for example, 42
                        // becomes "42%".
                        edit_progress.setText(progress + "%");
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated() {
        // Only the first file is shown when the surface is ready; other images are shown when
        // their segment is tapped.
        glimageview.setImageBitmap(BitmapFactory.decodeFile(editFiles.get(0)));
        glimageview.setFilterWithConfig("@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0");
        currentFilter = "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";
    }

    /**
     * 编辑状态判断及数据变量
     */
    private View.OnClickListener editSettingClick = new View.OnClickListener() {
        // Tabs map to states 1 to 5: clip, hue, filter and music each show their own panel, and
        // state 5 shows only its dot.
        @Override
        public void onClick(View v) {
            releaseEditSetting();
            switch (v.getId()) {
                case R.id.editsetting_01:
                    // 剪辑
                    editSettingState = 1;
                    editpoint_01.setVisibility(View.VISIBLE);
                    edit_settingsheap.setVisibility(View.VISIBLE);
                    break;
                case R.id.editsetting_02:
                    // 调色
                    editSettingState = 2;
                    editpoint_02.setVisibility(View.VISIBLE);
                    edit_settinghuelayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.editsetting_03:
                    // 滤镜
                    editSettingState = 3;
                    editpoint_03.setVisibility(View.VISIBLE);
                    editsettingfilter_recycrview.setVisibility(View.VISIBLE);
                    break;
                case R.id.editsetting_04:
                    // 音乐
                    editSettingState = 4;
                    editpoint_04.setVisibility(View.VISIBLE);
                    editsettingmusic_recycrview.setVisibility(View.VISIBLE);
                    break;
                case R.id.editsetting_05:
                    editSettingState = 5;
                    editpoint_05.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 调色栏事件监听器
     */
    SeekBar.OnSeekBarChangeListener edit_HueSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Bars act only in the hue state, and progress 0 is skipped, so seekBarRest and other
            // programmatic resets cause no filter work.
            if (editSettingState != 2 || progress == 0) {
                return;
            }
            // This converts progress to a fraction of the bar; for example, progress 50 on a bar
            // with max 100 gives 0.5.
            float value = (float) progress / (float) seekBar.getMax();
            switch (seekBar.getId()) {
                case R.id.edit_seekbar01:
                    edit_text_liangdu.setText(progress + "");
                    // The video filter object used by this call and the three below is created in
                    // onStartTrackingTouch, which a touch drag triggers before its progress
                    // updates.
                    if (isEditVideo) {
                        adjustVideoFilter.setBrightnessFilters(value);
                    } else {
                        adjustImageFilter1.setIntensity(glimageview, value, true);
                    }
                    break;
                case R.id.edit_seekbar02:
                    edit_text_duibidu.setText(progress + "");
                    if (isEditVideo) {
                        adjustVideoFilter.setContrastFilters(value);
                    } else {
                        adjustImageFilter2.setIntensity(glimageview, value, true);
                    }
                    break;
                // Bar 3, labelled sewen, sharpens in video mode, but in image mode it uses
                // adjustImageFilter3, which is created as a saturation filter. Bar 4 is the
                // reverse.
                case R.id.edit_seekbar03:
                    edit_text_sewen.setText(progress + "");
                    if (isEditVideo) {
                        adjustVideoFilter.setSharpenFilters(value);
                    } else {
                        adjustImageFilter3.setIntensity(glimageview, value, true);
                    }
                    break;
                case R.id.edit_seekbar04:
                    edit_text_baohedu.setText(progress + "");
                    if (isEditVideo) {
                        adjustVideoFilter.setSaturationFilters(value);
                    } else {
                        adjustImageFilter4.setIntensity(glimageview, value, true);
                    }
                    break;
            }
        }

        // Creates the adjust objects the first time a bar is touched: one shared video filter, or
        // one image filter per bar.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (isEditVideo) {
                if (adjustVideoFilter == null) {
                    adjustVideoFilter = new AdjustVideoFilter(glvideoview);
                }
                return;
            }
            switch (seekBar.getId()) {
                case R.id.edit_seekbar01:
                    if (adjustImageFilter1 == null) {
                        adjustImageFilter1 = new AdjustImageFilter(AdjustImageFilter.TYPE_Brightness);
                        // Moves the bar to the new filter's starting intensity; for example, 0.5 *
                        // 100 = 50. This fires onProgressChanged, which in the hue state with
                        // nonzero progress applies that intensity to glimageview straight away.
                        edit_seekbar01.setProgress((int) (adjustImageFilter1.slierIntensity * edit_seekbar01.getMax()));
                    }
                    break;
                case R.id.edit_seekbar02:
                    if (adjustImageFilter2 == null) {
                        adjustImageFilter2 = new AdjustImageFilter(AdjustImageFilter.TYPE_Contrast);
                        edit_seekbar02.setProgress((int) (adjustImageFilter2.slierIntensity * edit_seekbar02.getMax()));
                    }
                    break;
                case R.id.edit_seekbar03:
                    // 锐化转换为饱和度
                    if (adjustImageFilter3 == null) {
                        adjustImageFilter3 = new AdjustImageFilter(AdjustImageFilter.TYPE_Saturation);
                        edit_seekbar03.setProgress((int) (adjustImageFilter3.slierIntensity * edit_seekbar03.getMax()));
                    }
                    break;
                case R.id.edit_seekbar04:
                    // 饱和度转换为锐化
                    if (adjustImageFilter4 == null) {
                        adjustImageFilter4 = new AdjustImageFilter(AdjustImageFilter.TYPE_Sharpen);
                        edit_seekbar04.setProgress((int) (adjustImageFilter4.slierIntensity * edit_seekbar04.getMax()));
                    }
                    break;
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * 选中视频片段事件回调
     */
    private View.OnClickListener editsettingViewClick = new View.OnClickListener() {
        // In video mode, tapping a segment opens it for trimming and plays it. In image mode,
        // tapping shows that image in the preview.
        @Override
        public void onClick(View v) {
            EditsettingView tempEditsettingView = (EditsettingView) v;
            if (isEditVideo) {
                // In video mode, segment taps only work in the clip state (state 1).
                if (editSettingState != 1) {
                    return;
                }
                // 点击一个视频的编辑状态
                if (currentEditsettingView != tempEditsettingView) {
                    // 关闭之前选中的Edit
                    closeEditVideo(currentEditsettingView);
                    // A different segment was tapped: the old one leaves edit mode, and the new
                    // one enters it and is loaded into the player.
                    tempEditsettingView.setEdit(true);
                    // 开启当前的Edit
                    openEditVideo(tempEditsettingView);
                } else {
                    // The same segment was tapped again, which toggles it: editing stops while
                    // playback continues, or editing restarts and the file reloads.
                    if (currentEditsettingView.getEdit()) {
                        // 关闭之前选中的Edit
                        closeEditVideo(currentEditsettingView);
                    } else {
                        currentEditsettingView.setEdit(true);
                        // 开启当前的Edit
                        openEditVideo(tempEditsettingView);
                    }
                }
            } else {
                // 图片编辑
                glimageview.setImageBitmap(BitmapFactory.decodeFile(tempEditsettingView.getImagePath()));
            }
            // Both modes record the tapped view, so later trim events and the loop checks in
            // mHandler and completionCallback target it.
            currentEditsettingView = tempEditsettingView;
        }
    };

    /**
     * 剪辑状态事件监听器
     */
    EditsettingView.OnEditChangeListener editChangeListener = new EditsettingView.OnEditChangeListener() {
        // Trim events are applied to currentEditsettingView, not to the view that raised them, and
        // they require a prepared player.
        @Override
        public void onEditChangeStart(int startTime) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Seeking to the new start while paused lets the preview show the trim point.
            mediaPlayer.seekTo(startTime);
            currentEditsettingView.setStartTime(startTime);
        }

        @Override
        public void onEditChangeEnd(String videoPath, int endTime) {
            // The total-time label now shows the segment's end time, and playback resumes from the
            // start position sought earlier.
            currentEditsettingView.setEndTime(endTime);
            reviewtotal_time.setText(FileResourceUtils.durationLongToString(endTime));
            mediaPlayer.start();
        }
    };

    /**
     * 音乐点击事件
     */
    private EditSettingMusicAdapter.OnItemClickListener musicItemClickListener = new EditSettingMusicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String path, String name) {
            // Previews the track through MyApplication. onPause and any tap in the save dialog
            // stop it, and editStart uses currentMusic as the soundtrack.
            MyApplication.playMp3(path);
            currentMusic = path;
        }
    };

    /**
     * 滤镜点击事件
     */
    private EditSettingFilterAdapter.OnItemClickListener filterItemClickListener = new EditSettingFilterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            // The tag must hold the item's Integer position.
            setFilterForId((Integer) v.getTag());
        }
    };

    /**
     * 保存事件
     */
    private View.OnClickListener editSettingDoingClick = new View.OnClickListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View v) {
            // 没有选中片段时不弹出保存对话框
            if (editFiles.size() != 0) {
                // 保存
                save_layout.setVisibility(View.VISIBLE);
                // Returning true consumes touches that reach the overlay, so views beneath the
                // open dialog don't react to them.
                save_layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    };

    /**
     * 保存后布局事件监听器
     */
    private View.OnClickListener saveEditClickListener = new View.OnClickListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View v) {
            // The music preview stops whichever button was pressed.
            MyApplication.stopPlayMp3();
            switch (v.getId()) {
                case R.id.tv_yes:
                    Log.e("123456", "onClick: tv_yes");
                    doloading_layout.setVisibility(View.VISIBLE);
                    editStart();
                    break;
                case R.id.tv_no:
                    Log.e("123456", "onClick: tv_no");
                    break;
            }
            // The dialog closes in both branches. After Yes, the loading overlay takes its place.
            save_layout.setVisibility(View.GONE);
            // The loading overlay consumes touches so the screen can't be used while the helper is
            // working.
            doloading_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    };

    /**
     * 视频播放完回调
     */
    private VideoPlayerGLSurfaceView.PlayCompletionCallback completionCallback = new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
        @Override
        public void playComplete(MediaPlayer mp) {
            // When the file finishes, playback loops back to the current segment's start. Without
            // a current segment, start() replays from the beginning.
            if (currentEditsettingView != null) {
                mp.seekTo(currentEditsettingView.getStartTime());
            }
            mp.start();
        }

        @Override
        public boolean playFailed(MediaPlayer mp, int what, int extra) {
            // Returning true reports the error as handled to the video view.
            Log.e("123456", "playFailed: ");
            return true;
        }
    };

    /**
     * 视频准备完成回调
     */
    private VideoPlayerGLSurfaceView.PlayPreparedCallback preparedCallback = new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
        @Override
        public void playPrepared(MediaPlayer mp) {
            // Each newly prepared player replaces the reference, so the timer, mHandler and the
            // trim listener always act on the latest file.
            mediaPlayer = mp;
            mediaPlayer.start();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Only video mode needs GL and player resumption; image mode does nothing extra here.
        if (isEditVideo) {
            glvideoview.onResume();
            // Restarts a player that onPause paused; before preparation mediaPlayer is null and
            // nothing happens.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music preview stops in both modes whenever the screen leaves the foreground.
        MyApplication.stopPlayMp3();
        if (isEditVideo) {
            // The player is paused, not stopped, so onResume can start it again; the GL view
            // pauses with it.
            closeEditVideo(currentEditsettingView);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            glvideoview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the GL video view and cancels the timer before the base class finishes, so no
        // task keeps posting to mHandler afterwards.
        if (isEditVideo) {
            glvideoview.release();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        super.onDestroy();
    }
}
