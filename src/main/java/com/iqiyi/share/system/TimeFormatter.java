package com.iqiyi.share.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.widget.Button;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.utils.FileUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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

    /**
     * True when a network is connected (same as canUpload).
     */
    public static boolean isNetworkAvailable(Context context) {
        return canUpload(context);
    }

    /**
     * True when the top activity of the front task is component.
     */
    public static boolean isTopActivity(Context context, ComponentName component) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || component == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && component.equals(tasks.get(0).topActivity);
    }

    /**
     * Same as isAppInForeground.
     */
    public static boolean isAppOnTop(Context context, ComponentName component) {
        return isAppInForeground(context, component);
    }

    /**
     * Same as canUpload: a network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        return canUpload(context);
    }

    /**
     * A duration in seconds as "mm:ss" ("h:mm:ss" from one hour on); negative counts as 0.
     */
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A byte count for display: "512B", "12.3K", "4.5M", "1.2G".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes / 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.1fK", value);
        }
        value /= 1024.0;
        if (value < 1024) {
            return String.format(Locale.US, "%.1fM", value);
        }
        return String.format(Locale.US, "%.1fG", value / 1024.0);
    }

    /**
     * When something was posted, relative to now: "刚刚", "n分钟前", "n小时前", "n天前", or the date
     * (yyyy-MM-dd) after 30 days. time is in seconds since the epoch (milliseconds are accepted).
     */
    public static String formatTime(Context context, long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        long diff = (System.currentTimeMillis() - millis) / 1000;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return diff / 60 + "分钟前";
        }
        if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        if (diff < 30 * 86400L) {
            return diff / 86400 + "天前";
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new java.util.Date(millis));
    }

    /**
     * Age in full years for a birthday given in seconds since the epoch; 0 when unknown.
     */
    public static int getAge(long birthdaySeconds) {
        if (birthdaySeconds <= 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdaySeconds * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * An upload as the string UploadService2 keys it by (FileUtil.getSeriString).
     */
    public static String serialize(UploadItem item) {
        return FileUtil.getSeriString(item);
    }

    /**
     * The object serialize made (null when the string is not one).
     */
    public static Object deserialize(String content) {
        try {
            return FileUtil.getObjectFromSerString(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the follow relation on a follow button: "0" or "5" (not followed) offers to follow,
     * "4" shows followed and "6" followed each other.
     */
    public static void updateFollowButton(Context context, Button button, String relation) {
        if (button == null) {
            return;
        }
        if ("4".equals(relation) || "6".equals(relation)) {
            button.setText("6".equals(relation) ? "互相关注" : "已关注");
            button.setTextColor(Color.GRAY);
            button.setBackgroundResource(R.drawable.usermain_followed_bg);
        } else {
            button.setText(R.string.usermain_follow);
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.usermain_follow_bg);
        }
        button.setVisibility(Button.VISIBLE);
    }

    /**
     * Same as updateFollowButton(Context, Button, String) with the user's relation.
     */
    public static void updateFollowButton(Context context, Button button, UserInfo user) {
        updateFollowButton(context, button, user == null ? null : user.getRelation());
    }
}
