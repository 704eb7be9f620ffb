/*
 * Shows the snapshot and record folders' files, newest first, in a grid. onCreate wires the grid
 * and the back button once, and onResume builds a new adapter from the folders each time the
 * screen shows. A tap on a video puts its path in MyVideoActivity's static field, then starts that
 * activity.
 */
package com.taltemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.taltemex.R;
import com.taltemex.adapter.MediaAdapter;

/**
 * 媒体文件: the flight screens' folder button opens this grid of the phone's photos and videos
 * (the Media page's grid); a tap on a video plays it, and the back button closes the screen.
 */
public class FilesActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView mediaGrid;
    private MediaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        mediaGrid = (GridView) findViewById(R.id.media_grid);
        ImageView filesBack = (ImageView) findViewById(R.id.files_back);
        mediaGrid.setOnItemClickListener(this);
        filesBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter = new MediaAdapter(this, MediaAdapter.getMediaFiles());
        mediaGrid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem reads the current adapter's list, so a tap always maps to what the grid shows; a
        // tap on a photo does nothing.
        String path = (String) adapter.getItem(position);
        if (MediaAdapter.isVideo(path)) {
            // Set before startActivity because MyVideoActivity reads path in its onCreate.
            MyVideoActivity.path = path;
            startActivity(new Intent(this, MyVideoActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.files_back) {
            finish();
        }
    }
}
