/*
 * Builds the app's storage paths from one root folder under external storage. Every path ends in a
 * separator, so file names can be appended directly. The shared formatter gives timestamp names
 * that sort in time order.
 */
package com.zenvevan.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's folders under external storage, each ending in '/', and the date format of the file
 * names written into them.
 */
public class FileManage {
    /**
     * A static final field, evaluated once when the class is first used.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Taltemex/";
    public static final String EDIT_PATH = ROOT + "Edit/";
    public static final String SYSTEM_PATH = ROOT + "System/";
    /**
     * Locale.US keeps the digits ASCII whatever the device language is.
     */
    public static final SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    public static String get_snapshot_path() {
        return ROOT + "Photo/";
    }

    public static String get_record_path() {
        return ROOT + "Video/";
    }
}
