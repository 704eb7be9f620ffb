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
 * The progress runs 0..64 with 32 as the centre, which the control frame code reads as the trim;
 * the text shows the offset from the centre, so a fresh bar reads 0.
 */
public class Seekbar_H extends LinearLayout implements View.OnClickListener {

    /**
     * 微调范围 0..MAX，中间值 MAX / 2
     */
    private static final int MAX = 64;

    private int progress = MAX / 2;

    private final ImageView subImage;
    private final TextView valueText;
    private final ImageView addImage;

    public Seekbar_H(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        subImage = new ImageView(context);
        subImage.setImageResource(R.drawable.sel_seekbarsub);
        subImage.setOnClickListener(this);
        addView(subImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(2);
        valueText.setTextColor(Color.WHITE);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addImage = new ImageView(context);
        addImage.setImageResource(R.drawable.sel_seekbaradd);
        addImage.setOnClickListener(this);
        addView(addImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showProgress();
    }

    @Override
    public void onClick(View v) {
        // 每按一次走一格，到两端为止
        if (v == subImage) {
            if (progress > 0) {
                progress--;
            }
        } else if (v == addImage) {
            if (progress < MAX) {
                progress++;
            }
        }
        showProgress();
    }

    private void showProgress() {
        valueText.setText(String.valueOf(progress - MAX / 2));
    }

    public void setAddImage(int resId) {
        addImage.setImageResource(resId);
    }

    public void setSubImage(int resId) {
        subImage.setImageResource(resId);
    }

    public void setTextCorlor(int color) {
        valueText.setTextColor(color);
    }

    /**
     * 当前微调值 0..64，32为中间
     */
    public int getProgress() {
        return progress;
    }
}
