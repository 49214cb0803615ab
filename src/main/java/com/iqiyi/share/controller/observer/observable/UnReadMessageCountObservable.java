/*
 * Lazily created singleton that holds the current UnReadMessageCount. Its update forwards each
 * notified value to UnReadMessageCountObserver.updatedUnReadMessageCount. getInstance is
 * synchronized, so concurrent first calls share one instance. It logs the instance through QLog.p
 * on every call, with an extra line when the instance is created.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.model.UnReadMessageCount;
import com.iqiyi.share.utils.QLog;

public class UnReadMessageCountObservable extends BaseObservable<UnReadMessageCount, UnReadMessageCountObserver> {

	private static UnReadMessageCountObservable instance;
	
	public synchronized static UnReadMessageCountObservable getInstance() {
		if (instance == null) {
			instance = new UnReadMessageCountObservable();
            QLog.p("jordan instance new" +instance);
		}
        QLog.p("jordan instance "+instance);
		return instance;
	}
	
	@Override
	protected void update(UnReadMessageCountObserver o, UnReadMessageCount t) {
		o.updatedUnReadMessageCount(t);
	}

}
