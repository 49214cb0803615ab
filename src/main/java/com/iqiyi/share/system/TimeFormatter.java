package com.iqiyi.share.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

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

    /**
     * 推送服务的应用 id（同 PapaqiTools.getPushAppId）
     */
    public static String getPushAppId() {
        return PapaqiTools.getPushAppId();
    }

    /**
     * 启动推送服务用的 API key（同 PapaqiTools.getBaiduPushMessageKey）
     */
    public static String getPushApiKey() {
        return PapaqiTools.getBaiduPushMessageKey();
    }

    /**
     * True when this app's task is in front and its top activity is a component of this app
     * (component is the asking screen; only its package is compared).
     */
    public static boolean isAppInForeground(Context context, ComponentName component) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || component == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return component.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
