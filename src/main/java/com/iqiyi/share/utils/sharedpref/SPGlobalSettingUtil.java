/*
 * Static helpers read and write app-wide settings in one private preferences file named by
 * SP_FILE_NAME. The settings are a device ID and an open ID, the record mode, Wi-Fi-only upload
 * and playback flags, pending upload items held as serialized strings, a share URL, a version
 * string, a first-install flag and four camera regulate degrees. Each setter takes a new editor
 * from getSpf, puts one or more values and calls commit, so the write reaches disk before the
 * method returns. Each getter supplies its own default for a key that was never written. The class
 * keeps no fields of its own, so all state lives in the preferences file.
 */
package com.iqiyi.share.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.share.system.Application;

/**
 * 管理全局设置，如设备ID，一些控制全局的设置项等
 */
public class SPGlobalSettingUtil {
    /**
     * File name passed to getSharedPreferences; changing it makes every getter fall back to its
     * default, because values saved earlier stay in the old file.
     */
    public static final String SP_FILE_NAME = "global_settings";

    @SuppressWarnings("unused")
    public static final String KEY_VERSION = "version";

    @SuppressWarnings("unused")
    public static final String KEY_FIRST_INSTALL = "first_install";

    @SuppressWarnings("unused")
    public static final String KEY_DEVICE_ID = "device_id";

    @SuppressWarnings("unused")
    public static final String KEY_OPEN_ID = "open_id";

    @SuppressWarnings("unused")
    public static final String KEY_RECORD_MODE = "record_mode";

    @SuppressWarnings("unused")
    public static final String KEY_ONLY_WIFI_UPLOAD = "only_wifi_upload";

    public static final String KEY_ONLY_WIFI_PLAY = "only_wifi_play";

    @SuppressWarnings("unused")
    public static final String KEY_UPLOAD_ITEM = "share_upload_item";

    public static final String KEY_RESHARE_UPLOAD_ITEM = "reshare_upload_item";

    @SuppressWarnings("unused")
    public static final String KEY_WX_SHARE_URL = "wx_share_url";

    @SuppressWarnings("unused")
    public static final String KEY_EFFECT_ACTIVITY_FROM = "effect_activity_from";

    /**
     * 更新用户的deviceID
     *
     * @param deviceId 用户的deviceID
     */
    public static void updateDeviceId(String deviceId) {
        // Null or empty IDs are dropped, so this method can never clear a stored device ID;
        // updateDeviceId("") keeps whatever was saved before.
        if (!TextUtils.isEmpty(deviceId)) {
            SharedPreferences spf = getSpf();
            SharedPreferences.Editor editor = spf.edit();
            editor.putString(KEY_DEVICE_ID, deviceId);
            editor.commit();
        }
    }

    /**
     * 获取用户的DeviceID，如果不存在，则返回null
     *
     * @return 返回用户的deviceId
     */
    public static String getDeviceId() {
        SharedPreferences spf = getSpf();
        String deviceId = spf.getString(KEY_DEVICE_ID, null);

        // An empty string saved under this key by other code is reported as null, so callers only
        // need a null check.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        return deviceId;
    }

    /**
     * 更新用户的OpenID
     *
     * @param openId 用户的OpenID
     */
    public static void updateOpenId(String openId) {
        // Same guard as updateDeviceId: an empty open ID leaves the previous one in place.
        if (!TextUtils.isEmpty(openId)) {
            SharedPreferences spf = getSpf();
            SharedPreferences.Editor editor = spf.edit();
            editor.putString(KEY_OPEN_ID, openId);
            editor.commit();
        }
    }

    /**
     * 获取用户的OpenId，如果不存在，则返回null
     *
     * @return 返回用户的OpenId
     */
    public static String getOpenId() {
        SharedPreferences spf = getSpf();
        String openId = spf.getString(KEY_OPEN_ID, null);

        // Empty is folded into null, as in getDeviceId.
        if (TextUtils.isEmpty(openId)) {
            return null;
        }

        return openId;
    }

