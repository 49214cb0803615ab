/*
 * Lazily created singleton that holds the current VideoStateModel. Its update forwards each
 * notified value to VideoStateObserver.updateVideoState. getInstance is synchronized, so
 * concurrent first calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.VideoStateObserver;
import com.iqiyi.share.model.VideoStateModel;

public class VideoStateObservable extends BaseObservable<VideoStateModel, VideoStateObserver> {

	private static VideoStateObservable instance;

	public synchronized static VideoStateObservable getInstance() {
		if (instance == null) {
			instance = new VideoStateObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(VideoStateObserver o, VideoStateModel t) {
		o.updateVideoState(t);
	}

}
