/*
 * Process-wide broadcaster of deletions of the user's own videos. MyVideoListener screens
 * register, and notifyVideoDeleted, called from any thread, posts one task to the main looper that
 * calls each of them with the deleted MbdVideo.
 */
package com.iqiyi.share.controller.event.manager;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.share.controller.event.MyVideoListener;
import com.iqiyi.share.model.MbdVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that one of the user's own videos was deleted, on the main thread.
 */
public class MyVideoEventManager {

	private static MyVideoEventManager instance;

	private final List<MyVideoListener> listeners = new ArrayList<MyVideoListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private MyVideoEventManager() {
	}

	public static synchronized MyVideoEventManager getInstance() {
		if (instance == null) {
			instance = new MyVideoEventManager();
		}
		return instance;
	}

	public synchronized void register(MyVideoListener listener) {
		// Null and an already registered listener are ignored, so a screen that registers twice is
		// told only once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(MyVideoListener listener) {
		listeners.remove(listener);
	}

	public void notifyVideoDeleted(final MbdVideo video) {
		final List<MyVideoListener> targets;
		synchronized (this) {
			// Taking a snapshot under the lock lets listeners unregister during delivery without
			// disturbing the loop.
			targets = new ArrayList<MyVideoListener>(listeners);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (MyVideoListener listener : targets) {
					listener.onVideoDeleted(video);
				}
			}
		});
	}
}