    /**
     * 更新上次记录的模式
     *
     * @param recordMode 记录的模式
     */
    public static void updateRecordMode(int recordMode) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_RECORD_MODE, recordMode);
        editor.commit();
    }

    /**
     * 获取上次记录的模式，默认为1
     *
     * @return 上次记录的模式
     */
    public static int getRecordMode() {
        SharedPreferences spf = getSpf();
        // 1 is returned until updateRecordMode has stored a value; a stored 0 is returned as 0 and
        // is not replaced by the default.
        return spf.getInt(KEY_RECORD_MODE, 1);
    }

    /**
     * 更新用户是否只在WFIFI下上传视频
     *
     * @param onlyWifiUpload true:用户只在WIFI下上传视频，false:用户任意网络都可上传视频
     */
    public static void updateOnlyWifiUpload(boolean onlyWifiUpload) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(KEY_ONLY_WIFI_UPLOAD, onlyWifiUpload);
        editor.commit();
    }

    /**
     * Default for isOnlyWifiUpload; because it is true, a fresh install reports uploads as Wi-Fi
     * only until updateOnlyWifiUpload(false) is committed.
     */
    public static final boolean DEFAULT_ONLY_WIFI_ENABLE = true;

    /**
     * 获取用户是否只在WiFi下上传视频
     *
     * @return true:用户只在WIFI下上传视频，false:用户任意网络都可上传视频
     */
    public static boolean isOnlyWifiUpload() {
        SharedPreferences spf = getSpf();
        return spf.getBoolean(KEY_ONLY_WIFI_UPLOAD, DEFAULT_ONLY_WIFI_ENABLE);
    }

    /**
     * 更新用户是否只在WFIFI下播放视频
     *
     * @param onlyWifiPlay true:用户只在WIFI下播放视频，false:用户任意网络都可播放视频
     */
    public static void updateOnlyWifiPlay(boolean onlyWifiPlay) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(KEY_ONLY_WIFI_PLAY, onlyWifiPlay);
        editor.commit();
    }

    /**
     * Default for isOnlyWifiPlay, kept separate from DEFAULT_ONLY_WIFI_ENABLE so the two flags can
     * start with different values.
     */
    public static final boolean DEFAULT_ONLY_WIFI_PLAY = true;

    /**
     * 获取用户是否只在WiFi下播放视频
     *
     * @return true:用户只在WIFI下播放视频，false:用户任意网络都可播放视频
     */
    public static boolean isOnlyWifiPlay() {
        SharedPreferences spf = getSpf();
        return spf.getBoolean(KEY_ONLY_WIFI_PLAY, DEFAULT_ONLY_WIFI_PLAY);
    }

    /**
     * 更新用户需要上传的视频流水信息
     *
     * @param uploadItem 用户需要上传的视频流水信息(序列化对象)
     */
    public static void updateUploadItem(String uploadItem) {
        // Unlike updateDeviceId there is no null check here; passing null makes putString act as a
        // remove, so getUploadItem then returns null.
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(KEY_UPLOAD_ITEM, uploadItem);
        editor.commit();
    }

    /**
     * 获取用户需要上传的视频流水信息
     *
     * @return 用户需要上传的视频流水信息(序列化对象)
     */
    public static String getUploadItem() {
        SharedPreferences spf = getSpf();
        return spf.getString(KEY_UPLOAD_ITEM, null);
    }

    /**
     * 更新跳转到特效界面的入口
     *
     * @param from >0 表示有特殊的入口，=0表示正常入口（一般是拍摄的一级入口）
     */
    public static void updateActivityFrom(int from) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_EFFECT_ACTIVITY_FROM, from);
        editor.commit();
    }

    /**
     * 获取跳转到特效界面的入口
     *
     * @return >0 表示有特殊的入口，=0表示正常入口（一般是拍摄的一级入口）
     */
    public static int getActivityFrom() {
        SharedPreferences spf = getSpf();
        // An unset key reads as 0, which the contract above treats as the normal entry.
        return spf.getInt(KEY_EFFECT_ACTIVITY_FROM, 0);
    }

    /**
     * 更新用户需要上传的视频流水信息
     *
     * @param uploadItem 用户需要上传的视频流水信息(序列化对象)
     */
    public static void updateReShareUploadItem(String uploadItem) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        // This uses its own key, so a reshare item and an item saved by updateUploadItem never
        // overwrite each other; null removes only this entry.
        editor.putString(KEY_RESHARE_UPLOAD_ITEM, uploadItem);
        editor.commit();
    }

    /**
     * 获取用户需要上传的视频流水信息
     *
     * @return 用户需要上传的视频流水信息(序列化对象)
     */
    public static String getReShareUploadItem() {
        SharedPreferences spf = getSpf();
        return spf.getString(KEY_RESHARE_UPLOAD_ITEM, null);
    }

    /**
     * 更新用户生成的唯一分享地址
     *
     * @param wxShareUrl 分享地址
     */
    public static void updateWxShareUrl(String wxShareUrl) {
        // Null clears the stored URL, after which getWxShareUrl returns null.
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(KEY_WX_SHARE_URL, wxShareUrl);
        editor.commit();
    }

    /**
     * 获取用户生成的唯一分享地址
     *
     * @return 分享地址
     */
    public static String getWxShareUrl() {
        SharedPreferences spf = getSpf();
        return spf.getString(KEY_WX_SHARE_URL, null);
    }

    public static void updateSPVersion(String version) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        // There is no empty check, so an empty version string is stored as given and getSPVersion
        // returns it unchanged, unlike the ID getters.
        editor.putString(KEY_VERSION, version);
        editor.commit();
    }

    public static String getSPVersion() {
        SharedPreferences spf = getSpf();
        return spf.getString(KEY_VERSION, null);
    }

    public static void updateFirstInstall(boolean isFirstInstall) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(KEY_FIRST_INSTALL, isFirstInstall);
        editor.commit();
    }

    public static boolean isFirstInstall() {
        SharedPreferences spf = getSpf();
        // Reports true until updateFirstInstall(false) has been committed, so the first read on a
        // new install sees true.
        return spf.getBoolean(KEY_FIRST_INSTALL, true);
    }

    public static final String KEY_FRONT_PREVIEW_REGULATE_DEGREE = "key_front_preview_regulate_degree";

    public static final String KEY_FRONT_OUTPUT_REGULATE_DEGREE = "key_front_output_regulate_degree";

    public static final String KEY_BACK_PREVIEW_REGULATE_DEGREE = "key_back_preview_regulate_degree";

    public static final String KEY_BACK_OUTPUT_REGULATE_DEGREE = "key_back_output_regulate_degree";

    /**
     * 存储前置摄像头预览调节度
     * @param degree 调节度
     */
    public static void setFrontPreviewRegulateDegree(int degree) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_FRONT_PREVIEW_REGULATE_DEGREE, degree);
        editor.commit();
    }

    /**
     * 前置摄像头预览调节度
     */
    public static int getFrontPreviewRegulateDegree() {
        SharedPreferences spf = getSpf();
        // 0 means no stored adjustment; the other three degree getters use the same default.
        return spf.getInt(KEY_FRONT_PREVIEW_REGULATE_DEGREE, 0);
    }

    /**
     * 存储前置摄像头输出调节度
     * @param degree 调节度
     */
    public static void setFrontOutputRegulateDegree(int degree) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_FRONT_OUTPUT_REGULATE_DEGREE, degree);
        editor.commit();
    }

    /**
     * 前置摄像头输出调节度
     */
    public static int getFrontOutputRegulateDegree() {
        SharedPreferences spf = getSpf();
        return spf.getInt(KEY_FRONT_OUTPUT_REGULATE_DEGREE, 0);
    }

    /**
     * 存储后置摄像头预览调节度
     * @param degree 调节度
     */
    public static void setBackPreviewRegulateDegree(int degree) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_BACK_PREVIEW_REGULATE_DEGREE, degree);
        editor.commit();
    }

    /**
     * 后置摄像头预览调节度
     */
    public static int getBackPreviewRegulateDegree() {
        SharedPreferences spf = getSpf();
        return spf.getInt(KEY_BACK_PREVIEW_REGULATE_DEGREE, 0);
    }

    /**
     * 存储后置摄像头输出调节度
     * @param degree 调节度
     */
    public static void setBackOutputRegulateDegree(int degree) {
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_BACK_OUTPUT_REGULATE_DEGREE, degree);
        editor.commit();
    }

    /**
     * 获取后置摄像头输出调节度
     */
    public static int getBackOutputRegulateDegree() {
        SharedPreferences spf = getSpf();
        return spf.getInt(KEY_BACK_OUTPUT_REGULATE_DEGREE, 0);
    }

    /**
     * 将所有调节度重置为0
     */
    public static void setDefaultRegulateDegree() {
        // All four keys go through one editor and one commit, so they are written together. Each
        // value equals its getter's default, so after this call the getters read the same as on a
        // fresh install.
        SharedPreferences spf = getSpf();
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt(KEY_FRONT_PREVIEW_REGULATE_DEGREE, 0);
        editor.putInt(KEY_FRONT_OUTPUT_REGULATE_DEGREE, 0);
        editor.putInt(KEY_BACK_PREVIEW_REGULATE_DEGREE, 0);
        editor.putInt(KEY_BACK_OUTPUT_REGULATE_DEGREE, 0);
        editor.commit();
    }

    private static SharedPreferences getSpf() {
        // The file is looked up on every call, so Application.getInstance() must be non-null
        // whenever any method here runs; MODE_PRIVATE keeps the file readable only by this app.
        return Application.getInstance().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

}
