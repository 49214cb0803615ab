/*
 * Callback that receives the UnReadMessageCount delivered by UnReadMessageCountObservable; the
 * value may be null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.UnReadMessageCount;

public interface UnReadMessageCountObserver {
	public void updatedUnReadMessageCount(UnReadMessageCount count);
}
