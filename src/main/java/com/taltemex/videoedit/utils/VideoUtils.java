/*
 * Holds no state or behavior; the constructor ignores its Context.
 */
package com.taltemex.videoedit.utils;

import android.content.Context;

public class VideoUtils {

    public VideoUtils(Context context) {

    }
}
