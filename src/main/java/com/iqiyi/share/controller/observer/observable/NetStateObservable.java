/*
 * Lazily created singleton that holds the current NetStatuesReceiver status. Its update forwards
 * each notified value to NetStateObserver.updateNetState. getInstance is synchronized, so
 * concurrent first calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.NetStateObserver;
import com.iqiyi.share.system.NetStatuesReceiver;

public class NetStateObservable extends BaseObservable<NetStatuesReceiver.NetStatues, NetStateObserver> {

	private static NetStateObservable mInstance;

	public synchronized static NetStateObservable getInstance() {
		if (mInstance == null) {
			mInstance = new NetStateObservable();
		}
		return mInstance;
	}
	
	@Override
	protected void update(NetStateObserver o, NetStatuesReceiver.NetStatues t) {
		o.updateNetState(t);
	}

}
