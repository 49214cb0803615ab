/*
 * Callback that receives the PrivacySetting delivered by PrivacySettingObservable; the value may
 * be null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.PrivacySetting;

public interface PrivacySettingObserver {
    public void updatePrivacySetting(PrivacySetting privacySetting);
}
