/*
 * Shows music choices in a RecyclerView, one cell per entry of SYMAConstants.editSettingMusics.
 * Each cell takes its image and name from SYMAConstants.editSettingMusicImage and
 * editSettingMusicName at the same position, so those arrays must be at least as long. Cell sizes
 * come from MyApplication's screen values; they are computed once per adapter and shared by every
 * cell. One image at a time carries the editmusic_rectangel background. Binding marks the chosen
 * position, and a click moves the mark, records the position and gives the listener the view with
 * that position's music entry and name.
 */
package com.taltemex.videoedit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltemex.R;
import com.taltemex.activity.MyApplication;
import com.taltemex.videoedit.bean.Music;
import com.taltemex.videoedit.constant.SYMAConstants;

import java.util.ArrayList;

public class EditSettingMusicAdapter extends  RecyclerView.Adapter {

    private int[] editSettingMusicImage;
    private String[] editSettingMusicName;
    private OnItemClickListener mClickListener;
    private boolean isClicked;
    private int clickitem;
    private ImageView chose_view;
    private RelativeLayout.LayoutParams params;
    private RelativeLayout.LayoutParams params1;
    private LinearLayout.LayoutParams params2;
    private ArrayList<Music> musics;

    public EditSettingMusicAdapter(Context context,ArrayList<Music> musics) {
        createLayoutParams();
        this.musics = musics;
    }

    public EditSettingMusicAdapter(Context context,int[] editSettingMusicImage,
            String[] editSettingMusicName) {
        this.editSettingMusicImage = editSettingMusicImage;
        this.editSettingMusicName = editSettingMusicName;
        createLayoutParams();
    }

    /**
     * With a MyApplication.width of 1080, each cell is 1080*255/1890 = 145 tall with a top margin
     * of 22, and its image is 1080*185/1890 = 105 in that direction. Widths and side margins scale
     * by MyApplication.height / 1064.
     */
    private void createLayoutParams() {
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = MyApplication.width * 255 / 1890;
        params.topMargin= MyApplication.width * 40 / 1890;
        params.rightMargin = MyApplication.height * 20 / 1064;
        params.leftMargin = MyApplication.height * 20 / 1064;

        params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.width = MyApplication.height * 185 / 1064;
        params1.height = MyApplication.width * 185 / 1890;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // These are LinearLayout params, so the ic view must sit directly in a LinearLayout in
        // item_editmusic, because a parent reads its children's params as its own type.
        params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.width = MyApplication.height * 30 / 1064;
        params2.height = MyApplication.width * 40 / 1890;
        params2.rightMargin = MyApplication.height * 5 / 1064;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_editmusic, parent,false);
        // Every cell shares this one params object, which replaces the params set at inflation.
        view.setLayoutParams(params);
        EditMusicViewHolder viewHolder = new EditMusicViewHolder(view);
        viewHolder.image.setLayoutParams(params1);
        viewHolder.ic.setLayoutParams(params2);
        // Selected state lets a TextView run a marquee, if the layout gives the name that
        // ellipsize mode.
        viewHolder.mText.setSelected(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EditMusicViewHolder mHolder = (EditMusicViewHolder) holder;
        mHolder.image.setImageResource(SYMAConstants.editSettingMusicImage[position]);
        mHolder.mText.setText(SYMAConstants.editSettingMusicName[position]);
        // Keeps the position on the image, so code holding only the view can find which entry it
        // shows.
        mHolder.image.setTag(position);
        // The listener is rebuilt on every bind around the final position, so a recycled image
        // reports the position it now shows.
        mHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isClicked makes later binds highlight the clicked position instead of the
                // first item. The highlight moves from chose_view to the clicked view.
                isClicked=true;
                clickitem=position;
                chose_view.setBackgroundColor(0);
                v.setBackgroundResource(R.drawable.editmusic_rectangel);
                chose_view=(ImageView)(v);
                if (mClickListener != null) {
                    // Passes the music entry and its display name at the clicked position, read
                    // from the same static arrays the cell was bound from.
                    mClickListener.onItemClick(v,
                            SYMAConstants.editSettingMusics[position],
                            SYMAConstants.editSettingMusicName[position]
                    );
                }
            }

        });
        // The chosen position (0 before any click) is marked and recorded as chose_view so the
        // next click can clear it; any other item is cleared, as a recycled view may still carry
        // the mark.
        if (position == (isClicked ? clickitem : 0)) {
            mHolder.image.setBackgroundResource(R.drawable.editmusic_rectangel);
            chose_view=mHolder.image;
        } else {
            mHolder.image.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return SYMAConstants.editSettingMusics.length;
    }

    /**
     * Takes effect at the next bind without redrawing. With true the chosen position is clickitem,
     * which only a click sets here, and with false the first item is marked again.
     */
    public void setClick(boolean click){
        isClicked=click;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    class EditMusicViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ImageView image;
        ImageView ic;
        EditMusicViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.tv);
            image=(ImageView)itemView.findViewById(R.id.image);
            ic=(ImageView)itemView.findViewById(R.id.ic);
        }
    }

    // 编辑音乐的回调接口
    public interface OnItemClickListener {
        /**
         * edit_music is SYMAConstants.editSettingMusics at the clicked position, and
         * edit_music_name is the matching entry of editSettingMusicName.
         */
        void onItemClick(View view,String edit_music,String edit_music_name);
    }

}
