package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;

/**
 * QYVideoView: the video's size became known; the view measures itself to it and reports it.
 */
class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	private final QYVideoView view;

	VideoSizeListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();
		if (view.videoWidth != 0 && view.videoHeight != 0) {
			view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
			view.requestLayout();
		}
		if (view.videoProgressListener != null) {
			view.videoProgressListener.onVideoSizeChanged(view.videoWidth, view.videoHeight);
		}
	}
}
