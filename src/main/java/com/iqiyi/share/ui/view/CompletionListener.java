/*
 * Sets both the current and target state to completed before notifying anyone, so a listener that
 * reads them sees the finished state.
 */
package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;

/**
 * QYVideoView: the video played to its end.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

	/** QYVideoView's playback-completed state */
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private final QYVideoView view;

	CompletionListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		view.currentState = STATE_PLAYBACK_COMPLETED;
		view.targetState = STATE_PLAYBACK_COMPLETED;
		// The user listener is optional; without one, only the two states change.
		if (view.completionListener != null) {
			view.completionListener.onCompletion(mp);
		}
	}
}
