/*
 * Builds an android.resource URI from the package name and the resource id passed in, and plays it
 * at once. The activity finishes itself when playback completes and stops playback in onDestroy.
 */
package com.taltemex.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.taltemex.R;

/**
 * 教学视频: plays full screen the raw video whose resource id is the extra "videoId", and closes
 * when it ends.
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        videoView = (VideoView) findViewById(R.id.video_view);
        // Without the extra, the id is 0, which gives a URI ending in "/0"; no resource has id 0.
        int videoId = getIntent().getIntExtra("videoId", 0);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoId));
        videoView.setOnCompletionListener(this);
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
