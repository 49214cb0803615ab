package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.PushMessage;

/**
 * StatusController 的观察者，在主线程调用。
 */
public interface DataObserver {
	/**
	 * @param message 现在的提醒，没有时为 null
	 */
	void onStatusChanged(PushMessage message);
}
