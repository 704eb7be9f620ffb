/*
 * Builds a row of four equal-width text tabs and keeps exactly one of them highlighted. Each tab's
 * tag holds its 1-based position. A tap reads that tag, recolours every tab through selectPostion,
 * then passes the position to the one registered listener. Selecting a tab from code uses
 * selectPostion alone and does not notify the listener.
 */
package com.taltemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部导航栏: four tabs at positions 1..4 (Home, Showcase, Media, Help). A tap highlights the tab
 * and hands its position to the ItemChangedListener; selectPostion only moves the highlight.
 */
public class BottomLayout extends LinearLayout implements View.OnClickListener {
    private static final String[] TITLES = {"Home", "Showcase", "Media", "Help"};
    private static final int COLOR_NOR = 0xFF9E9E9E;
    private static final int COLOR_SEL = 0xFFFFFFFF;
    /**
     * Parallel to TITLES: items[i] is the tab at position i + 1.
     */
    private final TextView[] items = new TextView[TITLES.length];
    /**
     * There is at most one listener, and a later set replaces it; until one is set, taps only move
     * the highlight.
     */
    private ItemChangedListener itemChangedListener;

    public interface ItemChangedListener {
        /**
         * @param postion the tapped tab, 1..4
         */
        void onItemChangedListener(int postion);
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            TextView item = new TextView(context);
            item.setText(TITLES[i]);
            item.setGravity(Gravity.CENTER);
            // 位置从1开始
            item.setTag(i + 1);
            item.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row evenly among the four tabs, whatever the
            // length of their text.
            addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items[i] = item;
        }
        // The app opens on Home.
        selectPostion(1);
    }

    public void setItemChangedListener(ItemChangedListener itemChangedListener) {
        this.itemChangedListener = itemChangedListener;
    }

    /**
     * Highlights the tab at position (1..4) without telling the listener.
     */
    public void selectPostion(int position) {
        for (int i = 0; i < items.length; i++) {
            // A position outside 1..4 matches no tab, so every tab is shown unselected; for
            // example, selectPostion(0) dims all four.
            boolean selected = i + 1 == position;
            items[i].setSelected(selected);
            items[i].setTextColor(selected ? COLOR_SEL : COLOR_NOR);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is reported, the current tab's too, so a tab also leaves the settings page.
        int position = (Integer) v.getTag();
        // The highlight is applied before the listener is called, so the listener already sees the
        // new tab selected.
        selectPostion(position);
        if (itemChangedListener != null) {
            itemChangedListener.onItemChangedListener(position);
        }
    }
}
