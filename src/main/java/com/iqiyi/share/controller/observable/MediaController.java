package com.iqiyi.share.controller.observable;

import com.iqiyi.share.controller.observer.MediaObserver;
import com.iqiyi.share.sdk.videoedit.model.MusicTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐下载的观察者登记处：配乐下载完成时调用 onTrackDownloaded，通知登记的界面保存。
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
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void unregister(MediaObserver observer) {
		observers.remove(observer);
	}

	public void onTrackDownloaded(MusicTrack track) {
		List<MediaObserver> copy;
		synchronized (this) {
			copy = new ArrayList<>(observers);
		}
		for (MediaObserver observer : copy) {
			observer.saveMusicTrack(track);
		}
	}
}
