/*
 * Holds parallel lookup tables for the video editing screens: filter thumbnails with their display
 * labels, and bundled music tracks with full paths, bare names and cover images. Arrays on the
 * same topic are matched by position, so entry i of one table describes the same item as entry i
 * of its partners. Adding, removing or reordering an entry in one table needs the same change in
 * the others.
 */
package com.taltemex.videoedit.constant;

import com.zenvevan.utils.FileManage;
import com.taltemex.R;

/**
 * 单拍视频编辑常量
 * Editing local video constants
 */
public class SYMAConstants {

    // 编辑滤镜
    public static int[] editSettingFilterImage = {
            R.drawable.iv_yuantu,
            R.drawable.iv_fanse,
            R.drawable.iv_hesihuaijiu,
            R.drawable.iv_huise,
            R.drawable.iv_manhuafanse,
            R.drawable.iv_lanlvbianyuan,
            R.drawable.iv_sumiao,
            R.drawable.iv_katong,
            R.drawable.iv_jiankong,
    };
    /**
     * Labels for editSettingFilterImage, in the same order and with the same count of nine, so a
     * filter's label and thumbnail share one index.
     */
    public static String[] editSettingFilterText = {
            "原图",
            "反色",
            "灰色怀旧",
            "灰度",
            "漫画反色",
            "蓝绿边缘",
            "素描",
            "卡通",
            "监控",
    };

    // 编辑音乐
    public static String[] editSettingMusics = {
            FileManage.SYSTEM_PATH + "music0.mp3",
            FileManage.SYSTEM_PATH + "music1.mp3",
            FileManage.SYSTEM_PATH + "music2.mp3",
            FileManage.SYSTEM_PATH + "music3.mp3",
            FileManage.SYSTEM_PATH + "music4.mp3",
            FileManage.SYSTEM_PATH + "music5.mp3",
            FileManage.SYSTEM_PATH + "music6.mp3",
            FileManage.SYSTEM_PATH + "music7.mp3",
            FileManage.SYSTEM_PATH + "music8.mp3",
            FileManage.SYSTEM_PATH + "music9.mp3",
    };
    /**
     * Bare file names for editSettingMusics; each one is the tail of the full path at the same
     * index.
     */
    public static String[] editSettingMusicName = {
            "music0.mp3",
            "music1.mp3",
            "music2.mp3",
            "music3.mp3",
            "music4.mp3",
            "music5.mp3",
            "music6.mp3",
            "music7.mp3",
            "music8.mp3",
            "music9.mp3",
    };
    /**
     * Cover images for the ten tracks above, matched to them by index.
     */
    public static int[] editSettingMusicImage = {
            R.drawable.image0000,
            R.drawable.image0001,
            R.drawable.image0002,
            R.drawable.image0003,
            R.drawable.image0004,
            R.drawable.image0005,
            R.drawable.image0006,
            R.drawable.image0007,
            R.drawable.image0008,
            R.drawable.image0009
    };

}
