/*
 * getMediaFiles gathers photo and video paths from FileResourceUtils and sorts them by
 * modification time. The adapter loads each thumbnail with Glide and shows a play mark on .mp4
 * files. Selection is a flag plus a list of chosen paths: setChose, toggle and selectAll change it
 * and redraw, and getView draws the marks from it. remove drops deleted paths from both lists; the
 * files list is the caller's own and is changed in place.
 */
package com.taltemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltemex.R;
import com.taltemex.utils.FileResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of the phone's photos and videos, shared by the Media page and FilesActivity: a thumbnail
 * per file, a play mark on videos, and in selection mode a mark telling whether the file is chosen.
 */
public class MediaAdapter extends BaseAdapter {
    private Context context;
    private List<String> files;
    private boolean isChose;
    /**
     * Chosen paths are held by value, not by position, so each choice stays with its file when
     * remove shifts the list.
     */
    private ArrayList<String> selectFiles = new ArrayList<>();

    public MediaAdapter(Context context, List<String> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * The snapshot folder's photos and the record folder's videos in one list, newest first.
     */
    public static List<String> getMediaFiles() {
        List<String> files = new ArrayList<>();
        files.addAll(FileResourceUtils.getPhone_Photos());
        files.addAll(FileResourceUtils.getPhone_Videos());
        // The larger lastModified comes first: o1 at 100 and o2 at 200 returns 1, so o2 sorts
        // before o1. A missing file reads 0 and sorts last.
        Collections.sort(files, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                long t1 = new File(o1).lastModified();
                long t2 = new File(o2).lastModified();
                return t2 > t1 ? 1 : (t2 == t1 ? 0 : -1);
            }
        });
        return files;
    }

    public static boolean isVideo(String path) {
        // Only the exact extension decides: "a.mp4" is a video, while "a.MP4" and "a.mov" are not.
        return path.endsWith(".mp4");
    }

    /**
     * A video's picture is the .jpg the flight screens write beside it under the same time name;
     * without one the video itself is handed to Glide.
     */
    public static String getThumbnail(String path) {
        if (isVideo(path)) {
            // Swaps the extension, so "/dir/clip.mp4" looks for "/dir/clip.jpg".
            File thum = new File(path.substring(0, path.lastIndexOf(".")) + ".jpg");
            if (thum.exists()) {
                return thum.getAbsolutePath();
            }
        }
        return path;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = files.get(position);
        // Glide gets a File, either the .jpg beside a video or the media file itself, and crops it
        // to fill the cell.
        Glide.with(context)
                .load(new File(getThumbnail(path)))
                .centerCrop()
                .into(holder.image);
        holder.iv_play.setVisibility(isVideo(path) ? View.VISIBLE : View.GONE);
        if (isChose) {
            holder.iv_selector.setVisibility(View.VISIBLE);
            holder.iv_selector.setImageResource(selectFiles.contains(path) ? R.drawable.selecticon : R.drawable.circle);
        } else {
            holder.iv_selector.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean isChose() {
        return isChose;
    }

    /**
     * Turns selection mode on or off; either way the selection starts empty.
     */
    public void setChose(boolean isChose) {
        this.isChose = isChose;
        selectFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Chooses the file at position, or lets it go when it is already chosen.
     */
    public void toggle(int position) {
        String path = files.get(position);
        if (selectFiles.contains(path)) {
            selectFiles.remove(path);
        } else {
            selectFiles.add(path);
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses every file (all true) or none (all false).
     */
    public void selectAll(boolean all) {
        selectFiles.clear();
        if (all) {
            // Adds every path, so a later toggle on any of them removes it again.
            selectFiles.addAll(files);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so toggle, selectAll and remove change what the caller
     * holds.
     */
    public List<String> getSelectFiles() {
        return selectFiles;
    }

    /**
     * Matches paths by value, ignores paths that are not in the list, and redraws the grid without
     * the removed ones.
     */
    public void remove(List<String> paths) {
        files.removeAll(paths);
        selectFiles.removeAll(paths);
        notifyDataSetChanged();
    }

    /**
     * Holds a cell's thumbnail, play mark and selection mark, found once when the cell is
     * inflated.
     */
    public static class ViewHolder {
        public ImageView image;
        public ImageView iv_play;
        public ImageView iv_selector;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_selector = (ImageView) view.findViewById(R.id.iv_selector);
        }
    }
}
