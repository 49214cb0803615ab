/*
 * Applies the same persist-then-publish pattern to push settings. Each change goes to user
 * preferences, then onto the PushSetting model held by PushSettingObservable, which is passed back
 * to setData to reach observers.
 */
package com.iqiyi.share.utils;

import com.iqiyi.share.controller.observer.observable.PushSettingObservable;
import com.iqiyi.share.model.PushSetting;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class PushSettingUtil {
    public static void updatePushEnable(boolean enable) {
        PushSetting mPushSetting = PushSettingObservable.getInstance().getData();
        SPUserUtil.updatePushEnable(enable);
        mPushSetting.setPushEnable(enable);
        PushSettingObservable.getInstance().setData(mPushSetting);
    }

    public static void updatePushTimeLimit(boolean isTimeLimit) {
        PushSetting mPushSetting = PushSettingObservable.getInstance().getData();
        SPUserUtil.updatePushTimeLimit(isTimeLimit);
        mPushSetting.setPushTimeLimit(isTimeLimit);
        PushSettingObservable.getInstance().setData(mPushSetting);
    }

    /**
     * Sets the enable flag and the time-limit flag together and publishes them with one setData
     * call rather than two.
     */
    public static void updatePushProfile(boolean enable, boolean isTimeLimit) {
        PushSetting mPushSetting = PushSettingObservable.getInstance().getData();
        SPUserUtil.updatePushEnable(enable);
        SPUserUtil.updatePushTimeLimit(isTimeLimit);
        mPushSetting.setPushEnable(enable);
        mPushSetting.setPushTimeLimit(isTimeLimit);
        PushSettingObservable.getInstance().setData(mPushSetting);
    }
}
