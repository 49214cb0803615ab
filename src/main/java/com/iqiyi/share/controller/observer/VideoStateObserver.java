/*
 * Callback that receives the VideoStateModel delivered by VideoStateObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.VideoStateModel;

public interface VideoStateObserver {
	public void updateVideoState(VideoStateModel state);
}
