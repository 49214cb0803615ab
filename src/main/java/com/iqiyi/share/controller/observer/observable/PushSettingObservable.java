/*
 * Lazily created singleton that holds the current PushSetting. Its update forwards each notified
 * value to PushSettingObserver.updatePushSetting. getInstance is synchronized, so concurrent first
 * calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.PushSettingObserver;
import com.iqiyi.share.model.PushSetting;

public class PushSettingObservable extends BaseObservable<PushSetting, PushSettingObserver> {

	private static PushSettingObservable instance;

	public synchronized static PushSettingObservable getInstance() {
		if (instance == null) {
			instance = new PushSettingObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(PushSettingObserver o, PushSetting mPushSetting) {
		o.updatePushSetting(mPushSetting);
	}

}
