/*
 * Shares MainActivity's top bar through that activity's static views. onViewCreated hides the
 * download button and points the select-all button, the delete button and the activity's back
 * listener at this page. onResume reloads the folders into a new MediaAdapter and leaves selection
 * mode. changeChoseItem keeps the adapter's mode, the bar's visible views and the activity's
 * interception flag in step. Every change to the selection ends with showSelNumber, so the shown
 * count matches the adapter.
 */
package com.taltemex.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taltemex.R;
import com.taltemex.activity.MainActivity;
import com.taltemex.activity.MyVideoActivity;
import com.taltemex.adapter.MediaAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体: the photos and videos of the snapshot and record folders, newest first. A long press
 * starts selection mode, which uses MainActivity's select-all, count and delete in the top bar;
 * Back leaves it. Outside it the top bar shows the edit button, and a tap on a video plays it.
 */
public class ThirdFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, MainActivity.FragmentBackListener {
    private GridView mediaGrid;
    private MediaAdapter adapter;
    /**
     * The host activity, cast once.
     */
    private MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment03, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mediaGrid = (GridView) view.findViewById(R.id.media_grid);
        activity = (MainActivity) getActivity();
        MainActivity.main_download.setVisibility(View.GONE);
        mediaGrid.setOnItemClickListener(this);
        mediaGrid.setOnItemLongClickListener(this);
        // These bar buttons are static and shared, so the page that wired them last receives their
        // clicks.
        MainActivity.icSelectall.setOnClickListener(this);
        MainActivity.mainDelect.setOnClickListener(this);
        activity.setBackListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folders are read again each time the page shows, so new photos and videos appear.
        adapter = new MediaAdapter(getActivity(), MediaAdapter.getMediaFiles());
        mediaGrid.setAdapter(adapter);
        // Runs after each new adapter, because the new adapter starts outside selection mode and
        // the bar must match it.
        changeChoseItem(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page is gone, so Back belongs to the activity again.
        activity.setInterception(false);
        // Clears the listener only when no other page has set its own since.
        if (activity.getBackListener() == this) {
            activity.setBackListener(null);
        }
    }

    /**
     * Switches selection mode and the top bar with it: the logo and edit button outside it,
     * select-all, "All", the count and delete inside it, where Back comes to this page.
     */
    private void changeChoseItem(boolean isChose) {
        adapter.setChose(isChose);
        activity.setInterception(isChose);
        int chose = isChose ? View.VISIBLE : View.GONE;
        int normal = isChose ? View.GONE : View.VISIBLE;
        activity.mianLogo.setVisibility(normal);
        MainActivity.iv_edit.setVisibility(normal);
        MainActivity.icSelectall.setVisibility(chose);
        MainActivity.tvAll.setVisibility(chose);
        MainActivity.tvSelNumber.setVisibility(chose);
        MainActivity.mainDelect.setVisibility(chose);
        // Called last, so after setChose has emptied the selection the count shows 0.
        showSelNumber();
    }

    private void showSelNumber() {
        MainActivity.tvSelNumber.setText(String.valueOf(adapter.getSelectFiles().size()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode, a tap only toggles the file and updates the count; it never plays a
        // video.
        if (adapter.isChose()) {
            adapter.toggle(position);
            showSelNumber();
            return;
        }
        String path = (String) adapter.getItem(position);
        if (MediaAdapter.isVideo(path)) {
            // MyVideoActivity plays the file its static path names.
            MyVideoActivity.path = path;
            startActivity(new Intent(getActivity(), MyVideoActivity.class));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no click follows it; a long press during
        // selection mode does nothing else.
        if (!adapter.isChose()) {
            // Order matters: changeChoseItem calls setChose, which empties the selection. The
            // pressed file is toggled after that, so the count reads 1.
            changeChoseItem(true);
            adapter.toggle(position);
            showSelNumber();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_selectall:
                // All chosen already: choose none; otherwise choose all.
                adapter.selectAll(adapter.getSelectFiles().size() != adapter.getCount());
                showSelNumber();
                break;
            case R.id.main_delect:
                // Delete with nothing chosen does nothing and stays in selection mode.
                if (adapter.getSelectFiles().size() != 0) {
                    delectFiles();
                    changeChoseItem(false);
                }
                break;
        }
    }

    /**
     * Deletes the chosen files; a video's .jpg picture goes with it.
     */
    private void delectFiles() {
        // Copied because remove changes the adapter's own selection list.
        List<String> selectFiles = new ArrayList<>(adapter.getSelectFiles());
        for (String path : selectFiles) {
            new File(path).delete();
            if (MediaAdapter.isVideo(path)) {
                // The .jpg beside a video is its thumbnail, so deleting "/dir/clip.mp4" also
                // deletes "/dir/clip.jpg".
                new File(path.substring(0, path.lastIndexOf(".")) + ".jpg").delete();
            }
        }
        // Drops the paths from the grid without reading the folders again.
        adapter.remove(selectFiles);
    }

    @Override
    public void onbackForward(int keyCode, KeyEvent event) {
        // MainActivity hands keys here only while selection mode is on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeChoseItem(false);
        }
    }
}
