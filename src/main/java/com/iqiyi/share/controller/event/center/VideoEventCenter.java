/*
 * Process-wide broadcaster of changed MbdVideo objects to registered LikedVideoListener screens.
 * Any thread may call notifyVideoChanged, and delivery happens later on the main looper through
 * mainHandler. register, unregister and the snapshot share the center's lock.
 */
package com.iqiyi.share.controller.event.center;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.share.controller.event.LikedVideoListener;
import com.iqiyi.share.model.MbdVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that a video changed (e.g. it was liked or unliked), on the main
 * thread.
 */
public class VideoEventCenter {

	private static VideoEventCenter instance;

	private final List<LikedVideoListener> listeners = new ArrayList<LikedVideoListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private VideoEventCenter() {
	}

	public static synchronized VideoEventCenter getInstance() {
		if (instance == null) {
			instance = new VideoEventCenter();
		}
		return instance;
	}

	public synchronized void register(LikedVideoListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregister(LikedVideoListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every registered listener about the changed video.
	 */
	public void notifyVideoChanged(final MbdVideo video) {
		final List<LikedVideoListener> targets;
		synchronized (this) {
			// The copy is made under the lock at notify time, so a listener added or removed
			// before the posted task runs does not change who gets this video; each listener
			// receives the same video object.
			targets = new ArrayList<LikedVideoListener>(listeners);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LikedVideoListener listener : targets) {
					listener.onVideoChanged(video);
				}
			}
		});
	}
}
