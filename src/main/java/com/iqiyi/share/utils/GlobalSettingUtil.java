/*
 * Changes single global settings in two places: the value is written to preferences through
 * SPUserUtil or SPGlobalSettingUtil, and the same field is set on the shared GlobalSetting held by
 * GlobalSettingObservable, which is then handed back through setData. Each method reads the
 * current object first, so the observable must already hold a GlobalSetting, or the setter call
 * throws a NullPointerException. The stored preference is written before the in-memory object is
 * changed.
 */
package com.iqiyi.share.utils;

import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.model.GlobalSetting;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 全局设置工具类
 */
public class GlobalSettingUtil {

    /**
     * 更新主账户的主访问凭据
     */
    public static void updateMainAuthToken(String mainAuthToken) {
        GlobalSetting mGlobalSetting = GlobalSettingObservable.getInstance().getData();
        // Token, cookie and protocol state are stored through SPUserUtil, while the record mode
        // and Wi-Fi flags go through SPGlobalSettingUtil.
        SPUserUtil.updateMainUserAuthToken(mainAuthToken);
        mGlobalSetting.setMainAuthToken(mainAuthToken);
        // setData receives the very object that was just changed, returning the update to the
        // observable after the preference has been saved.
        GlobalSettingObservable.getInstance().setData(mGlobalSetting);
    }

    /**
     * 更新主账户的cookie
     */
    public static void updateMainAuthCookie(String mainAuthCookie) {
        GlobalSetting mGlobalSetting = GlobalSettingObservable.getInstance().getData();
        SPUserUtil.updateMainUserAuthCookie(mainAuthCookie);
        mGlobalSetting.setMainAuthCookie(mainAuthCookie);
        GlobalSettingObservable.getInstance().setData(mGlobalSetting);
    }

    /**
     * 更新主账户的拍摄模式
     *
     * @param recordMode : 只接受 1 或 2
     */
    public static void updateRecordMode(int recordMode) {
        // Any other mode is logged and dropped, leaving both the stored preference and the
        // GlobalSetting unchanged; passing 3, for example, changes nothing.
        if (recordMode != 1 && recordMode != 2) {
            QLog.e("拍摄模式参数错误，设置失败");
            return;
        }
        GlobalSetting mGlobalSetting = GlobalSettingObservable.getInstance().getData();
        SPGlobalSettingUtil.updateRecordMode(recordMode);
        mGlobalSetting.setMainRecordMode(recordMode);
        GlobalSettingObservable.getInstance().setData(mGlobalSetting);
    }

    /**
     * 更新是否仅 wifi 的环境下上传视频
     */
    public static void updateOnlyWifiUpload(boolean isOnlyWifiUpload) {
        GlobalSetting mGlobalSetting = GlobalSettingObservable.getInstance().getData();
        SPGlobalSettingUtil.updateOnlyWifiUpload(isOnlyWifiUpload);
        mGlobalSetting.setOnlyWifiUpload(isOnlyWifiUpload);
        GlobalSettingObservable.getInstance().setData(mGlobalSetting);
    }

    /**
     * 更新是否仅 wifi 的状态下播放视频
     */
    public static void updateOnlyWifiPlay(boolean isOnlyWifiPlay) {
        GlobalSetting mGlobalSetting = GlobalSettingObservable.getInstance().getData();
        SPGlobalSettingUtil.updateOnlyWifiPlay(isOnlyWifiPlay);
        mGlobalSetting.setOnlyWifiPlay(isOnlyWifiPlay);
        GlobalSettingObservable.getInstance().setData(mGlobalSetting);
    }

    /**
     * 更新同意上述条款的状态
     */
    public static void updateUserProtocolState(boolean isReaded) {
        GlobalSetting mGlobalSetting = GlobalSettingObservable.getInstance().getData();
        SPUserUtil.updateUserProtocolState(isReaded);
        mGlobalSetting.setUserProtocolState(isReaded);
        GlobalSettingObservable.getInstance().setData(mGlobalSetting);
    }

}
