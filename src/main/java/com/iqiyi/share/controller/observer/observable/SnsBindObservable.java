/*
 * Lazily created singleton that holds the current SnsBindInfoModel. Its update forwards each
 * notified value to SnsBindObserver.updateSnsBind. getInstance is synchronized, so concurrent
 * first calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.SnsBindObserver;
import com.iqiyi.share.model.SnsBindInfoModel;

public class SnsBindObservable extends BaseObservable<SnsBindInfoModel, SnsBindObserver> {

	private static SnsBindObservable instance;

	public synchronized static SnsBindObservable getInstance() {
		if (instance == null) {
			instance = new SnsBindObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(SnsBindObserver o, SnsBindInfoModel mSnsBindInfoModel) {
		o.updateSnsBind(mSnsBindInfoModel);
	}

}
