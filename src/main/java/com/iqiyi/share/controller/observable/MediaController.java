/*
 * Keeps one process-wide list of MediaObserver screens; register and unregister change it under
 * the instance's lock, so calls from several threads don't interleave.
 */
package com.iqiyi.share.controller.observable;

import com.iqiyi.share.controller.observer.MediaObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐下载的观察者登记处：保存配乐的界面在这里登记、注销。
 */
public class MediaController {

	private static MediaController instance;

	private final List<MediaObserver> observers = new ArrayList<>();

	private MediaController() {
	}

	public static synchronized MediaController getInstance() {
		if (instance == null) {
			instance = new MediaController();
		}
		return instance;
	}

	public synchronized void register(MediaObserver observer) {
		// Null and already registered observers are skipped, so each observer appears in the list
		// once.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unregister(MediaObserver observer) {
		// Removing an observer that isn't registered changes nothing.
		observers.remove(observer);
	}
}
