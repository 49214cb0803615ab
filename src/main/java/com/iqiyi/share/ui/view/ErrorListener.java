package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;

/**
 * QYVideoView: the player failed. Both states become the error state, so a pending start() is
 * dropped, and the user listener is told.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {

	private static final int STATE_ERROR = -1;

	private final QYVideoView view;

	ErrorListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		view.currentState = STATE_ERROR;
		view.targetState = STATE_ERROR;
		if (view.errorListener != null) {
			view.errorListener.onError(mp, what, extra);
		}
		return true;
	}
}
