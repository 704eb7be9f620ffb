/*
 * Shows one video item per path string, with an image loaded by Glide from the path, a play icon
 * and a duration label. Item sizes come from the screen dimensions in MyApplication. They are
 * computed once into three shared LayoutParams objects and applied when holders are created. On
 * each bind the duration is read through FileResourceUtils and formatted, and the background turns
 * red when the path is in the selection list from setClickItem, or light gray otherwise. Clicks
 * report the path and current adapter position to the listener, and removeItem edits the caller's
 * list, which is held by reference.
 */
package com.taltemex.videoedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltemex.R;
import com.taltemex.activity.MyApplication;
import com.taltemex.utils.FileResourceUtils;

import java.util.List;

public class EditChoseVideoAdapter extends RecyclerView.Adapter<EditChoseVideoAdapter.MyViewHolder>{

    private static final String TAG = "EditChoseVideoAdapter";
    private Context context;
    private List<String> files;//文件路径集合
    private List<String> clickItem;
    private OnItemClickListener mClickListener;
    /**
     * Shared by all holders: params sizes the item root, params1 the play icon and params2 the
     * duration text.
     */
    private RelativeLayout.LayoutParams params;
    private RelativeLayout.LayoutParams params1;
    private RelativeLayout.LayoutParams params2;

    public EditChoseVideoAdapter(Context context, List<String> files){
        this.context = context;
        this.files = files;
        createLayoutParams();
    }

    private void createLayoutParams() {
        // 调整根布局RelativeLayout的各项参数（按屏幕比例计算）
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same root sizing as EditChosePhotoAdapter: with a width of 1890 and a height of 1064
        // this gives height 245, side margins 15 and top margin 30.
        params.height = MyApplication.width * 245 / 1890;
        params.rightMargin = MyApplication.height * 15 / 1064;
        params.leftMargin = MyApplication.height * 15 / 1064;
        params.topMargin = MyApplication.width * 30 / 1890;

        params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // At that 1064 by 1890 size the play icon is 55 by 55, pinned to the parent's right edge
        // with a right margin of 20 and a top margin of 20.
        params1.width = MyApplication.height * 55 / 1064;
        params1.height = MyApplication.width * 55 / 1890;
        params1.topMargin = MyApplication.width * 20 / 1890;
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.rightMargin = MyApplication.height * 20 / 1064;

        params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The duration text is placed by margins only, with no alignment rule, so it is offset
        // from the parent's top left corner: 80 from the left and 20 from the top at the reference
        // size.
        params2.topMargin = MyApplication.width * 20 / 1890;
        params2.leftMargin = MyApplication.height * 80 / 1064;
    }

    @Override
    public EditChoseVideoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editchose, parent, false);
        view.setLayoutParams(params);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // Applied once per holder at creation, not on each bind, because these params are fixed
        // after the constructor.
        viewHolder.iv_play.setLayoutParams(params1);
        viewHolder.mText.setLayoutParams(params2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final EditChoseVideoAdapter.MyViewHolder holder, final int position) {

        Glide.with(context).load(files.get(position)).into(holder.image);

        // Both are made visible on every bind, so a recycled holder shows them whatever state it
        // was left in.
        holder.iv_play.setVisibility(View.VISIBLE);
        // The duration below is looked up for this path on every bind, including the full rebind
        // that setClickItem triggers, and is then turned into a string for the label.
        holder.mText.setVisibility(View.VISIBLE);
        //获取视频时长
        long duration = FileResourceUtils.getVideoDuration(context, files.get(position));
        //用字符串设置视频时长
        holder.mText.setText(FileResourceUtils.durationLongToString(duration));

        // The listener reads the holder's current adapter position, so removals made since this
        // bind are followed.
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.rootview, files.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });

        // A null or empty selection paints every item light gray; otherwise a path counts as
        // selected when contains finds an equal string.
        if (clickItem != null && clickItem.size() != 0) {
            if (clickItem.contains(files.get(position))) {
                holder.image.setBackgroundColor(Color.RED);
            } else {
                holder.image.setBackgroundColor(Color.LTGRAY);
            }
        } else {
            holder.image.setBackgroundColor(Color.LTGRAY);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Caches the four views of item_editchose; onCreateViewHolder replaces the icon and text
     * layout params right after construction.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rootview;
        TextView mText;
        ImageView image, iv_play;

        MyViewHolder(View itemView) {
            super(itemView);
            rootview=(RelativeLayout) itemView.findViewById(R.id.rootview);
            mText=(TextView) itemView.findViewById(R.id.video_time);
            image=(ImageView) itemView.findViewById(R.id.image);
            iv_play=(ImageView) itemView.findViewById(R.id.iv_play);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String file, int position);
    }

    /**
     * Returns false with the list unchanged when position is outside 0 to size-1, for example -1
     * or size. Otherwise it removes the path from the shared list and notifies only that row.
     */
    public boolean removeItem(int position) {
        boolean bln = false;
        if (position < files.size() && position >= 0) {
            files.remove(position);
            notifyItemRemoved(position);
            bln = true;
        }
        return bln;
    }

    /**
     * 设置选中的条目，选中的条目以红色背景显示
     * @param clickItems 选中的文件路径
     */
    public void setClickItem(List<String> clickItems) {
        // Stores the given list itself and rebinds every row, which also repeats the duration
        // lookup for each visible item.
        this.clickItem = clickItems;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(EditChoseVideoAdapter.OnItemClickListener listener) {
        this.mClickListener = listener;
    }
}
