/*
 * Only passes vertical = true to Seekbar_H, which reverses the button order and centres the
 * children horizontally; stepping and display are inherited unchanged.
 */
package com.taltemex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖向微调条：上边加号键，中间数值，下边减号键。
 * The progress runs 1..63 with 32 as the centre, as on Seekbar_H; the text shows the offset from
 * the centre.
 */
public class Seekbar_V extends Seekbar_H {

    public Seekbar_V(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
