package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ImageGLSurfaceView of the GPU filter library (android-gpuimage-plus), an OpenGL
 * view whose filters run in native code that can't be had here. It shows the bitmap in a plain
 * ImageView, unfiltered, and keeps the filter rule it is given with the intensities set on its
 * steps, so getCurrentFilterConfig returns what the real view would apply.
 */
public class ImageGLSurfaceView extends ImageView {

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL
    }

    /** Called once the view can show pictures (here: once it is in a window). */
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    /** The rule's steps, each without its '@'. */
    private final List<String> steps = new ArrayList<>();
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode mode) {
        // The mode is ignored, and the picture is always stretched to the view, as the library's
        // DISPLAY_SCALE_TO_FILL does.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (callback != null && isAttachedToWindow()) {
            callback.surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    /** Replaces the rule, e.g. "@adjust brightness 0 @adjust contrast 1". */
    public void setFilterWithConfig(String config) {
        steps.clear();
        for (String step : config.split("@")) {
            if (!step.trim().isEmpty()) {
                steps.add(step.trim());
            }
        }
    }

    /**
     * Sets the intensity of step index. For an "@adjust" step that is its value, which the rule
     * then holds; other steps' intensity is how strongly the renderer mixes them in, which a rule
     * has no place for. An index past the rule's steps is ignored.
     */
    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        // shouldProcess is ignored because nothing is rendered; with it true, the library redraws
        // the filtered picture.
        if (index < 0 || index >= steps.size()) {
            return;
        }
        String step = steps.get(index);
        if (step.startsWith("adjust ")) {
            steps.set(index, step.substring(0, step.lastIndexOf(' ') + 1) + intensity);
        }
    }

    public String getCurrentFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (String step : steps) {
            config.append(config.length() == 0 ? "@" : " @").append(step);
        }
        return config.toString();
    }
}
