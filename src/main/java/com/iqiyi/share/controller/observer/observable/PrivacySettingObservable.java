/*
 * Lazily created singleton that holds the current PrivacySetting. Its update forwards each
 * notified value to PrivacySettingObserver.updatePrivacySetting. getInstance is synchronized, so
 * concurrent first calls always share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.PrivacySettingObserver;
import com.iqiyi.share.model.PrivacySetting;

public class PrivacySettingObservable extends BaseObservable<PrivacySetting, PrivacySettingObserver> {

	private static PrivacySettingObservable instance;

	public synchronized static PrivacySettingObservable getInstance() {
		if (instance == null) {
			instance = new PrivacySettingObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(PrivacySettingObserver o, PrivacySetting mPrivacySetting) {
		o.updatePrivacySetting(mPrivacySetting);
	}

}
