/*
 * Lazily created singleton that holds the current PhoneBindState. Its update forwards each
 * notified value to PhoneBindObserver.updatePhoneBindState. getInstance is synchronized, so
 * concurrent first calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.PhoneBindObserver;
import com.iqiyi.share.model.PhoneBindState;

public class PhoneBindObservable extends BaseObservable<PhoneBindState, PhoneBindObserver> {

	private static PhoneBindObservable instance;

	public synchronized static PhoneBindObservable getInstance() {
		if (instance == null) {
			instance = new PhoneBindObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(PhoneBindObserver o, PhoneBindState mPhoneBindState) {
		o.updatePhoneBindState(mPhoneBindState);
	}

}
