package org.wysaid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Stand-in for VideoPlayerGLSurfaceView of the GPU filter library (android-gpuimage-plus), an
 * OpenGL video view whose filters run in native code that can't be had here. It plays the file
 * with a MediaPlayer on a plain SurfaceView, unfiltered, and keeps the filter rule it is given,
 * so getCurrentFilterConfig returns what the real view would apply.
 */
public class VideoPlayerGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PlayPreparedCallback {
        void playPrepared(MediaPlayer player);
    }

    public interface PlayCompletionCallback {
        void playComplete(MediaPlayer player);

        /** Returns whether the error was handled. */
        boolean playFailed(MediaPlayer mp, int what, int extra);
    }

    private MediaPlayer player;
    /** The surface's holder while it exists. */
    private SurfaceHolder surface;
    private String filterConfig = "";

    public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The picture always fills the surface here, which is what fitting the full view asks. */
    public void setFitFullView(boolean fit) {
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public String getCurrentFilterConfig() {
        return filterConfig;
    }

    /**
     * Opens the file in the view's one player (reset first; made on the first call) and prepares
     * it; prepared gets it once it can play, completion its end or its errors.
     */
    public void setVideoUri(String uri, final PlayPreparedCallback prepared, final PlayCompletionCallback completion) {
        reset();
        if (player == null) {
            player = new MediaPlayer();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (prepared != null) {
                    prepared.playPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completion != null) {
                    completion.playComplete(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return completion != null && completion.playFailed(mp, what, extra);
            }
        });
        try {
            player.setDataSource(uri);
        } catch (IOException | IllegalArgumentException e) {
            if (completion != null) {
                completion.playFailed(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return;
        }
        if (surface != null) {
            player.setDisplay(surface);
        }
        player.prepareAsync();
    }

    /**
     * Stops the player and resets it to idle; it is kept, so a MediaPlayer that prepared callback
     * handed out stays usable until release.
     */
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    /** The GL view's render thread pauses here; a plain surface view has none. */
    public void onPause() {
    }

    /** The GL view's render thread resumes here; a plain surface view has none. */
    public void onResume() {
    }

    /** Releases the player; the screen is done with it. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
