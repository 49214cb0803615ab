/*
 * Callback that receives the PushSetting delivered by PushSettingObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.PushSetting;

public interface PushSettingObserver {
    public void updatePushSetting(PushSetting pushSetting);
}
