/*
 * Shows one image item per path string in the list it is given, with each image loaded by Glide.
 * Items whose path is in the selection list from setClickItem get a red background, and all others
 * get light gray. Clicks go to the registered listener with the path and the holder's current
 * adapter position. The path list is kept by reference, so removeItem also shrinks the caller's
 * list.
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

import java.util.List;

public class EditChosePhotoAdapter extends RecyclerView.Adapter<EditChosePhotoAdapter.MyViewHolder>{

    private static final String TAG = "EditChosePhotoAdapter";
    /**
     * One LayoutParams object, built once in the constructor and shared by every item root view.
     */
    private RelativeLayout.LayoutParams params;
    private Context context;
    private List<String> datas;
    private List<String> clickItem;
    private OnItemClickListener mClickListener;

    public EditChosePhotoAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
        createLayoutParams();
    }

    private void createLayoutParams() {
        // 调整根布局RelativeLayout的各项参数（按屏幕比例计算）
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Height and top margin scale with MyApplication.width, side margins with
        // MyApplication.height. For example, a width of 1080 gives a height of 1080*245/1890 =
        // 140, and a height of 1920 gives margins of 1920*15/1064 = 27 after integer division.
        params.height = MyApplication.width * 245 / 1890;
        params.rightMargin = MyApplication.height * 15 / 1064;
        params.leftMargin = MyApplication.height * 15 / 1064;
        params.topMargin = MyApplication.width * 30 / 1890;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editchose, parent, false);
        view.setLayoutParams(params);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The same drawable serves as the placeholder while loading and as the error image if the
        // load fails.
        Glide.with(context).load(datas.get(position)).placeholder(R.drawable.edit_loading).error(R.drawable.edit_loading).into(holder.image);

        // The listener is rebuilt on each bind and reports the holder's current adapter position,
        // which follows removals made since that bind.
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.rootview, datas.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });

        // A null or empty selection paints every item light gray; otherwise membership is tested
        // with contains, which compares the path strings by equality.
        if (clickItem != null && clickItem.size() != 0) {
            if (clickItem.contains(datas.get(position))) {
                holder.image.setBackgroundColor(Color.RED);
            } else {
                holder.image.setBackgroundColor(Color.LTGRAY);
            }
        } else {
            holder.image.setBackgroundColor(Color.LTGRAY);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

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
     * Returns false and leaves the list untouched when position is outside 0 to size-1, for
     * example position 3 with 3 items. Otherwise it removes the path and notifies only that row.
     */
    public boolean removeItem(int position) {
        boolean bln = false;
        if (position < datas.size() && position >= 0) {
            datas.remove(position);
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
        // Stores the given list itself and rebinds every row, so each background is worked out
        // again.
        this.clickItem = clickItems;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(EditChosePhotoAdapter.OnItemClickListener listener) {
        this.mClickListener = listener;
    }
}
