/*
 * Reuses all of MyTarckView's tracking and redirects only its two hooks. The ball image comes from
 * FlyContry2Activity, and the speed comes from a static field shared by every instance.
 */
package com.taltemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltemex.activity.FlyContry2Activity;

/**
 * 第二个飞行界面的轨迹飞行，同 MyTarckView。
 * The ball is FlyContry2Activity's trackball image, and the speed is the static Translate_Time
 * that screen sets.
 */
public class MyTarckView1 extends MyTarckView {

    /**
     * 小球每帧移动的像素，即轨迹速度
     */
    public static int Translate_Time = 3;

    public MyTarckView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView trackBall() {
        return FlyContry2Activity.trackball;
    }

    @Override
    protected int translateTime() {
        return Translate_Time;
    }
}
