/*
 * Shows filter thumbnails and labels from two parallel arrays indexed by position. getItemCount
 * uses the image array, so the text array must be at least as long. One image at a time carries
 * the circle_filter background. Binding marks the chosen position, and a click moves the mark from
 * chose_view to the clicked image, records the position and passes the view to the listener.
 * setClickItem and setClick change the chosen position and mode without notifying the
 * RecyclerView, so the change shows only when items are bound again.
 */
package com.taltemex.videoedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltemex.R;
import com.taltemex.activity.MyApplication;

public class EditSettingFilterAdapter extends RecyclerView.Adapter {
    private int clickitem;
    private int[] editSettingFilterImages;
    private String[] editSettingFilterTexts;
    private Context context;
    private OnItemClickListener mClickListener;
    private boolean isClicked;
    private ImageView chose_view;
    private RelativeLayout.LayoutParams params;
    private RelativeLayout.LayoutParams params1;
    public EditSettingFilterAdapter(Context context,int[] editSettingFilterImage,
                                    String[] editSettingFilterText) {
        this.context=context;
        this.editSettingFilterImages=editSettingFilterImage;
        this.editSettingFilterTexts=editSettingFilterText;
        createLayoutParams();
    }

    /**
     * With a MyApplication.width of 1080, each item is 1080*200/1890 = 114 tall with a top margin
     * of 31, and its image is 1080*130/1890 = 74 in that direction. Left and right sizes scale by
     * MyApplication.height / 1064.
     */
    private void createLayoutParams() {
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = MyApplication.width * 200 / 1890;
        params.rightMargin = MyApplication.height * 30 / 1064;
        params.leftMargin = MyApplication.height * 30 / 1064;
        params.topMargin = MyApplication.width * 55 / 1890;

        params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.width = MyApplication.height * 130 / 1064;
        params1.height = MyApplication.width * 130 / 1890;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editfilter, parent,false);
        // Every item view shares this one params object, which replaces the params the inflater
        // gave it.
        view.setLayoutParams(params);
        EditFilterViewHolder viewHolder = new EditFilterViewHolder(view);
        viewHolder.image.setLayoutParams(params1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EditFilterViewHolder mHolder = (EditFilterViewHolder) holder;
        mHolder.image.setImageResource(editSettingFilterImages[position]);
        mHolder.mText.setText(editSettingFilterTexts[position]);
        // The tag carries the position to the listener, which receives only the clicked view.
        mHolder.image.setTag(position);
        // The listener is rebuilt on every bind around the final position, so a recycled image
        // reports the position it now shows.
        mHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once isClicked is set, binding highlights the clicked position instead of the
                // first item. The highlight moves by clearing chose_view and marking the clicked
                // view.
                isClicked=true;
                clickitem=position;
                chose_view.setBackgroundColor(0);
                v.setBackgroundResource(R.drawable.circle_filter);
                chose_view=(ImageView)(v);
                if (mClickListener != null) {
                    mClickListener.onItemClick(v);
                }
            }

        });
        // Binding the chosen position (0 before any click) marks that item and records it as
        // chose_view, which the next click clears; any other item is cleared, as a recycled view
        // may still carry the mark.
        if (position == (isClicked ? clickitem : 0)) {
            mHolder.image.setBackgroundResource(R.drawable.circle_filter);
            chose_view=mHolder.image;
        } else {
            mHolder.image.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return editSettingFilterImages.length;
    }

    /**
     * Takes effect on the next bind, and only after setClick(true), because binding ignores
     * clickitem while isClicked is false.
     */
    public  void setClickItem(int clickitem){
        this.clickitem=clickitem;
    }

    public void setClick(boolean click){
        isClicked=click;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    class EditFilterViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ImageView image;
        EditFilterViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.tv);
            image=(ImageView)itemView.findViewById(R.id.image);
        }
    }

    // 编辑滤镜的回调接口
    public interface OnItemClickListener {
        /**
         * view is the clicked image, and its tag holds the position as an Integer.
         */
        void onItemClick(View view);
    }

}
