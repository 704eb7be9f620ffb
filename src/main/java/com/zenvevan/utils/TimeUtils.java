/*
 * Formats a time span in milliseconds as zero-padded minutes and seconds.
 */
package com.zenvevan.utils;

import java.util.Locale;

public class TimeUtils {
    /** Milliseconds as "mm:ss"; minutes are not capped. */
    public static String formatTime(long ms) {
        // Integer division drops the leftover milliseconds: 61999 ms gives 61 s, shown as "01:01".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
