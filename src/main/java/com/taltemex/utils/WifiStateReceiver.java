/*
 * On each broadcast, reads the connection through WifiManager and sets the icon's level on the UI
 * thread through the given activity. The static helpers read the same connection info to get the
 * network name and to check the subnet against a system property.
 */
package com.taltemex.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Keeps a Wi-Fi icon (a level-list 0..4) at the signal level on RSSI and state broadcasts.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    /**
     * System property naming the subnet prefix (for example "192.168.1.") of the other camera
     * module's network; unset, isOnJhSubnet is false.
     */
    public static final String JH_SUBNET_PROPERTY = "taltemex.jh.subnet";

    private final Activity activity;
    private final ImageView icon;

    public WifiStateReceiver(Activity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int level = getStrength(context);
        // runOnUiThread runs the update at once when already on the main thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                icon.setImageLevel(level);
            }
        });
    }

    private static WifiInfo info(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** The signal level 0..4 of the current network, 0 when there is none. */
    public int getStrength(Context context) {
        WifiInfo info = info(context);
        // A network id of -1 means no network is joined.
        if (info == null || info.getNetworkId() == -1) {
            return 0;
        }
        // Five levels give 0..4, which matches the icon's level-list.
        return WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /** The current network's name without quotes, "" when there is none. */
    public static String getWifiName(Context context) {
        WifiInfo info = info(context);
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is what the platform reports when the name is hidden or unknown.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    /** Whether the phone's address lies in the subnet that JH_SUBNET_PROPERTY names. */
    public static boolean isOnJhSubnet(Context context) {
        String subnet = System.getProperty(JH_SUBNET_PROPERTY, "");
        WifiInfo info = info(context);
        if (subnet.isEmpty() || info == null) {
            return false;
        }
        int ip = info.getIpAddress();
        // getIpAddress packs the first octet in the lowest byte, so reading the bytes low to high
        // gives the dotted form: 0x0101A8C0 gives 192.168.1.1.
        String address = String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
        return address.startsWith(subnet);
    }
}
