/*
 * Collects log messages in an in-memory buffer and, when debugging is switched on, also sends them
 * to Android logcat. Debugging is decided once, at class load, by whether an iqiyi.log file exists
 * in the app directory. Every logging call records its message before it checks the flag, so
 * outPutLog can return recent history even when debugging is off. The tag is not recorded.
 */
package com.iqiyi.share.utils;

import android.util.Log;

import com.iqiyi.share.system.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QLog {

    public static boolean DEBUG = false;
    public static boolean DEBUG_LOG = false;

    static {
        // DEBUG and DEBUG_LOG are set from this check alone, so creating or deleting the file
        // takes effect only on the next process start.
        String path = Tools.APP_DIRECTORY + "iqiyi.log";

        File file = new File(path);
        if (!(file == null || !file.exists())) {
            DEBUG = true;
            DEBUG_LOG = true;
        } else {
            DEBUG = false;
            DEBUG_LOG = false;
        }
    }

    /**
     * Monitor guarding logStrings, shared by record and outPutLog.
     */
    private static final String LOCK = "LogLock";

    private static final String DEFAULT_TAG = "IQIYI";
    private static final String ERROR_TAG = "ERROR";

    /**
     * Holds at most 600 messages; record drops the oldest when the list is full.
     */
    private static final List<String> logStrings = new ArrayList<String>();

    private static final boolean RECORD = true;

    public static final void d(String msg) {
        record(msg);

        if (!DEBUG_LOG) {
            return;
        }
        Log.d(DEFAULT_TAG, msg);
    }

    public static final void d(String tag, String msg) {
        record(msg);

        if (!DEBUG_LOG) {
            return;
        }
        Log.d(tag, msg);
    }

    public static final void d(String tag, String msg, Throwable tr) {
        record(msg + "\n" + Log.getStackTraceString(tr));

        if (!DEBUG_LOG) {
            return;
        }
        Log.d(tag, msg, tr);
    }

    public static final void i(String tag, String msg) {
        record(msg);

        if (!DEBUG_LOG) {
            return;
        }
        Log.i(tag, msg);
    }

    /**
     * Error variants prefix the recorded text with "QiYiException:" and a newline; a Throwable's
     * stack trace is appended to the recorded copy.
     */
    public static final void e(String tag, String msg, Throwable tr) {
        String message = "QiYiException:\n" + msg;
        record(message + "\n" + Log.getStackTraceString(tr));

        if (!DEBUG_LOG) {
            return;
        }
        Log.e(tag, message, tr);
    }

    public static final void e(String msg) {
        String message = "QiYiException:\n" + msg;
        record(message);

        if (!DEBUG_LOG) {
            return;
        }
        Log.e(ERROR_TAG, message);
    }

    public static final void e(String tag, String msg) {
        String message = "QiYiException:\n" + msg;
        record(message);

        if (!DEBUG_LOG) {
            return;
        }
        Log.e(tag, message);
    }

    public static final void e(Throwable tr) {
        record("QiYiException:\n" + Log.getStackTraceString(tr));

        if (!DEBUG_LOG) {
            return;
        }

        Log.e(ERROR_TAG, "QiYiException:\n", tr);
    }

    /**
     * Unlike the other error variants, the logcat line here carries msg without the prefix, while
     * the recorded copy keeps it.
     */
    public static final void e(String msg, Throwable tr) {
        record("QiYiException:\n" + msg + "\n" + Log.getStackTraceString(tr));

        if (!DEBUG_LOG) {
            return;
        }

        Log.e(ERROR_TAG, msg, tr);
    }

    /**
     * Logs the class and method that called it (for tracing screen life cycles).
     */
    public static final void getTraceInfo() {
        // Element 0 is getTraceInfo itself, so element 1 is its caller; the result is logged as
        // Class.method():line.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 2) {
            return;
        }
        StackTraceElement caller = trace[1];
        d(DEFAULT_TAG, caller.getClassName() + "." + caller.getMethodName() + "():" + caller.getLineNumber());
    }

    /**
     * Prints to standard output only in debug mode and, unlike the other methods, does not record
     * the object.
     */
    public static final void p(Object object) {
        if (!DEBUG_LOG) {
            return;
        }

        System.out.println(object);
    }

    private static final void record(String log) {
        if (!RECORD) {
            return;
        }
        synchronized (LOCK) {
            // Once 600 entries are held, the oldest is removed before the new one is added, so the
            // list stays at 600. Removing index 0 shifts every remaining entry.
            if (logStrings.size() >= 600) {
                logStrings.remove(0);
            }
            logStrings.add(log);
        }
    }

    /**
     * Joins the buffered messages oldest first, each followed by a newline. It holds the lock
     * throughout so record cannot change the list mid-copy.
     */
    public static final String outPutLog() {
        StringBuilder sb = new StringBuilder();

        synchronized (LOCK) {
            for (String sz : logStrings) {
                sb.append(sz + "\n");
            }
        }
        return sb.toString();
    }

    public static final void saveToLocalFile() {
    }

    public static final void w(String tag, String msg) {
        record(msg);
        if (!DEBUG_LOG) {
            return;
        }
        Log.w(tag, msg);
    }

    public static final void v(String tag, String msg) {
        record(msg);
        if (!DEBUG_LOG) {
            return;
        }
        Log.v(tag, msg);
    }
}
