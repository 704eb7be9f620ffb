/*
 * A RecyclerView adapter over an array of drawable ids, with one image per item. Each bind
 * attaches a click handler that passes that bind's position to the listener set through
 * setOnItemClickListener, if there is one. The array is given once in the constructor, and the
 * item count is its length.
 */
package com.taltemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltemex.R;

/**
 * 飞行模式列表: one icon per fly mode; a tap reports the item's position to the listener.
 */
public class FlyModeAdapter extends RecyclerView.Adapter<FlyModeAdapter.FlyModeViewHolder> {
    private Context context;
    /**
     * Drawable resource ids in display order; no method here replaces the array.
     */
    private int[] flyModeImages;
    private OnItemClickListener mClickListener;

    public FlyModeAdapter(Context context, int[] flyModeImages) {
        this.context = context;
        this.flyModeImages = flyModeImages;
    }

    @Override
    public FlyModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_flymode, parent, false);
        return new FlyModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FlyModeViewHolder holder, final int position) {
        holder.image.setImageResource(flyModeImages[position]);
        // A new handler is attached on every bind and replaces the one from the holder's previous
        // position, so a recycled row reports the position it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mClickListener != null) {
                    mClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return flyModeImages.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    class FlyModeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        FlyModeViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_flymode);
        }
    }

    // 选择飞行模式的回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
