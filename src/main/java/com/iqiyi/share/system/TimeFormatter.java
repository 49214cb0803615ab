package com.iqiyi.share.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the publishing screen makes before queueing an upload.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * True when the device has a connected network to upload over.
     */
    public static boolean canUpload(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
