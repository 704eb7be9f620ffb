/*
 * Builds the home screen: a ViewPager of eleven model pages with a matching row of eleven dot
 * indicators and a caption, a pop-out list of the same model names, and a start button.
 * onViewCreated finds the views, builds the pages, then sizes the layout as fractions of the
 * screen. Swiping pages or tapping a list row both move the pager, and onPageSelected keeps the
 * caption and lit dot in step. The start button either shows MainActivity's Wi-Fi popup or runs a
 * Timer-driven frame animation on mainStart, and both paths end in goTo, which picks the flight
 * screen to open. The click handler, the menu animations and the Timer share the frame and
 * isMenuOpen fields.
 */
package com.taltemex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joyhonest.jh_fly.Fly_PlayActivity;
import com.joyhonest.jh_ui.JH_App;
import com.taltemex.R;
import com.taltemex.activity.FlyContryActivity;
import com.taltemex.activity.FlyGPSActivity;
import com.taltemex.activity.MainActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.adapter.FlyListAdapter;
import com.taltemex.adapter.ViewPagerAdapter;
import com.taltemex.utils.WifiStateReceiver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class FirstFragment extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * point1 to point11 are the page dots, one per pager page in the same order; ic_start is the
     * start button and cuntentIc the menu toggle icon.
     */
    public ImageView point1, point2, point3, point4, point5, point6, point7, point8, point9, point10, point11, ic_start, cuntentIc;
    /**
     * Pages built in initViewPager, one per entry of pics, so list index i is pager page i.
     */
    private ArrayList<View> views;
    //图片资源id
    private final int[] pics = {
            R.drawable.x400, R.drawable.x300, R.drawable.x5uw_d, R.drawable.x25pro, R.drawable.x8pro,
            R.drawable.k7, R.drawable.z1, R.drawable.x22sw, R.drawable.z3, R.drawable.x50w, R.drawable.x60w};
    /**
     * Caption and menu-list names. Entry i must describe the same model as pics[i], because both
     * the pager position and the list row position index into this array.
     */
    private String[] datas = {"X400", "X300", "X5UW-D", "X25PRO/X25W", "X8PRO", "D1650WH", "Z1", "X22SW", "Z3", "X50W", "X60W"};
    public ViewPager viewpager;

    public TextView cuntentTv;
    public LinearLayout pointsLayout, teachLayout;
    private MainActivity activity;
    /**
     * Index of the page last reported by onPageSelected.
     */
    private int currentPosition;//当查看点的位置
    public ImageView mainStart;
    /**
     * The width used for horizontal sizes is read from MyApplication.height, and the height below
     * from MyApplication.width.
     */
    private int sceenWidth = MyApplication.height;
    private int sceenHeight = MyApplication.width;
    /**
     * Animation step for mainStart's image level. It is reset to 0 on each start tap and advanced
     * by the Timer in startGoto, which stops once it sees 11.
     */
    int frame = 0;
    public LinearLayout menuLayout;
    public ListView flyList;
    /**
     * True between openMenu and closeMenu; a start tap closes the menu first when this is set.
     */
    private boolean isMenuOpen;
    /**
     * Result of the most recent JH subnet check made in goTo.
     */
    private boolean isJH_wifi;
    /**
     * Only live during the start animation; kept in a field so both onDestroyView and the task
     * itself can cancel it.
     */
    private Timer startTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment01, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mainStart = (ImageView) view.findViewById(R.id.main_start);
        ic_start = (ImageView) view.findViewById(R.id.ic_start);
        point1 = (ImageView) view.findViewById(R.id.point1);
        point2 = (ImageView) view.findViewById(R.id.point2);
        point3 = (ImageView) view.findViewById(R.id.point3);
        point4 = (ImageView) view.findViewById(R.id.point4);
        point5 = (ImageView) view.findViewById(R.id.point5);
        point6 = (ImageView) view.findViewById(R.id.point6);
        point7 = (ImageView) view.findViewById(R.id.point7);
        point8 = (ImageView) view.findViewById(R.id.point8);
        point9 = (ImageView) view.findViewById(R.id.point9);
        point10 = (ImageView) view.findViewById(R.id.point10);
        point11 = (ImageView) view.findViewById(R.id.point11);
        pointsLayout = (LinearLayout) view.findViewById(R.id.points_layout);
        teachLayout = (LinearLayout) view.findViewById(R.id.teach_layout);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        cuntentTv = (TextView) view.findViewById(R.id.cuntent_tv);
        cuntentIc = (ImageView) view.findViewById(R.id.cuntent_ic);
        menuLayout = (LinearLayout) view.findViewById(R.id.menuLayout);
        flyList = (ListView) view.findViewById(R.id.fly_list);

        // MainActivity's static views (main_download, iv_connect, iv_connectdelect, popuplayout)
        // must already exist when this fragment's view is created; the download control is hidden
        // while this screen shows.
        activity = (MainActivity) getActivity();
        MainActivity.main_download.setVisibility(View.GONE);
        // Both steps need the views found above; initViewPager also lights the first dot.
        initViewPager();
        initViews();
        menuLayout.setOnClickListener(this);
        ic_start.setOnClickListener(this);

        JH_App.init(activity, null, null, null, null);

    }

    /**
     * Sizes views from the screen dimensions so the layout scales with the device. Example with
     * sceenWidth 1080 and sceenHeight 1920: pointsLayout is (int)(1080*0.259)=279 px wide,
     * (int)(1920*0.0127)=24 px tall and sits (int)(1920*0.256)=491 px above the bottom.
     */
    private void initViews() {
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.width = (int) (sceenWidth * 0.259);
        params2.height = (int) (sceenHeight * 0.0127);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.bottomMargin = (int) (sceenHeight * 0.256);
        pointsLayout.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // mainStart and ic_start get the same height and bottom margin and are both centred
        // horizontally; ic_start is narrower, 0.3 of the width against 0.85.
        params3.width = (int) (sceenWidth * 0.85);
        params3.height = (int) (sceenHeight * 0.0402);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.bottomMargin = (int) (sceenHeight * 0.0608);
        mainStart.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.width = (int) (sceenWidth * 0.3);
        params4.height = (int) (sceenHeight * 0.0402);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params4.bottomMargin = (int) (sceenHeight * 0.0608);
        ic_start.setLayoutParams(params4);


        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.width = (int) (sceenWidth * 0.1);
        params5.height = (int) (sceenHeight * 0.0529);
        params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params5.bottomMargin = (int) (sceenHeight * 0.0508);
        params5.leftMargin = (int) (sceenWidth * 0.1);
        teachLayout.setLayoutParams(params5);


        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.height = (int) (sceenHeight * 0.0375);
        params6.topMargin = (int) (sceenHeight * 0.043);
        params6.leftMargin = (int) (sceenWidth * 0.0507);
        menuLayout.setLayoutParams(params6);

        // The MATCH_PARENT values given to the constructor are replaced by the explicit width and
        // height set next.
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params7.width = (int) (sceenWidth * 0.25);
        params7.height = (int) (sceenHeight * 0.28);
        params7.topMargin = (int) (sceenHeight * 0.085);
        params7.leftMargin = (int) (sceenWidth * 0.05);
        flyList.setLayoutParams(params7);

        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Integer maths scaled from a 1920 reference, multiplying first to keep precision: with
        // sceenWidth 1080 the pager is 1080*1500/1920 = 843 px tall and starts 1080*600/1920 = 337
        // px down.
        params8.height = sceenWidth * 1500 / 1920;
        params8.topMargin = sceenWidth * 600 / 1920;
        viewpager.setLayoutParams(params8);

        // The list shows datas in order, so a tapped row's position is also a page index.
        FlyListAdapter flyListAdapter = new FlyListAdapter();
        flyListAdapter.setDatas(datas);
        flyList.setAdapter(flyListAdapter);
        flyList.setOnItemClickListener(this);

        // These popup buttons live in MainActivity, but their taps are handled by this fragment's
        // onClick.
        MainActivity.iv_connect.setOnClickListener(this);
        MainActivity.iv_connectdelect.setOnClickListener(this);


    }


    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        views = new ArrayList<View>();
        ImageView img;
        // Page 5 uses its own layout holding a k7_btn button instead of a picture, so pics[5] is
        // never shown.
        for (int i = 0; i < pics.length; i++) {
            View view;
            if (i == 5) {//k7单独处理
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.viewpage_k7view, null);
                ImageView k7_btn = (ImageView) view.findViewById(R.id.k7_btn);
                RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sizes scale by MyApplication.width/dWidth and height/dHeight from reference
                // values; if width equals dWidth, the page is exactly 100 px tall and the button
                // 80 px tall.
                il.height = MyApplication.width * 100 / MyApplication.dWidth;
                view.setLayoutParams(il);
                RelativeLayout.LayoutParams il1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                il1.width = MyApplication.height * 80 / MyApplication.dHeight;
                il1.height = MyApplication.width * 80 / MyApplication.dWidth;
                il1.leftMargin = MyApplication.height * 120 / MyApplication.dHeight;
                il1.bottomMargin = MyApplication.width * 140 / MyApplication.dWidth;
                il1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                k7_btn.setLayoutParams(il1);
                // Taps on this button reach the k7_btn case in onClick.
                k7_btn.setOnClickListener(this);
            } else {
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.viewpage_view, null);
                img = (ImageView) view.findViewById(R.id.pager);
                img.setImageResource(pics[i]);
            }
            views.add(view);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(adapter);

        viewpager.addOnPageChangeListener(this);
        // Selecting the page the pager already holds reports no selection, so the first dot is lit
        // here directly rather than through onPageSelected.
        viewpager.setCurrentItem(0);
        point1.setImageResource(R.drawable.ic_yuan_pre);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A start animation still running has no screen left to open.
        if (startTimer != null) {
            startTimer.cancel();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //当页面滑动时回调
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    //当页面被选中时回调
    @Override
    public void onPageSelected(int position) {
        // position runs from 0 to 10, matching the eleven pages, the eleven dots and the eleven
        // datas entries. Every dot is reset first, then only the selected one is lit.
        currentPosition = position;
        point1.setImageResource(R.drawable.ic_yuan_nor);
        point2.setImageResource(R.drawable.ic_yuan_nor);
        point3.setImageResource(R.drawable.ic_yuan_nor);
        point4.setImageResource(R.drawable.ic_yuan_nor);
        point5.setImageResource(R.drawable.ic_yuan_nor);
        point6.setImageResource(R.drawable.ic_yuan_nor);
        point7.setImageResource(R.drawable.ic_yuan_nor);
        point8.setImageResource(R.drawable.ic_yuan_nor);
        point9.setImageResource(R.drawable.ic_yuan_nor);
        point10.setImageResource(R.drawable.ic_yuan_nor);
        point11.setImageResource(R.drawable.ic_yuan_nor);
        cuntentTv.setText(datas[position]);
        switch (position) {
            case 0:
                point1.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 1:
                point2.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 2:
                point3.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 3:
                point4.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 4:
                point5.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 5:
                point6.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 6:
                point7.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 7:
                point8.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 8:
                point9.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 9:
                point10.setImageResource(R.drawable.ic_yuan_pre);
                break;
            case 10:
                point11.setImageResource(R.drawable.ic_yuan_pre);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caption is set here as well, because setCurrentItem reports a selection only when
        // the page actually changes, so tapping the row for the current page would otherwise skip
        // the caption update.
        cuntentTv.setText(datas[position]);
        viewpager.setCurrentItem(position);
        closeMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_start:

                // The menu is closed first, and frame is reset so that the animation restarts from
                // level 0.
                if (isMenuOpen) {
                    closeMenu();
                }
                frame = 0;

                // Only a network whose name starts with FPV_WIFI_ goes straight to the animation;
                // any other network shows MainActivity's popup, whose two buttons lead to the
                // system Wi-Fi picker or to goTo.
                boolean isFpv_wifi = WifiStateReceiver.getWifiName(getActivity()).startsWith("FPV_WIFI_");
                if (!isFpv_wifi) {
                    showPopupWindow();
                } else {
                    startGoto();
                }


                break;
            case R.id.menuLayout:
                // The list is made visible before either animation runs. Closing hides it again, so
                // it takes no taps once shrunk.
                flyList.setVisibility(View.VISIBLE);
                if (!isMenuOpen) {
                    // The toggle icon is changed only on this path.
                    cuntentIc.setImageResource(R.drawable.ic_mainmore_open);
                    openMenu();
                } else {
                    cuntentIc.setImageResource(R.drawable.ic_mainmore);
                    closeMenu();
                }

                break;
            case R.id.k7_btn:
                // Opens the fixed web address with a VIEW intent, leaving the choice of app to the
                // system.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://youtu.be/D1Rgw-oQ10Y");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.iv_connect:
                //点击连接WiFi
                startActivity(new Intent().setAction("android.net.wifi.PICK_WIFI_NETWORK"));
                // The popup is hidden as the Wi-Fi picker opens; this path does not call goTo.
                MainActivity.popuplayout.setVisibility(View.GONE);
                break;
            case R.id.iv_connectdelect:
                //点击使用当前网络
                MainActivity.popuplayout.setVisibility(View.GONE);
                // Keeps the current network and goes on directly, skipping the start animation.
                goTo();
                break;
        }
    }


    /**
     * Only shows the popup; its buttons were wired to onClick in initViews.
     */
    private void showPopupWindow() {
        MainActivity.popuplayout.setVisibility(View.VISIBLE);

    }

    /**
     * Blocks further taps so a second Timer cannot start. The button is re-enabled just before
     * goTo. onDestroyView cancels the Timer.
     */
    private void startGoto() {
        ic_start.setClickable(false);
        startTimer = new Timer();
        // The task runs on the Timer's own thread, so every view change below is posted to the UI
        // thread.
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks start after 20 ms and repeat every 60 ms, with frame reaching k on tick k.
                // Tick 11 shows level 11. Tick 12 sees frame == 11, cancels the timer and posts goTo
                // at about 680 ms.
                if (frame == 11) {
                    startTimer.cancel();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ic_start.setClickable(true);
                            goTo();
                        }
                    });
                }
                // This still runs on the final tick, making frame 12, so the posted runnable skips the
                // level update.
                frame++;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check reads frame when the runnable runs, which can be after the
                        // increment that posted it.
                        if (frame <= 11) {
                            // Over a full run this steps mainStart's drawable level through 1 to
                            // 11.
                            mainStart.setImageLevel(frame);
                        }

                    }
                });

            }
        }, 20, 60);
    }

    /**
     * The JH Wi-Fi check, made as goTo runs so a network joined after the view was created
     * counts, wins first. Otherwise MainActivity.isGps picks between the GPS screen and
     * the other flight screen.
     */
    public void goTo() {
        Log.e("123456", "goTo: " + MainActivity.FlyID);
        isJH_wifi = WifiStateReceiver.isOnJhSubnet(getActivity());
        if (isJH_wifi) {
            startActivity(new Intent(getActivity(), Fly_PlayActivity.class));
        } else if (MainActivity.isGps) {
            startActivity(new Intent(getActivity(), FlyGPSActivity.class));
        } else {
            startActivity(new Intent(getActivity(), FlyContryActivity.class));
        }
    }

    /**
     * Grows the list from its own top-left corner (pivot 0,0 relative to itself) while fading it
     * in over 300 ms. The caller makes the list visible first, and setFillAfter keeps the
     * full-size, opaque end state.
     */
    public void openMenu() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(300);
        alpha.setDuration(300);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alpha);
        set.setFillAfter(true);
        flyList.startAnimation(set);
        isMenuOpen = true;

    }

    /**
     * Reverses openMenu and hides the list, which is drawn until the shrink ends. Callers other
     * than the menuLayout click leave the cuntentIc icon unchanged.
     */
    public void closeMenu() {
        // Shrinks toward the same top-left pivot while fading out over 300 ms.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(300);
        alpha.setDuration(300);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alpha);
        // Not kept after the end: a kept animation would still let the hidden list take taps.
        set.setFillAfter(false);
        flyList.startAnimation(set);
        flyList.setVisibility(View.GONE);
        isMenuOpen = false;
    }


}
