/*
 * Builds one card of a scrolling strip: a thumbnail loaded with Glide, a delete button and an
 * optional link icon, sized from MyApplication dimensions. All setup runs in the constructor
 * through setLayout, where isChoseVideo selects a larger card and a different delete-button
 * offset. A tap on the delete button hands the card and its file path to the
 * OnScrollCardDelClickListener if one is set.
 */
package com.taltemex.videoedit.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.taltemex.R;
import com.taltemex.activity.MyApplication;

public class ScrollCardView extends RelativeLayout {


    private Context context;
    private boolean isshowlink;
    private String filesPath;
    private OnScrollCardDelClickListener mClickListener;
    private boolean isChoseVideo;

    /**
     * @param showlink     是否显示链接
     */
    public ScrollCardView(Context context, boolean isChoseVideo, boolean showlink, String filespath) {
        this(context, null, isChoseVideo, showlink, filespath);
    }

    public ScrollCardView(Context context, AttributeSet attr, boolean isChoseVideo, boolean showlink, String filespath) {
        super(context, attr);
        this.context = context;
        isshowlink = showlink;
        filesPath = filespath;
        this.isChoseVideo = isChoseVideo;
        // This view is the root, so inflate returns the card itself, and setLayout finds its
        // children through it.
        View view = View.inflate(context, R.layout.scrollcard_layout, this);
        setLayout(view);
    }

    /**
     * Reads filesPath, isChoseVideo and isshowlink, so it must run after the constructor has
     * stored them.
     */
    public void setLayout(View view) {
        ImageView sc_image = view.findViewById(R.id.sc_image);
        CardView card = view.findViewById(R.id.card);
        ImageView edit_del = view.findViewById(R.id.edit_del);
        ImageView edit_link = view.findViewById(R.id.edit_link);
        // The loading drawable shows while the file loads and stays if loading fails.
        Glide.with(context)
                .load(filesPath)
                .placeholder(R.drawable.edit_loading)
                .error(R.drawable.edit_loading)
                .into(sc_image);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Example with MyApplication.height 1064 and width 1890: a chosen-video card is 400 by 180
        // pixels, any other card 240 by 160.
        if (isChoseVideo) {
            params.width = MyApplication.height * 400 / 1064;
            params.height = MyApplication.width * 180 / 1890;
        } else {
            params.width = MyApplication.height * 240 / 1064;
            params.height = MyApplication.width * 160 / 1890;
        }
        params.leftMargin = MyApplication.height * 25 / 1064;
        params.rightMargin = MyApplication.height * 25 / 1064;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        card.setLayoutParams(params);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = MyApplication.height * 50 / 1064;
        params.height = MyApplication.width * 50 / 1890;
        // The delete button's top offset follows the card height: 80 pixels for the taller
        // chosen-video card, 100 otherwise, at width 1890.
        if (isChoseVideo) {
            params.topMargin = MyApplication.width * 80 / 1890;
        } else {
            params.topMargin = MyApplication.width * 100 / 1890;
        }
        params.rightMargin = MyApplication.height * 25 / 1064;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        edit_del.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = MyApplication.height * 80 / 1064;
        params1.height = MyApplication.width * 60 / 1890;
        params1.gravity = Gravity.CENTER_VERTICAL;
        edit_link.setLayoutParams(params1);
        // INVISIBLE rather than GONE keeps the icon's space, so cards line up whether or not the
        // link shows.
        if (isshowlink)
            edit_link.setVisibility(VISIBLE);
        else
            edit_link.setVisibility(INVISIBLE);
        // The listener is read when the click happens, so it may be set after construction.
        edit_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickListener) {
                    // view is the inflated root, i.e. this card, so the listener receives the card
                    // itself along with its path.
                    mClickListener.onScrollCardDel(view, ScrollCardView.this.filesPath);
                }
            }
        });
    }


    public interface OnScrollCardDelClickListener {

        void onScrollCardDel(View view, String filePath);

    }

    public void setScrollCardDelClickListener(OnScrollCardDelClickListener listener) {
        // One listener is held; a later call replaces the earlier one.
        mClickListener = listener;
    }
}
