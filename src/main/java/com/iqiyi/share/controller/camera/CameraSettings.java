/*
 * Reads and writes camera preferences as integers in SharedPreferences: the chosen camera id, the
 * effect mode, and a version stamp per preference store. The upgrade methods only compare the
 * stored version with the current one and, when they differ, write the current version; no other
 * keys are migrated. Writes use apply, so they are committed asynchronously.
 */
package com.iqiyi.share.controller.camera;

import android.content.SharedPreferences;

/**
 * Camera settings stored in SharedPreferences.
 */
public class CameraSettings {
    private static final String TAG = "CameraSettings";

    // Preference version
    public static final int CURRENT_LOCAL_VERSION = 1;
    public static final int CURRENT_VERSION = 1;

    private static final String KEY_LOCAL_VERSION = "pref_local_version_key";
    private static final String KEY_VERSION = "pref_version_key";

    // The default value for all the integer settings.
    private static final int CAMERA_ID_DEFAULT_VALUE = 0;
    private static final int EFFECT_DEFAULT_VALUE = 0;

    // Keys in local & global SharedPreferences
    public static final String KEY_GLOBAL_CAMERA_ID = "pref_camera_id_key";
    public static final String KEY_LOCAL_EFFECT_MODE = "pref_camera_effectmode_key";

    public static void upgradeLocalPreferences(SharedPreferences pref) {
        int version;
        // A stored value that cannot be read as an int is handled like a missing one and yields
        // version 0, so the stamp is rewritten.
        try {
            version = pref.getInt(KEY_LOCAL_VERSION, 0);
        } catch (Exception ex) {
            version = 0;
        }
        if (version == CURRENT_LOCAL_VERSION) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(KEY_LOCAL_VERSION, CURRENT_LOCAL_VERSION);
        editor.apply();
    }

    public static void upgradeGlobalPreferences(SharedPreferences pref) {
        int version;
        try {
            version = pref.getInt(KEY_VERSION, 0);
        } catch (Exception ex) {
            version = 0;
        }
        if (version == CURRENT_VERSION) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(KEY_VERSION, CURRENT_VERSION);
        editor.apply();
    }

    /**
     * Upgrades the global store first and then the local one, both taken from the ComboPreferences
     * passed in.
     */
    public static void upgradeAllPreferences(ComboPreferences pref) {
        upgradeGlobalPreferences(pref.getGlobal());
        upgradeLocalPreferences(pref.getLocal());
    }

    public static int readPreferredCameraId(SharedPreferences pref) {
        // Returns 0 when no camera id has been stored.
        return pref.getInt(KEY_GLOBAL_CAMERA_ID, CAMERA_ID_DEFAULT_VALUE);
    }

    public static void writePreferredCameraId(SharedPreferences pref, int cameraId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_GLOBAL_CAMERA_ID, cameraId);
        editor.apply();
    }

    public static int readPreferredCameraEffectMode(SharedPreferences pref) {
        // Returns 0 when no effect mode has been stored.
        return pref.getInt(KEY_LOCAL_EFFECT_MODE, EFFECT_DEFAULT_VALUE);
    }

    public static void writePreferredCameraEffectMode(SharedPreferences pref, int effectMode) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_LOCAL_EFFECT_MODE, effectMode);
        editor.apply();
    }
}
