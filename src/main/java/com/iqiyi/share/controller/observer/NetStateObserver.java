/*
 * Callback that receives the network status delivered by NetStateObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.system.NetStatuesReceiver;

public interface NetStateObserver {
	public void updateNetState(NetStatuesReceiver.NetStatues netState);
}
