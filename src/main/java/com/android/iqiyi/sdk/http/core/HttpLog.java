/*
 * Sends the HTTP SDK's debug messages to the Android log under one tag while the flag is on; the
 * flag is volatile, so a switch made on one thread is seen by all.
 */
package com.android.iqiyi.sdk.http.core;

import android.util.Log;

/**
 * The HTTP SDK's log, off until setEnabled(true).
 */
public final class HttpLog {

    private static final String TAG = "HttpSdk";
    private static volatile boolean enabled = false;

    private HttpLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
