package com.android.share.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the camera module, kept in the "share_camera" preferences: the record timer switch
 * and what is needed to come back to an interrupted recording (its video path, filter, source and
 * state).
 */
public class TimerPrefs {

    private static final String PREFS = "share_camera";
    private static final String KEY_TIMER = "timer_enabled";
    private static final String KEY_FROM_LOCAL = "from_local";
    private static final String KEY_RECORD_STATE = "record_state";
    private static final String KEY_FLAG = "flag";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_VIDEO_PATH = "video_path";
    private static final String KEY_TRANSCODED = "transcoded";

    private TimerPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether recording starts after a countdown; off by default. */
    public static boolean isTimerEnabled(Context context) {
        return prefs(context).getBoolean(KEY_TIMER, false);
    }

    public static void setTimerEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_TIMER, enabled).commit();
    }

    /** Whether the interrupted video came from the device rather than the camera. */
    public static void setFromLocal(Context context, boolean fromLocal) {
        prefs(context).edit().putBoolean(KEY_FROM_LOCAL, fromLocal).commit();
    }

    /** The step the interrupted recording stopped at; -1 when there is none. */
    public static void setRecordState(Context context, int state) {
        prefs(context).edit().putInt(KEY_RECORD_STATE, state).commit();
    }

    /** Whether an interrupted recording is waiting to be resumed. */
    public static void setFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean(KEY_FLAG, flag).commit();
    }

    /**
     * Records path as the video to come back to (the preview screens call this when they are left
     * half way); null clears it. Same store as {@link #saveVideoPath}.
     */
    public static void showToast(Context context, String path) {
        saveVideoPath(context, path);
    }

    /** The filter index of the interrupted recording; -1 for none. */
    public static void saveFilter(Context context, int filter) {
        prefs(context).edit().putInt(KEY_FILTER, filter).commit();
    }

    /** The video to come back to; null clears it. */
    public static void saveVideoPath(Context context, String path) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (path == null) {
            editor.remove(KEY_VIDEO_PATH);
        } else {
            editor.putString(KEY_VIDEO_PATH, path);
        }
        editor.commit();
    }

    /** Whether the saved video has already been converted for publishing. */
    public static void saveTranscoded(Context context, boolean transcoded) {
        prefs(context).edit().putBoolean(KEY_TRANSCODED, transcoded).commit();
    }
}
