/*
 * Keeps the four adjustment values for a playing video and rebuilds a filter config string
 * whenever one of them changes. Each setter maps its 0..1 slider position into its own range and
 * stores the result. It then passes all four current values to setBasicFilters, which applies the
 * string to the VideoPlayerGLSurfaceView and keeps it for getFilter. The constructor only stores a
 * neutral default string and does not apply it to the view.
 */
package com.taltemex.videoedit.filter;

import org.wysaid.view.VideoPlayerGLSurfaceView;

public class AdjustVideoFilter {

    /**
     * Neutral starting values that match the constructor's default string: brightness and sharpen
     * at 0, contrast and saturation at 1.
     */
    private float brightness = 0.0f;
    private float contrast = 1.0f;
    private float saturation = 1.0f;
    private float sharpen = 0.0f;
    private StringBuffer buffer;

    private VideoPlayerGLSurfaceView glvideoview;
    private String filter;

    public AdjustVideoFilter(VideoPlayerGLSurfaceView glvideoview) {
        this.glvideoview = glvideoview;
        filter = "@adjust brightness 0" + " @adjust contrast 1" + " @adjust saturation 1" + " @adjust sharpen 0";
    }

    /**
     * Returns the last string built by a setter, or the constructor's default if no setter has run
     * yet.
     */
    public String getFilter() {
        return filter;
    }

    public void setBrightnessFilters(float intensity) {
        float minValue = -1;
        float originValue = 0;
        float maxValue = 1;
        brightness = calcIntensity(intensity, minValue, originValue, maxValue);
        // All four current values are resent so that the other adjustments stay in place when one
        // changes.
        setBasicFilters(brightness, contrast, saturation, sharpen);
    }

    public void setContrastFilters(float intensity) {
        float minValue = 0.1f;
        float originValue = 1;
        float maxValue = 3;
        contrast = calcIntensity(intensity, minValue, originValue, maxValue);
        setBasicFilters(brightness, contrast, saturation, sharpen);
    }

    public void setSaturationFilters(float intensity) {
        float minValue = 0;
        float originValue = 1;
        float maxValue = 3;
        saturation = calcIntensity(intensity, minValue, originValue, maxValue);
        setBasicFilters(brightness, contrast, saturation, sharpen);
    }

    public void setSharpenFilters(float intensity) {
        float minValue = -1;
        float originValue = 0;
        float maxValue = 10;
        sharpen = calcIntensity(intensity, minValue, originValue, maxValue);
        setBasicFilters(brightness, contrast, saturation, sharpen);
    }

    /**
     * The parameters shadow the fields of the same name, and every caller passes those fields. A
     * new buffer is built on each call, and the same text goes to the view and to filter.
     */
    private void setBasicFilters(float brightness, float contrast, float saturation, float sharpen) {
        buffer = new StringBuffer();
        buffer.append("@adjust brightness");
        buffer.append(" " + brightness);
        buffer.append("@adjust contrast");
        buffer.append(" " + contrast);
        buffer.append("@adjust saturation");
        buffer.append(" " + saturation);
        buffer.append("@adjust sharpen");
        buffer.append(" " + sharpen);
        glvideoview.setFilterWithConfig(buffer.toString());
        filter = buffer.toString();
    }

    /**
     * Same piecewise mapping as in AdjustImageFilter. Sharpen (-1, 0, 10) at 0.5 gives 0, and at
     * 0.8 gives 10 + (0-10)*0.2*2 = 6.
     */
    private float calcIntensity(float _intensity, float minValue, float originValue, float maxValue) {
        float returnIntensity = 0;
        if (_intensity <= 0) {
            returnIntensity = minValue;
        } else if (_intensity >= 1) {
            returnIntensity = maxValue;
        } else {
            if (_intensity <= 0.5f) {
                returnIntensity = minValue + (originValue - minValue) * _intensity * 2;
            } else {
                returnIntensity = maxValue + (originValue - maxValue) * (1 - _intensity) * 2;
            }
        }
        return returnIntensity;
    }

}
