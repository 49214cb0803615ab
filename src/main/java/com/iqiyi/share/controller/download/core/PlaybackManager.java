/*
 * Keeps one shared list of callbacks that screens register and unregister. notifyDownloaded can be
 * called from any thread and hands each download to every registered callback on the main thread.
 */
package com.iqiyi.share.controller.download.core;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.share.controller.download.PlaybackCallback;
import com.iqiyi.share.model.MaterialItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记关心 MV 素材下载的界面，素材下载完成时在主线程通知它们。
 */
public class PlaybackManager {

	private static PlaybackManager instance;

	private final List<PlaybackCallback> callbacks = new ArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private PlaybackManager() {
	}

	/**
	 * The instance is created lazily under the class lock, so two threads can't create two
	 * managers.
	 */
	public static synchronized PlaybackManager getInstance() {
		if (instance == null) {
			instance = new PlaybackManager();
		}
		return instance;
	}

	public synchronized void register(PlaybackCallback callback) {
		// Null and duplicate registrations are ignored, so a screen registered twice is told only
		// once.
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void unregister(PlaybackCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * 素材已下载好，通知所有登记的界面
	 */
	public void notifyDownloaded(final MaterialItem item) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<PlaybackCallback> copy;
				synchronized (PlaybackManager.this) {
					// Dispatch works on a copy taken under the lock, so a callback that
					// unregisters during the loop doesn't change the list being iterated.
					copy = new ArrayList<>(callbacks);
				}
				for (PlaybackCallback callback : copy) {
					callback.onMaterialDownloaded(item);
				}
			}
		});
	}
}
