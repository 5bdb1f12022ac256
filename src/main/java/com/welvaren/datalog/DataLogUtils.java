package com.welvaren.datalog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/** Device facts and the send rule of the data log. */
public class DataLogUtils {
    private static final String NO_MAC = "02:00:00:00:00:00";

    /** The Wi-Fi MAC address, or 02:00:00:00:00:00 when it cannot be read. */
    public static String getMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null || mac.length() == 0 ? NO_MAC : mac;
    }

    public static String getModel(Context context) {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** Logs are sent only while a network is connected. */
    public static boolean canSendLog(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
