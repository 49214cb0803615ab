/*
 * Turns the app's unread counts into a PushMessage and hands it to the DataObservers registered
 * here. The single instance registers itself with UnReadMessageCountObservable when it is first
 * created. It then seeds itself with the counts already held there, so screens that register later
 * start from the current state rather than waiting for the next change.
 */
package com.iqiyi.share.controller.observable;

import com.iqiyi.share.controller.observer.DataObserver;
import com.iqiyi.share.controller.observer.UnReadMessageCountObserver;
import com.iqiyi.share.controller.observer.observable.BaseObservable;
import com.iqiyi.share.controller.observer.observable.UnReadMessageCountObservable;
import com.iqiyi.share.model.PushMessage;
import com.iqiyi.share.model.UnReadMessageCount;

/**
 * 提醒（未读消息数）的观察者登记处：跟着应用的未读消息数（UnReadMessageCountObservable）更新，
 * 数目改变时通知登记的 DataObserver。
 */
public class StatusController extends BaseObservable<PushMessage, DataObserver> implements
		UnReadMessageCountObserver {

	private static StatusController instance;

	private StatusController() {
		UnReadMessageCountObservable counts = UnReadMessageCountObservable.getInstance();
		counts.registerObserver(this);
		// Seeds from the counts already held, before any change arrives.
		updatedUnReadMessageCount(counts.getData());
	}

	public static synchronized StatusController getInstance() {
		if (instance == null) {
			instance = new StatusController();
		}
		return instance;
	}

	public void register(DataObserver observer) {
		registerObserver(observer);
	}

	public void unregister(DataObserver observer) {
		removeObserver(observer);
	}

	@Override
	protected void update(DataObserver observer, PushMessage data) {
		observer.onStatusChanged(data);
	}

	@Override
	public void updatedUnReadMessageCount(UnReadMessageCount count) {
		// A null count clears the data rather than building a message with zero counts.
		if (count == null) {
			setData(null);
			return;
		}
		PushMessage message = new PushMessage();
		// Message count goes to count, videos count to comment count, friends count to fans count.
		message.setCount(count.getMessageCount());
		message.setCommentCount(count.getVideosMessageCount());
		message.setFansCount(count.getFriendsMessageCount());
		setData(message);
	}
}
