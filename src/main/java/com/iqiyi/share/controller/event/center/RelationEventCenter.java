/*
 * Process-wide broadcaster of follow-relation changes. Screens register a FollowRelationListener,
 * and notifyRelationChanged, which any thread may call, delivers the uid and relation to them on
 * the main looper. The listener list is guarded by the center's lock, and register ignores null
 * and duplicates.
 */
package com.iqiyi.share.controller.event.center;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.share.controller.event.FollowRelationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the viewer followed or unfollowed a user, on the main thread.
 */
public class RelationEventCenter {

	private static RelationEventCenter instance;

	private final List<FollowRelationListener> listeners = new ArrayList<FollowRelationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private RelationEventCenter() {
	}

	public static synchronized RelationEventCenter getInstance() {
		if (instance == null) {
			instance = new RelationEventCenter();
		}
		return instance;
	}

	public synchronized void register(FollowRelationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(FollowRelationListener listener) {
		listeners.remove(listener);
	}

	public void notifyRelationChanged(final String uid, final String relation) {
		final List<FollowRelationListener> targets;
		synchronized (this) {
			// The listeners are fixed when notify is called, not when the posted task runs, so a
			// listener unregistered in between still receives this event.
			targets = new ArrayList<FollowRelationListener>(listeners);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (FollowRelationListener listener : targets) {
					listener.onRelationChanged(uid, relation);
				}
			}
		});
	}
}
