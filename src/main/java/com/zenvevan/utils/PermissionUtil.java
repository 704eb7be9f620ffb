/*
 * Asks for Android runtime permissions through one shared instance. Each public method passes a
 * fixed set of permissions to request, which checks them one by one and asks the system only for
 * those not yet granted. A false result means the dialog was started, not that access was refused.
 * The user's answer comes back later to the activity with request code 100.
 */
package com.zenvevan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: each request returns true when every permission it names is granted, and
 * otherwise asks for the missing ones and returns false.
 */
public class PermissionUtil {
    /**
     * All four requests share this code, so a result callback can tell them apart only by the
     * permission names it receives.
     */
    private static final int REQUEST_CODE = 100;
    private static PermissionUtil instance;

    /**
     * synchronized makes concurrent first calls create a single instance.
     */
    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public boolean requestAll(Activity activity) {
        return request(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean requestAudio(Activity activity) {
        return request(activity, Manifest.permission.RECORD_AUDIO);
    }

    public boolean requestCamera(Activity activity) {
        return request(activity, Manifest.permission.CAMERA);
    }

    public boolean requestSD(Activity activity) {
        return request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private boolean request(Activity activity, String... permissions) {
        // Before API 23 (M), permissions are granted at install and checkSelfPermission and
        // requestPermissions do not exist on Activity, so the check is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are asked for. The method returns at once, before the user
        // answers.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
