/*
 * Shows picture tiles from an array of drawable resource ids, inflating item_website for each one
 * and reporting taps to a single optional listener with the tile's current adapter position.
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
 * 产品展示: one picture per product; a tap reports the tile's position.
 */
public class WebSiteRecyclerViewAdapter extends RecyclerView.Adapter<WebSiteRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private int[] pics;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public WebSiteRecyclerViewAdapter(Context context, int[] pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_website, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled, so the picture and the click listener are set again on every bind.
        holder.image.setImageResource(pics[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tile is tapped, so one set after binding
                // still gets the tap.
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than taken from the bind, so it
                    // follows items that moved since.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array shows no tiles.
        return pics == null ? 0 : pics.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_website);
        }
    }
}
