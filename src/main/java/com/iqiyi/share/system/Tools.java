/*
 * Holds app-wide constants and builds storage paths, most of them under the app's internal files
 * directory with a per-user subtree users/<id>/. The directory prefixes are computed once when the
 * class loads, from the Application instance and the external storage locations, so that instance
 * must exist before Tools is first used. Path getters return null for an empty user id, except the
 * remaining-tasks, uploading and upload-finished getters, which fall back to shared default files.
 */
package com.iqiyi.share.system;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class Tools {
    public static final String CHANNEL_ID = "12";

    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String IMAGE_CACHE_DIR = "image";

    /**
     * Read during class initialisation; a null Application instance or context there throws while
     * the class initialises, leaving Tools unusable.
     */
    private static final String LOCAL_APP_FILES_DIR = Application.getInstance().getAppContext().getFilesDir().getAbsolutePath() + File.separator;

    /**
     * 12 hours in milliseconds: 3600 * 1000 * 12 = 43,200,000, which fits in an int before
     * widening to long.
     */
    public static final long CACHE_EXPIRATION_DATE = 3600 * 1000 * 12; // 缓存12小时过期
    public static final String CAMREA_PRESET_DIR = LOCAL_APP_FILES_DIR + "camera/";
    public static final String LOCAL_UPLOAD_DIR = LOCAL_APP_FILES_DIR + "upload/";
    public static final String LOCAL_UPLOADING_PATH = LOCAL_UPLOAD_DIR + "uploading.upp";
    public static final String LOCAL_UPLOAD_FINISHED_PATH = LOCAL_UPLOAD_DIR + "upload_finished.upp";
    public static final String LOCAL_AAC_DIR = LOCAL_APP_FILES_DIR + "aac/";

    /**
     * Evaluated at class load like the other prefixes; each prefix ends with a separator so names
     * can be appended directly.
     */
    private static final String SYSTEM_DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getPath() + File.separator;
    public static final String QIYI_CAMERA_DIRECTORY = SYSTEM_DCIM + "Camera/IQIYI/";

    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static final String IMAGE_CACHE_DIRECTORY = SDCARD_DIR + "Android/data/com.iqiyi.share/cache/images/";

    public static final String APP_DIRECTORY = SDCARD_DIR + "IQIYI/share/";
    public static final String APP_TRACE_DIRECTORY = APP_DIRECTORY + "trace/";
    /**
     * Unlike the trace directory above, this log lives in internal storage rather than under the
     * external app directory.
     */
    public static final String LOCAL_TRACE_ERRORLOG_PATH = LOCAL_APP_FILES_DIR + "trace/ERRORLOG.txt";
    public static final String APP_UPDATE_DIRECTORY = APP_DIRECTORY + "update/";
    // 默认缓存目录
    public static final String LOCAL_DEFAULT_CACHE_DIR = LOCAL_APP_FILES_DIR + "cache/";
    /**
     * Shared fallback returned by getRemainTasksPath when there is no user id.
     */
    public static final String LOCAL_DEFAULT_REMAINTASKS_CACHE_PATH = LOCAL_DEFAULT_CACHE_DIR + "remainTasks.dat";

    public static final String TYPE_THUMNAIL_MICRO = "micro";
    public static final String TYPE_THUMNAIL_MINI = "mini";

    public static final int VIDEO_STATUS_UPLOADING = 1;
    public static final int VIDEO_STATUS_PUBLISHED = 2;
    public static final int VIDEO_STATUS_REFUSE = 3;
    public static final int VIDEO_STATUS_DELETE = 4;

    /**
     * Two flag sets reuse 0, 1 and 2 (PLAYING/NORMAL, PAUSE/COMMENT, PLAY/FINISH), so a value
     * alone does not tell which set it belongs to.
     */
    public static final int DETAIL_FLAG_PLAYING = 0;
    public static final int DETAIL_FLAG_PLAY = 2;
    public static final int DETAIL_FLAG_PAUSE = 1;
    public static final int DETAIL_FLAG_COMMENT = 1;
    public static final int DETAIL_FLAG_NORMAL = 0;
    public static final int DETAIL_FLAG_FINISH = 2;

    public static final String IS_FRIEND = "1";

    /**
     * Example: user id "42" gives <files dir>/users/42/cache/cloudVideos.dat; an empty or null id
     * gives null, which callers must check before opening a file.
     */
    public final static String getCloudVideosPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {
        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/cache/";
            path += "cloudVideos.dat";
        }
        return path;
    }

    public final static String getFriendVideosPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {
        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/cache/";
            path += "friendVideos.dat";
        }
        return path;
    }

    /**
     * Compares elapsed time with 43,200,000 ms using a strict greater-than, so a timestamp exactly
     * 12 hours old is still valid and one 12 hours and 1 ms old is not. A timestamp in the future
     * makes the difference negative and counts as valid.
     */
    public final static boolean checkCacheAvailable(long cachaTimeStamp) {
        long now = System.currentTimeMillis();
        if ((now - cachaTimeStamp) > CACHE_EXPIRATION_DATE)
            return false;
        else
            return true;
    }

    /**
     * Unlike most per-user getters, an empty id falls back to the shared remainTasks.dat, so the
     * result is never null.
     */
    public final static String getRemainTasksPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {
            path = LOCAL_DEFAULT_REMAINTASKS_CACHE_PATH;
        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/cache/";
            path += "remainTasks.dat";
        }
        return path;
    }

    /**
     * An empty id falls back to the shared upload directory, as getUploadFinishedPath does.
     */
    public final static String getUploadingPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {
            path = LOCAL_UPLOADING_PATH;
        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/upload/";
            path += "uploading.upp";
        }
        return path;
    }

    public final static String getUploadFinishedPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {
            path = LOCAL_UPLOAD_FINISHED_PATH;
        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/upload/";
            path += "upload_finished.upp";
        }
        return path;
    }

    /**
     * Returns a file with no extension directly in the user folder, not under cache/, and null for
     * an empty id.
     */
    public final static String getUploadContactPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {

        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/";
            path += "contact";
        }
        return path;
    }

    public final static String getFriendMessagePath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {

        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/cache/";
            path += "friend_message.dat";
        }
        return path;
    }

    public final static String getVideoMessagePath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {

        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/cache/";
            path += "video_message.dat";
        }
        return path;
    }

    public final static String getContactFriendPath(String currentUserId) {
        String path = null;
        if (TextUtils.isEmpty(currentUserId)) {

        } else {
            path = LOCAL_APP_FILES_DIR + "users/" + currentUserId + "/cache/";
            path += "contact_friend.dat";
        }
        return path;
    }


    /**
     * Thread.NORM_PRIORITY is 5, so this is 3, below normal scheduling priority.
     */
    public static final int BACKGROUND_PRIORITY = Thread.NORM_PRIORITY - 2;

    /**
     * Each of the first four ids equals 100 plus the matching share index string at the end of the
     * class.
     */
    public static final int WILL_SHARE_ID_SINA = 101;
    public static final int WILL_SHARE_ID_QZONG = 102;
    public static final int WILL_SHARE_ID_RENREN = 104;
    public static final int WILL_SHARE_ID_WX_FRIEND = 109;
    public static final int WILL_SHARE_ID_WX_TIMELINE = 110;
    public static final int WILL_SHARE_ID_WX_FRIEND_RESPONSE = 111;
    public static final int SERVICE_BACKGROUND_TIME_300S = 300;
    public static final int SERVICE_FOREGROUND_TIME_60S = 60;
    /**
     * Android replaces a shown notification that reuses an id, so these ids must stay distinct
     * from one another.
     */
    public static final int UPLOAD_NOTIFICATION_ID = 1000;
    public static final int VIDEOPROCESS_NOTIFICATION_ID = 1001;
    public static final int VIDEOPROCESS_NOTIFICATION_FINISH = 1002;
    public static final int CLOUDVIDEO_PUSH_NOTIFICATION_ID = 1003;
    public static final int TIMELINE_PUSH_NOTIFICATION_ID = 1004;
    public static final int REQUEST_CACHE_AND_NET = 1;
    public static final int REQUEST_THUMNAIL = 2;
    public static final int REQUEST_THUMNAIL_MINI = 3;

    public static final String APP_UPDATE_ALERT_YES = "1";
    public static final String APP_UPDATE_NO = "0";
    public static final String APP_UPDATE_YES = "2";
    public static final String APP_UPDATE_RECOMMAND = "1";

    public static final String FRIEND_VIDEO = "1";
    public static final String PRIVATE_VIDEO = "3";

    public static final int SHOOT_MODE_LANDSCAPEMODE = 1;
    public static final int SHOOT_MODE_PORTRAIT = 2;


    //新浪 平台为1
    public static final String SINA_SHARE_INDEX = "1";
    public static final String QZONG_SHARE_INDEX = "2";
    public static final String RENREN_SHARE_INDEX = "4";
    public static final String WEIXIN_SHARE_INDEX = "9";

}
