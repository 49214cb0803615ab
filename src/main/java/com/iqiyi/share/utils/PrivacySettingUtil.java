/*
 * Keeps the privacy settings in user preferences and in the shared PrivacySettingObservable model
 * in step. Each method persists first, then changes the model it got from the observable and hands
 * it back through setData so observers are told.
 */
package com.iqiyi.share.utils;

import com.iqiyi.share.controller.observer.observable.PrivacySettingObservable;
import com.iqiyi.share.model.PrivacySetting;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

public class PrivacySettingUtil {
    public static void updateMakeFreindLimit(boolean isNeedCheck) {
        PrivacySetting mPrivacySetting = PrivacySettingObservable.getInstance().getData();
        SPUserUtil.updateMakeFreindLimit(isNeedCheck);
        mPrivacySetting.setMakeFreindLimit(isNeedCheck);
        PrivacySettingObservable.getInstance().setData(mPrivacySetting);
    }

    public static void updateRecentVideoEnable(boolean enable) {
        PrivacySetting mPrivacySetting = PrivacySettingObservable.getInstance().getData();
        SPUserUtil.updateRecentVideoEnable(enable);
        mPrivacySetting.setRecentVideoEnable(enable);
        PrivacySettingObservable.getInstance().setData(mPrivacySetting);
    }

    /**
     * Updates both settings but publishes only once, so observers get a single notification
     * instead of two.
     */
    public static void updatePrivacyProfile(boolean isNeedCheck, boolean enable) {
        PrivacySetting mPrivacySetting = PrivacySettingObservable.getInstance().getData();
        SPUserUtil.updateMakeFreindLimit(isNeedCheck);
        SPUserUtil.updateRecentVideoEnable(enable);
        mPrivacySetting.setMakeFreindLimit(isNeedCheck);
        mPrivacySetting.setRecentVideoEnable(enable);
        PrivacySettingObservable.getInstance().setData(mPrivacySetting);
    }
}
