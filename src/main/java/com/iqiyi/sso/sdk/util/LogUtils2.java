/*
 * A thin wrapper over Log.d. A null tag falls back to "sso", and String.valueOf turns a null
 * message into the text "null".
 */
package com.iqiyi.sso.sdk.util;

import android.util.Log;

/**
 * 单点登录模块的调试日志（Log.d，标签 "sso"）。
 */
public class LogUtils2 {

    private static final String DEFAULT_TAG = "sso";

    private LogUtils2() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }
}
