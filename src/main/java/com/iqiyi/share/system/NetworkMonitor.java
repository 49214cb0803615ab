package com.iqiyi.share.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, read from the system when asked.
 */
public class NetworkMonitor {

    private NetworkMonitor() {
    }

    /**
     * True when no network is connected (also before the application exists).
     */
    public static boolean isNetworkUnavailable() {
        Application app = Application.getInstance();
        if (app == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
