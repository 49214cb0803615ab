/*
 * Wraps android.util.Log, adding "VideoEdit." to the front of every tag and turning a null message
 * into "null" through String.valueOf. Debug and info output is checked against QLog.DEBUG_LOG on
 * every call, and the longer-named methods only forward to d or e.
 */
package com.iqiyi.share.sdk.videoedit.util;

import android.util.Log;

import com.iqiyi.share.utils.QLog;

/**
 * 视频编辑 SDK 的日志输出。调试、信息级别的日志只在应用的日志开关（QLog.DEBUG_LOG，即应用目录下的
 * iqiyi.log 文件）打开时输出；错误总是输出。
 */
public class Logger {

    private static final String PREFIX = "VideoEdit.";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (QLog.DEBUG_LOG) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (QLog.DEBUG_LOG) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    /**
     * Error output has no flag check, so errors are logged even when debug logging is off.
     */
    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
