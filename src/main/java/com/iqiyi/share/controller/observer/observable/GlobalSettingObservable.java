/*
 * Lazily created singleton that holds the current GlobalSetting. Its update forwards each notified
 * value to GlobalSettingObserver.updateSetting. getInstance is synchronized, so concurrent first
 * calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.GlobalSettingObserver;
import com.iqiyi.share.model.GlobalSetting;

public class GlobalSettingObservable extends BaseObservable<GlobalSetting, GlobalSettingObserver> {

	static GlobalSettingObservable instance;

	public synchronized static GlobalSettingObservable getInstance() {
		if (instance == null) {
			instance = new GlobalSettingObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(GlobalSettingObserver o, GlobalSetting t) {
		o.updateSetting(t);
	}

}
