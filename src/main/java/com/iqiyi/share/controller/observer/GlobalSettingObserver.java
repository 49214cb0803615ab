/*
 * Callback that receives the GlobalSetting delivered by GlobalSettingObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.GlobalSetting;

public interface GlobalSettingObserver {
	public void updateSetting(GlobalSetting setting);
}
