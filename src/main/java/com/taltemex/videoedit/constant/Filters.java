/*
 * A static table built once when the class loads: every slot starts empty, then the static block
 * writes rules at fixed indexes, so callers look up a rule by indexing EFFECT_CONFIGS with the
 * filter number.
 */
package com.taltemex.videoedit.constant;

import java.util.Arrays;

/**
 * 滤镜效果: filter rules by number, in the rule syntax setFilterWithConfig takes ("@method args",
 * steps chained). EditSettingActivity.setFilterForId reads only the nine places of its filter list
 * (names in SYMAConstants.editSettingFilterText); the other places are empty.
 */
public class Filters {

    /**
     * Valid indexes are 0..98; any number outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] EFFECT_CONFIGS = new String[99];

    static {
        // Filled first, so every slot holds a String and never null before the rules overwrite
        // their own indexes.
        Arrays.fill(EFFECT_CONFIGS, "");
        // 原图: the neutral adjust chain the editor starts from, so the sliders act on it again
        EFFECT_CONFIGS[0] = "@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";
        // 灰色怀旧: grey, then warmed and faded like an old print
        EFFECT_CONFIGS[3] = "@adjust saturation 0 @curve R (0, 30) (255, 245) G (0, 20) (255, 225) B (0, 10) (255, 190)";
        // 素描: pencil sketch
        EFFECT_CONFIGS[13] = "@style sketch 0.9";
        // 漫画反色: comic-print dots, inverted
        EFFECT_CONFIGS[20] = "@style halftone 2 @curve RGB (0, 255) (255, 0)";
        // 卡通: smoothed flat colours, stronger colour and contrast
        EFFECT_CONFIGS[23] = "@beautify bilateral 50 10 2 @adjust saturation 1.6 @adjust contrast 1.3";
        // 蓝绿边缘: the edges only, drawn in blue-green
        EFFECT_CONFIGS[27] = "@style edge 1 2 @colormul vec 0 1 1";
        // 反色: every channel inverted
        EFFECT_CONFIGS[32] = "@curve RGB (0, 255) (255, 0)";
        // 灰度: grey scale
        EFFECT_CONFIGS[79] = "@adjust saturation 0";
        // 监控: a green-tinted, hard grey picture with dark corners, like a surveillance camera
        EFFECT_CONFIGS[98] = "@adjust saturation 0 @adjust contrast 1.3 @colormul vec 0.85 1.15 0.85 @vignette 0.2 0.9";
    }
}
