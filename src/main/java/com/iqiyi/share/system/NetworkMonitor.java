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

    /**
     * The kind of network in use: WIFI, MOBILE (any other connected network counts as mobile), or
     * UNAVAILABLE when none is connected.
     */
    public static NetStatuesReceiver.NetStatues getNetworkType() {
        Application app = Application.getInstance();
        if (app == null) {
            return NetStatuesReceiver.NetStatues.UNAVAILABLE;
        }
        ConnectivityManager cm = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetStatuesReceiver.NetStatues.UNAVAILABLE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatuesReceiver.NetStatues.WIFI
                : NetStatuesReceiver.NetStatues.MOBILE;
    }

    /**
     * Same as isNetworkUnavailable.
     */
    public static boolean isNetworkError() {
        return isNetworkUnavailable();
    }

    /**
     * Same as isNetworkUnavailable.
     */
    public static boolean isOffline() {
        return isNetworkUnavailable();
    }

    /**
     * Same as isNetworkUnavailable.
     */
    public static boolean isDisconnected() {
        return isNetworkUnavailable();
    }
}
