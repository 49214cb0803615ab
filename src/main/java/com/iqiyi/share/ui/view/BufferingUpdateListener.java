package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;

/**
 * QYVideoView: keeps how much of the video is buffered and reports it.
 */
class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

	private final QYVideoView view;

	BufferingUpdateListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		view.bufferPercentage = percent;
		if (view.videoProgressListener != null) {
			view.videoProgressListener.onBufferingUpdate(percent);
		}
	}
}
