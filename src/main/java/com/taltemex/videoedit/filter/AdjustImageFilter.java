/*
 * Maps a 0..1 slider position onto one adjustment slot of an ImageGLSurfaceView filter chain. The
 * constructor picks the slot index and a min, neutral and max value from the type string.
 * setIntensity then converts the slider value and sends it to that slot, so a slider midpoint of
 * 0.5 always yields the neutral value.
 */
package com.taltemex.videoedit.filter;

import org.wysaid.view.ImageGLSurfaceView;

public class AdjustImageFilter {

    public static String TYPE_Brightness = "brightness";
    public static String TYPE_Contrast = "contrast";
    public static String TYPE_Saturation = "saturation";
    public static String TYPE_Sharpen = "sharpen";

    public int index;
    public float minValue;
    public float originValue;
    public float maxValue;
    public float intensity;
    public float slierIntensity = 0.5f;

    /**
     * An unrecognized type leaves index 0 and min, origin and max all at 0, so every intensity
     * then maps to 0 on slot 0.
     */
    public AdjustImageFilter(String filterType) {
        if (filterType.equals(TYPE_Brightness)) {
            setConfig(0, -1, 0, 1);
        } else if (filterType.equals(TYPE_Contrast)) {
            setConfig(1, 0.1f, 1, 3);
        } else if (filterType.equals(TYPE_Saturation)) {
            setConfig(2, 0, 1, 3);
        } else if (filterType.equals(TYPE_Sharpen)) {
            setConfig(3, -1, 0, 10);
        }
    }

    private void setConfig(int _index, float _minValue, float _originValue, float _maxValue) {
        index = _index;
        minValue = _minValue;
        originValue = _originValue;
        maxValue = _maxValue;
        intensity = _originValue;
    }


    public void setIntensity(ImageGLSurfaceView glimageview, float _intensity, boolean shouldProcess) {
        if (glimageview == null) return;
        // slierIntensity keeps the raw slider position, while intensity keeps the mapped value
        // that is sent to the view.
        slierIntensity = _intensity;
        intensity = calcIntensity(_intensity);
        glimageview.setFilterIntensityForIndex(intensity, index, shouldProcess);
    }

    /**
     * Piecewise linear: 0..0.5 runs from min to origin and 0.5..1 runs from origin to max, with
     * inputs outside 0..1 clamped to the ends. Contrast (0.1, 1, 3) at 0.25 gives 0.1 + 0.9*0.5 =
     * 0.55, and at 0.75 gives 3 + (1-3)*0.25*2 = 2.0.
     */
    private float calcIntensity(float _intensity) {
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
