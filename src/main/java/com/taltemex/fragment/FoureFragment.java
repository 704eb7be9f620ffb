/*
 * Runs the help screen: four text items that each swap the menu for one help picture, and three
 * buttons that each play a bundled video in VideoPlayerActivity. onViewCreated finds the views,
 * wires the handlers and sizes them from the screen dimensions. MainActivity's shared back button
 * is taken over: while a help picture shows it restores the menu, otherwise it finishes the host
 * activity. Items 1, 3 and 4 show their picture in iv_help, item 2 in scroll_iv.
 */
package com.taltemex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltemex.R;
import com.taltemex.activity.MainActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.activity.VideoPlayerActivity;
import com.taltemex.widget.ZoomImageView;

/**
 * 使用帮助
 */
public class FoureFragment extends Fragment implements View.OnClickListener {
    private TextView help_item01, help_item02, help_item03, help_item04;
    private ImageView help_iv01, help_iv02, help_iv03, tvremark;
    /**
     * iv_help shows three of the help pictures; scroll_iv shows only the one for item 2.
     */
    private ZoomImageView iv_help;
    private ZoomImageView scroll_iv;
    private LinearLayout help_main, help_video;
    private MainActivity activity;
    /**
     * w is read from MyApplication.height and h from MyApplication.width, and the layout maths
     * below uses them as width and height.
     */
    private int w = MyApplication.height;
    private int h = MyApplication.width;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment04, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        help_item01 = (TextView) view.findViewById(R.id.help_item01);
        help_item02 = (TextView) view.findViewById(R.id.help_item02);
        help_item03 = (TextView) view.findViewById(R.id.help_item03);
        help_item04 = (TextView) view.findViewById(R.id.help_item04);
        help_main = (LinearLayout) view.findViewById(R.id.help_main);
        help_video = (LinearLayout) view.findViewById(R.id.help_video);
        iv_help = (ZoomImageView) view.findViewById(R.id.iv_help);
        scroll_iv = (ZoomImageView) view.findViewById(R.id.scroll_iv);
        tvremark = (ImageView) view.findViewById(R.id.tvremark);
        help_iv01 = (ImageView) view.findViewById(R.id.help_iv01);
        help_iv02 = (ImageView) view.findViewById(R.id.help_iv02);
        help_iv03 = (ImageView) view.findViewById(R.id.help_iv03);
        activity = (MainActivity) getActivity();
        // The download control is hidden while this screen shows.
        MainActivity.main_download.setVisibility(View.GONE);
        help_item01.setOnClickListener(this);
        help_item02.setOnClickListener(this);
        help_item03.setOnClickListener(this);
        help_item04.setOnClickListener(this);
        // The three video buttons share one listener; the fragment's own onClick serves only the
        // text items.
        help_iv01.setOnClickListener(onStartVideoListener);
        help_iv02.setOnClickListener(onStartVideoListener);
        help_iv03.setOnClickListener(onStartVideoListener);
        initview();
        iv_help.setPicZoomHeightWidth(2.0f, 1);
        scroll_iv.setPicZoomHeightWidth(2.0f, 1);
    }

    private void initview() {
        LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all four items, so they are sized alike; with w 1080 and
        // h 1920 each is (int)(1080*0.648)=699 px wide and (int)(1920*0.053125)=102 px tall.
        il.width = (int) (w * 0.648);
        il.height = (int) (h * 0.053125);
        il.topMargin = (int) (h * 0.026);
        il.leftMargin = (int) (w * 0.0972);
        help_item01.setLayoutParams(il);
        help_item02.setLayoutParams(il);
        help_item03.setLayoutParams(il);
        help_item04.setLayoutParams(il);

        LinearLayout.LayoutParams il1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        il1.width = (int) (w * 0.074);
        il1.height = (int) (h * 0.0531);
        il1.topMargin = (int) (h * 0.026);
        il1.rightMargin = (int) (w * 0.0982);
        help_iv01.setLayoutParams(il1);
        help_iv02.setLayoutParams(il1);
        help_iv03.setLayoutParams(il1);
        RelativeLayout.LayoutParams il2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer scaling from 1080 by 1920 reference sizes: with w 1080 and h 1920 the image is
        // 900 by 225 px, 500 px above the bottom.
        il2.width = w * 900 / 1080;
        il2.height = h * 225 / 1920;
        il2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        il2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        il2.bottomMargin = h * 500 / 1920;
        tvremark.setLayoutParams(il2);
        // Replaces any listener mainBack already had. help_main.isShown() tells the menu apart
        // from a picture view; isShown is also false if an ancestor is hidden.
        MainActivity.mainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!help_main.isShown()) {
                    tvremark.setVisibility(View.VISIBLE);
                    help_main.setVisibility(View.VISIBLE);
                    iv_help.setVisibility(View.GONE);
                    scroll_iv.setVisibility(View.GONE);
                    help_video.setVisibility(View.VISIBLE);
                } else {
                    activity.finish();
                }
            }
        });

    }

    /**
     * Maps each button id to a raw video resource; other ids do nothing.
     */
    private View.OnClickListener onStartVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //连接视频
                case R.id.help_iv01:
                    startVideo(R.raw.app_control);
                    break;
                //飞机操作视频
                case R.id.help_iv02:
                    startVideo(R.raw.fly_control);
                    break;
                //gps教学
                case R.id.help_iv03:
                    startVideo(R.raw.gps_teach);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Everything is hidden first so that only the zoom view chosen by the switch becomes
        // visible; the back button listener reverses this.
        tvremark.setVisibility(View.GONE);
        help_main.setVisibility(View.GONE);
        help_video.setVisibility(View.GONE);
        iv_help.setVisibility(View.GONE);
        scroll_iv.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.help_item01:
                iv_help.setVisibility(View.VISIBLE);
                iv_help.setImageResource(R.drawable.help_connect_ch);
                break;
            case R.id.help_item02:
                scroll_iv.setVisibility(View.VISIBLE);
                scroll_iv.setImageResource(R.drawable.help_flycontory);
                break;
            case R.id.help_item03:
                iv_help.setVisibility(View.VISIBLE);
                iv_help.setImageResource(R.drawable.help_gpsshuoming);
                break;
            case R.id.help_item04:
                iv_help.setVisibility(View.VISIBLE);
                iv_help.setImageResource(R.drawable.help_gpszhuyi);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands the raw resource id to VideoPlayerActivity under the extra key videoId.
     */
    private void startVideo(int id) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("videoId", id);
        startActivity(intent);
    }
}
