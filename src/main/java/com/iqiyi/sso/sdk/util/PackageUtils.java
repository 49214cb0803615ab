/*
 * A static utility: canHandle asks PackageManager for activities that accept the intent with
 * MATCH_DEFAULT_ONLY, so only activities that declare the default category count.
 */
package com.iqiyi.sso.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 查询设备上的应用。
 */
public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * 有界面能处理 intent
     */
    public static boolean canHandle(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
