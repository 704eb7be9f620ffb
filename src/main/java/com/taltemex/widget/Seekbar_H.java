/*
 * Lays out a minus button, a value label and a plus button in a row; the vertical subclass puts
 * plus above and minus below. It keeps one integer step count. Each click moves the count one step
 * within 1..63 and rewrites the label as the offset from 32, while readers take the raw count from
 * getProgress.
 */
package com.taltemex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltemex.R;

/**
 * 横向微调条：左边减号键，中间数值，右边加号键。
 * The progress runs 1..63 with 32 as the centre, which the control frame code reads as the trim
 * (31 steps each way: at 0 or 64 that code would send the centre or b7's take-off bit); the text
 * shows the offset from the centre, so a fresh bar reads 0.
 */
public class Seekbar_H extends LinearLayout implements View.OnClickListener {

    /**
     * 微调范围 1..MAX - 1，中间值 MAX / 2
     */
    private static final int MAX = 64;

    /**
     * Starts at 32, which is shown as 0.
     */
    private int progress = MAX / 2;

    private final ImageView subImage;
    private final TextView valueText;
    private final ImageView addImage;

    public Seekbar_H(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * vertical: 纵向，加号键在上，减号键在下（Seekbar_V）
     */
    protected Seekbar_H(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);

        subImage = new ImageView(context);
        subImage.setImageResource(R.drawable.sel_seekbarsub);
        subImage.setOnClickListener(this);

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(2);
        // the dim start-up look; the flight screen's first touch turns the text white
        valueText.setTextColor(Color.GRAY);

        addImage = new ImageView(context);
        addImage.setImageResource(R.drawable.sel_seekbaradd);
        addImage.setOnClickListener(this);

        // Child order is the only difference between the two layouts: horizontal puts minus first,
        // vertical puts plus first.
        addView(vertical ? addImage : subImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(vertical ? subImage : addImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Writes the initial "0" before any click.
        showProgress();
    }

    @Override
    public void onClick(View v) {
        // 每按一次走一格，到两端为止
        if (v == subImage) {
            // The count is clamped at 1 and 63, so a press at either end still refreshes the label
            // but leaves the count unchanged; at 63, plus keeps 63, shown as 31.
            if (progress > 1) {
                progress--;
            }
        } else if (v == addImage) {
            if (progress < MAX - 1) {
                progress++;
            }
        }
        showProgress();
    }

    private void showProgress() {
        // Shows the offset from the centre: progress 29 shows -3, and progress 32 shows 0.
        valueText.setText(String.valueOf(progress - MAX / 2));
    }

    /**
     * Replaces only the image; the click handling stays on the same view.
     */
    public void setAddImage(int resId) {
        addImage.setImageResource(resId);
    }

    public void setSubImage(int resId) {
        subImage.setImageResource(resId);
    }

    /**
     * Lets the flight screen replace the dim start-up colour.
     */
    public void setTextCorlor(int color) {
        valueText.setTextColor(color);
    }

    /**
     * 当前微调值 1..63，32为中间
     */
    public int getProgress() {
        return progress;
    }
}
