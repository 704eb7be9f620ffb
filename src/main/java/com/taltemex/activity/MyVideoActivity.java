/*
 * onCreate reads the static path once, hands it to the VideoView and starts playing at once.
 * onDestroy stops playback, so the player is released when the screen closes.
 */
package com.taltemex.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taltemex.R;

/**
 * Plays one video file full screen, with the standard play/pause and seek controls. The file is
 * the static path, which the caller sets before starting this activity.
 */
public class MyVideoActivity extends BaseActivity {
    /**
     * Static, so callers set it instead of passing an Intent extra. It keeps its last value after
     * this screen closes, which is why every caller sets it first.
     */
    public static String path;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideo);
        videoView = (VideoView) findViewById(R.id.myvideo_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
