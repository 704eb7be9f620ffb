/*
 * Every call opens the same private preferences file through the application context. put writes
 * one value and applies it; get reads a value back using the type of the default.
 */
package com.taltemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: get returns the stored value of the default's type, put stores
 * Boolean, Integer or Long.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything that is not a Boolean or an Integer is cast to Long, so a String or Float
            // value throws ClassCastException and nothing is written.
            editor.putLong(key, (Long) value);
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after it already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getLong(key, (Long) defaultValue);
    }
}
