package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;

/**
 * QYVideoView: the player is prepared. It takes the video size, tells the user listener, applies a
 * seek asked for earlier and starts when start() was called before.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {

	/** QYVideoView's prepared state */
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;

	private final QYVideoView view;

	PreparedListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		view.currentState = STATE_PREPARED;
		view.canPause = true;
		view.canSeekBack = true;
		view.canSeekForward = true;
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();
		if (view.preparedListener != null) {
			view.preparedListener.onPrepared(mp);
		}
		int seekTo = view.seekWhenPrepared;
		if (seekTo != 0) {
			view.seekTo(seekTo);
		}
		if (view.videoWidth != 0 && view.videoHeight != 0) {
			view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
		}
		if (view.targetState == STATE_PLAYING) {
			view.start();
		}
	}
}
