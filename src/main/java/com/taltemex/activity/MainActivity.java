/*
 * Runs the main screen: a top bar, a bottom tab bar and a container where five fragment pages are
 * swapped in. onCreate sizes the views in proportion to screen dimensions held by the application
 * class, shows a first-launch help overlay and requests permissions. onResume starts the Wi-Fi
 * link, whose parameter packets update the static GPS flag, and creates the storage folders. Tab
 * and button presses first call restItemState to hide every top-bar control, then switchFragment
 * to show the page and the controls it needs. A pending flight record is written to the database
 * when the link reports state 2 or the activity is destroyed.
 */
package com.taltemex.activity;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.PermissionUtil;
import com.taltemex.R;
import com.taltemex.fragment.FirstFragment;
import com.taltemex.fragment.FoureFragment;
import com.taltemex.fragment.SecendFragment;
import com.taltemex.fragment.SettingFragment;
import com.taltemex.fragment.ThirdFragment;
import com.taltemex.mode.UserDataBean;
import com.taltemex.utils.DBUtils;
import com.taltemex.utils.SPUtils;
import com.taltemex.videoedit.activity.EditMainActivity;
import com.taltemex.widget.BottomLayout;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, BottomLayout.ItemChangedListener, LogicWiFi.CallbackConnectStateListener {
    private BottomLayout bottomLayout;
    public ImageView mianLogo;
    private FragmentTransaction transaction;
    /**
     * sceenWidth is read from MyApplication.height and sceenHeight from MyApplication.width; every
     * proportional size in initViews is computed from these two values.
     */
    private int sceenWidth = MyApplication.height;
    private int sceenHeight = MyApplication.width;
    private ArrayList<Fragment> fragments;
    private RelativeLayout layout_top;
    public ImageView mianSetting;
    public TextView helpTv;
    public TextView settingTv;
    public static  ImageView mainBack;
    public static  ImageView iv_edit;
    public LogicWiFi logicWiFi;
    /**
     * Save gate read by saveFlyDatas and onDestroy, which only write a record while it is 1;
     * within this class it is only changed by initWifi, which sets it to 0.
     */
    public static int FlyID = 1;
    /**
     * Set by the parameter callback from one bit of matching packets; static, so it can be read
     * without a reference to this activity.
     */
    public static boolean isGps = false;
    /**
     * These static view fields are assigned in initViews and point at the views of the most
     * recently created MainActivity.
     */
    public static ImageView iv_connect;
    public static ImageView unconnect;
    public static ImageView iv_connectdelect;
    /**
     * Index of the last page opened by switchFragment cases 0 to 3; the settings case leaves it
     * unchanged, so the back button on settings can return to that page.
     */
    private int countFragmentId = 0;
    public static RelativeLayout popuplayout;
    /**
     * Read from the preference key "isFirst", which defaults to true, so the help overlay appears
     * until one of its two buttons stores false.
     */
    private boolean isFirst;
    private RelativeLayout help_tipslayout;
    /**
     * When true and a backListener is registered, onKeyDown hands key events to the listener
     * instead of the default activity handling.
     */
    private boolean isInterception = false;
    private FragmentBackListener backListener;
    // 设置Fragment的返回接口
    public interface FragmentBackListener {
        /**
         * Receives the raw key code and event from onKeyDown while interception is on.
         */
        void onbackForward(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setDefaultFragment and the overlay check, because both use
        // views it looks up. The default page added here is its own FirstFragment instance,
        // separate from fragments.get(0), which replaces it the first time page 0 is chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        fragments = getFragments();
        setDefaultFragment();
        PermissionUtil.getInstance().requestAll(this);
        // SPUtils.get returns an Object that is cast to boolean; passing true as the default makes
        // a fresh install count as the first launch.
        isFirst = (boolean) SPUtils.get(this, "isFirst", true);
        if (isFirst) {
            help_tipslayout.setVisibility(View.VISIBLE);
            // Swallow touches so the help overlay blocks the UI underneath
            help_tipslayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }
    /**
     * Called from onResume each time the camera permission check passes, so the parameter listener
     * is attached again after onPause has cleared it. It also resets FlyID to 0, which switches
     * off the flight-record saves.
     */
    private void initWifi() {
        logicWiFi=LogicWiFi.getInstance();
        logicWiFi.StartPlay(0, 0);
        logicWiFi.setCallbackConnectStateListener(this);
        logicWiFi.enableACThread(true);
        FlyID=0;
        logicWiFi.setCallbackParametersListener(new LogicWiFi.CallbackParametersListener() {
            @Override
            public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {
                // A null or empty batch is ignored and isGps keeps its previous value.
                if (RecvInFoArray == null || RecvInFoArray.length == 0) {
                    return;
                }
                for (int i = 0; i < RecvInFoArray.length; i++) {
                    // Each packet's Data must hold at least 7 bytes when its two header bytes
                    // match, because index 6 is read.
                    byte[] data = RecvInFoArray[i].Data;
                    //a6 8b
                    if (data[0] == (byte) 0xA6 && data[1] == (byte) 0x8B) {
                        // Masks to an unsigned byte, shifts right by 6 and keeps the lowest bit.
                        // For example, 0x40 gives 1 (GPS on), while 0xBF gives 0xBF>>6 = 2 and 2&1
                        // = 0 (GPS off).
                        int gpsBit = ((data[6] & 0xFF) >>6)&0x1;

                        // If several matching packets arrive in one batch, the last one decides
                        // isGps.
                        if (gpsBit==0) {
                            isGps = false;
                        }else{
                            isGps =true;
                        }
                    }
                }
                Log.e("123456", "CallbackParameters: FlyID="+FlyID );
            }
        });
    }
    private void setDefaultFragment() {
        // Uses add rather than replace because the container is still empty when onCreate runs.
        FragmentManager fm = getFragmentManager();
        transaction = fm.beginTransaction();
        transaction.add(R.id.layout_container, new FirstFragment());
        transaction.commit();

    }

    /**
     * Finds every view, then sets explicit sizes and margins. Fractional factors are truncated by
     * the int cast; for example, a sceenHeight of 1920 times 0.578 gives 1109.76, which becomes a
     * 1109 topMargin.
     */
    private void initViews() {
        bottomLayout = (BottomLayout) findViewById(R.id.bottomLayout);
        mianLogo = (ImageView) findViewById(R.id.mian_logo);
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        mianSetting = (ImageView) findViewById(R.id.mian_setting);
        helpTv = (TextView) findViewById(R.id.help_tv);
        settingTv = (TextView) findViewById(R.id.setting_tv);
        mainDelect=(ImageView)findViewById(R.id.main_delect);
        icSelectall=(ImageView)findViewById(R.id.ic_selectall);
        tvAll=(TextView)findViewById(R.id.tv_all);
        tvSelNumber=(TextView)findViewById(R.id.tv_sel_number);
        mainBack = (ImageView) findViewById(R.id.main_back);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        main_download=(ImageView)findViewById(R.id.main_download);
        popuplayout = (RelativeLayout) findViewById(R.id.popupview);
        iv_connect = (ImageView) findViewById(R.id.iv_connect);
        unconnect=(ImageView) findViewById(R.id.unconnect);
        iv_connectdelect = (ImageView)findViewById(R.id.iv_connectdelect);

        RelativeLayout.LayoutParams iv_connectlayoutParams= new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        iv_connectlayoutParams.width= (int)(sceenWidth*0.1955);
        iv_connectlayoutParams.height=(int)(sceenHeight*0.04);
        iv_connectlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iv_connectlayoutParams.topMargin= (int)(sceenHeight*0.578);
        iv_connect.setLayoutParams(iv_connectlayoutParams);

        RelativeLayout.LayoutParams iv_connectdelectlayoutParams= new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        iv_connectdelectlayoutParams.width=(int)(sceenWidth*0.037);
        iv_connectdelectlayoutParams.height=(int)(sceenHeight*0.02084);
        iv_connectdelectlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_connectdelectlayoutParams.topMargin=(int)(sceenHeight*0.368);
        iv_connectdelectlayoutParams.rightMargin=(int)(sceenWidth*0.145);
        iv_connectdelect.setLayoutParams(iv_connectdelectlayoutParams);

        RelativeLayout.LayoutParams unconnectlayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
        unconnectlayoutParams.width=(int)(sceenWidth*0.8);
        unconnectlayoutParams.height=(int)(sceenHeight*0.3);
        unconnectlayoutParams.topMargin=(int)(sceenHeight*0.355);
        unconnectlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        unconnect.setLayoutParams(unconnectlayoutParams);

        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        topParams.width = sceenWidth;
        topParams.height = (int)(sceenHeight * 0.0703);
        layout_top.setLayoutParams(topParams);

        // The overlay views are looked up here so their sizes can be set with the others and
        // onCreate can show the overlay afterwards.
        help_tipslayout = (RelativeLayout) findViewById(R.id.help_tipslayout);
        ImageView help_tipok =(ImageView)findViewById(R.id.help_tipok);
        ImageView help_tippass =(ImageView)findViewById(R.id.help_tippass);


        LinearLayout.LayoutParams bottomlayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        bottomlayoutParams.width = sceenWidth;
        bottomlayoutParams.height = (int)(sceenHeight * 0.0899);
        bottomLayout.setLayoutParams(bottomlayoutParams);

        bottomLayout.setItemChangedListener(this);
        RelativeLayout.LayoutParams mainLogoParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mainLogoParams.width = (int)(sceenWidth * 0.2778);
        mainLogoParams.height = (int)(sceenHeight * 0.0416);
        mainLogoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainLogoParams.leftMargin = (int)(sceenWidth * 0.0416);
        mianLogo.setLayoutParams(mainLogoParams);

        RelativeLayout.LayoutParams mainSettingParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Integer arithmetic multiplies before dividing, so a design size of 80 scales by
        // sceenWidth/dHeight without rounding to zero. With sceenWidth 720 and dHeight 1080,
        // 720*80/1080 = 53.
        mainSettingParams.width = sceenWidth * 80 / MyApplication.dHeight;
        mainSettingParams.height = sceenHeight * 80 / MyApplication.dWidth;
        mainSettingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainSettingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainSettingParams.rightMargin = sceenWidth * 75 / MyApplication.dHeight;
        mianSetting.setLayoutParams(mainSettingParams);

        RelativeLayout.LayoutParams tvHelpParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tvHelpParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvHelpParams.leftMargin = sceenWidth * 55 / MyApplication.dHeight;
        helpTv.setLayoutParams(tvHelpParams);
        // helpTv and settingTv share one LayoutParams object, so a change made to it through
        // either view affects both.
        settingTv.setLayoutParams(tvHelpParams);

        RelativeLayout.LayoutParams mainBackParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mainBackParams.width = sceenWidth * 70 / MyApplication.dHeight;
        mainBackParams.height = sceenHeight * 65 / MyApplication.dWidth;
        mainBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainBackParams.rightMargin = sceenWidth * 60 / MyApplication.dHeight;
        mainBack.setLayoutParams(mainBackParams);
        mainBack.setImageResource(R.drawable.sel_flyback);

        RelativeLayout.LayoutParams ivEditParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        ivEditParams.width = sceenWidth * 70 / MyApplication.dHeight;
        ivEditParams.height = sceenHeight *70 / MyApplication.dWidth;
        ivEditParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivEditParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivEditParams.rightMargin = sceenWidth * 60/ MyApplication.dHeight;
        iv_edit.setLayoutParams(ivEditParams);

        RelativeLayout.LayoutParams icSellectAllParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        icSellectAllParams.width = sceenWidth * 50 / MyApplication.dHeight;
        // The height is computed from sceenWidth, not sceenHeight, which keeps this icon square;
        // tvSelNumber below is sized the same way.
        icSellectAllParams.height = sceenWidth * 50 / MyApplication.dHeight;
        icSellectAllParams.addRule(RelativeLayout.CENTER_VERTICAL);
        icSellectAllParams.leftMargin = sceenWidth * 50 / MyApplication.dHeight;
        icSelectall.setLayoutParams(icSellectAllParams);

        RelativeLayout.LayoutParams tvAllParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tvAllParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvAllParams.leftMargin = sceenWidth * 145 / MyApplication.dHeight;
        tvAll.setLayoutParams(tvAllParams);

        RelativeLayout.LayoutParams tvSelNumberParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tvSelNumberParams.width = sceenWidth * 65 / MyApplication.dHeight;
        tvSelNumberParams.height = sceenWidth * 65 / MyApplication.dHeight;
        tvSelNumberParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvSelNumberParams.leftMargin = sceenWidth * 230 / MyApplication.dHeight;
        tvSelNumber.setLayoutParams(tvSelNumberParams);

        RelativeLayout.LayoutParams mainDelectParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mainDelectParams.width = sceenWidth * 55 / MyApplication.dHeight;
        mainDelectParams.height = sceenHeight * 60 / MyApplication.dWidth;
        mainDelectParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainDelectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainDelectParams.rightMargin = sceenWidth * 185 / MyApplication.dHeight;
        mainDelect.setLayoutParams(mainDelectParams);

        RelativeLayout.LayoutParams mainDownLoadParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // These sizes scale against a fixed 1080x1920 base instead of MyApplication.dHeight and
        // dWidth. With sceenWidth 720, the width is 720*70/1080 = 46.
        mainDownLoadParams.width = sceenWidth * 70 / 1080;
        mainDownLoadParams.height = sceenHeight * 60 / 1920;
        mainDownLoadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainDownLoadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainDownLoadParams.rightMargin = sceenWidth * 300 / 1080;
        main_download.setLayoutParams(mainDownLoadParams);



        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = sceenWidth * 380 / 1080;
        params.height = sceenHeight * 120 / 1920;
        // Both help buttons share this top offset, which is 1080/1920 of sceenHeight (1080 pixels
        // on a 1920-pixel height). One is placed from the left edge and one from the right.
        params.topMargin = sceenHeight * 1080 / 1920;
        params.leftMargin = sceenWidth * 150 / 1080;
        help_tipok.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.width = sceenWidth * 380 / 1080;
        params1.height = sceenHeight * 120 / 1920;
        params1.topMargin = sceenHeight * 1080 / 1920;
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.rightMargin = sceenWidth * 150 / 1080;
        help_tippass.setLayoutParams(params1);

        // Only the settings icon is wired here; mainBack gets its click listener in switchFragment
        // case 4.
        mianSetting.setOnClickListener(this);

        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditMainActivity.class));
            }
        });

        help_tipok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the top-bar controls, opens page index 3 and marks bottom item 4 (bar
                // positions are one higher than page indices). It then closes the overlay and
                // stores false so the overlay does not appear on the next launch.
                restItemState();
                switchFragment(3);
                bottomLayout.selectPostion(4);
                help_tipslayout.setVisibility(View.GONE);
                SPUtils.put(MainActivity.this, "isFirst", false);
            }
        });
        help_tippass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the overlay and stores false so the help is not offered again.
                help_tipslayout.setVisibility(View.GONE);
                SPUtils.put(MainActivity.this, "isFirst", false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every top-bar control is hidden first. If main_back is pressed while isSettingFragment
        // is false, no page switch follows and nothing is shown again.
        restItemState();
        switch (v.getId()) {
            case R.id.main_back:
                if (isSettingFragment) {
                    // Returns from settings to the page recorded in countFragmentId, which starts
                    // at 0.
                    switchFragment(countFragmentId);
                }
                break;
            case R.id.mian_setting:
                switchFragment(4);
                break;
        }
    }

    /**
     * True only between switchFragment(4) and the next switchFragment call, which clears it first.
     */
    private boolean isSettingFragment;

    /**
     * Replaces the container content with the list instance for index i and shows the top-bar
     * controls that page uses. Callers run restItemState first so that controls from the previous
     * page are hidden. An index outside 0 to 4 matches no case and commits an empty transaction.
     */
    private void switchFragment(int i) {
        isSettingFragment = false;
        FragmentManager fm = getFragmentManager();
        transaction = fm.beginTransaction();
        switch (i) {
            case 0:
                countFragmentId = 0;
                mianLogo.setVisibility(View.VISIBLE);
                mianSetting.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(0));
                break;
            case 1:
                countFragmentId = 1;
                mianLogo.setVisibility(View.VISIBLE);
                mianSetting.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(1));
                break;
            case 2:
                countFragmentId = 2;
                mianLogo.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(2));
                break;
            case 3:
                countFragmentId = 3;
                helpTv.setVisibility(View.VISIBLE);
                mainBack.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(3));
                break;
            case 4:
                // The back button's listener is set only when settings opens; onClick acts on it
                // only while isSettingFragment is true.
                mainBack.setOnClickListener(this);
                isSettingFragment = true;
                settingTv.setVisibility(View.VISIBLE);
                mainBack.setVisibility(View.VISIBLE);
                transaction.replace(R.id.layout_container, fragments.get(4));
                break;
        }
        transaction.commit();
    }

    /**
     * Resets the top bar to all hidden before switchFragment shows the controls for the new page;
     * main_download is not changed here.
     */
    private void restItemState() {
        mianLogo.setVisibility(View.GONE);
        mianSetting.setVisibility(View.GONE);
        icSelectall.setVisibility(View.GONE);
        tvAll.setVisibility(View.GONE);
        tvSelNumber.setVisibility(View.GONE);
        mainDelect.setVisibility(View.GONE);
        mainBack.setVisibility(View.GONE);
        helpTv.setVisibility(View.GONE);
        settingTv.setVisibility(View.GONE);
        iv_edit.setVisibility(View.GONE);
    }

    /**
     * 获取Fragment列表
     */
    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // 首页
        fragments.add(new FirstFragment());
        fragments.add(new SecendFragment());
        fragments.add(new ThirdFragment());
        fragments.add(new FoureFragment());
        fragments.add(new SettingFragment());
        return fragments;
    }

    public static ImageView icSelectall;
    public static ImageView mainDelect;
    public static ImageView main_download;
    public static TextView tvAll;
    public static TextView tvSelNumber;


    @Override
    public void onItemChangedListener(int postion) {
        restItemState();
        switchFragment(postion - 1);
    }


    @Override
    public void CallbackConnectState(int state) {

        if (state==2)
        {
            saveFlyDatas();
        }
    }

    /**
     * Writes the stored flight record only when FlyID is 1, a record exists and stopFlyTime is
     * non-zero. It then clears both times and the record, so a later call here or in onDestroy
     * does not insert it again.
     */
    private void saveFlyDatas() {
        if (FlyID==1){
            UserDataBean flyDateBean= MyApplication.getFlyDateBean();
            if (flyDateBean != null && MyApplication.stopFlyTime != 0) {
                DBUtils.newInstances().insert(flyDateBean);
                MyApplication.stopFlyTime = 0;
                MyApplication.startFlyTime = 0;
                MyApplication.setFlyDateBean(null);
            }
        }
    }


    /**
     * Returns null until a fragment registers a listener through setBackListener.
     */
    public  FragmentBackListener getBackListener() {
        return backListener;
    }

    //注册Fragment监听

    public  void setBackListener(
            FragmentBackListener backListener) {
        this.backListener = backListener;
    }

    public boolean isInterception() {
        return isInterception;
    }

    // 是否回调监听,true为回调,false为不回调
    public void setInterception(boolean isInterception) {
        this.isInterception = isInterception;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a key is forwarded to the fragment listener, super.onKeyDown is not called and
        // false is returned for that key.
        boolean super_return = false;
        if (isInterception() && backListener != null) {
            backListener.onbackForward(keyCode, event);
        } else {
            super_return = super.onKeyDown(keyCode, event);
        }
        return super_return;
    }

    @Override
    protected void onResume() {
        // Checks run on every resume. If the audio check returns false, a toast says recording
        // permission is missing and the request is made again. Wi-Fi starts only when the camera
        // check passes, and folders are created only when the storage check passes.
        super.onResume();
        if(!PermissionUtil.getInstance().requestAudio(this)) {
            Toast.makeText(this, "没有录音权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.getInstance().requestAudio(this);
        }
        if (PermissionUtil.getInstance().requestCamera(this)){
            initWifi();
        }
        if (PermissionUtil.getInstance().requestSD(this)){
            creatFiles();
        }
    }

    @Override
    protected void onPause() {
        // Detaching the parameter listener stops isGps from updating while the activity is paused;
        // initWifi in onResume attaches it again.
        super.onPause();
        if (logicWiFi!=null) {
            logicWiFi.setCallbackParametersListener(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before a pending flight record is saved and before super.onDestroy, and
        // drops the connect-state listener so the link keeps no reference to this activity.
        if (logicWiFi!=null) {
            logicWiFi.StopPlay();
            logicWiFi.setCallbackConnectStateListener(null);
        }
        // Same save rule as saveFlyDatas: a pending record with a non-zero stop time is inserted
        // once, then the times and record are cleared.
        if (FlyID==1){
            UserDataBean flyDateBean= MyApplication.getFlyDateBean();
            if (flyDateBean != null && MyApplication.stopFlyTime != 0) {
                DBUtils.newInstances().insert(flyDateBean);
                MyApplication.stopFlyTime = 0;
                MyApplication.startFlyTime = 0;
                MyApplication.setFlyDateBean(null);
            }
        }
        super.onDestroy();
        // After teardown, asks the system to kill background processes for this app's own package.
        ActivityManager manager=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(this.getPackageName());
    }
    /**
     * Creates the snapshot, record, two download and edit folders when each one is missing. mkdirs
     * also creates any missing parent folders, and its boolean result is not checked.
     */
    private void creatFiles(){
        File photofolder = new File(FileManage.get_snapshot_path());
        File videofolder = new File(FileManage.get_record_path());
        File sdDownloadPhotofolder = new File(Environment.getExternalStorageDirectory(), "SYMA fly/SYMA fly download_P/");
        File sdDownloadVideofolder = new File(Environment.getExternalStorageDirectory(), "SYMA fly/SYMA fly download_V/");
        File edit_path=new File(FileManage.EDIT_PATH);

        if (!photofolder.exists()) {//如果文件夹不存在
            photofolder.mkdirs();//创建文件夹
        }
        if (!videofolder.exists()) {//如果文件夹不存在
            videofolder.mkdirs();//创建文件夹
        }
        if (!sdDownloadPhotofolder.exists()){
            sdDownloadPhotofolder.mkdirs();
        }
        if (!sdDownloadVideofolder.exists()){
            sdDownloadVideofolder.mkdirs();
        }

        if (!edit_path.exists()){
            edit_path.mkdirs();
        }
    }
}
