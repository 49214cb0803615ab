package com.iqiyi.share.ui.view;

import android.media.MediaPlayer;

/**
 * QYVideoView: passes the player's info events on to the user listener.
 */
class InfoListener implements MediaPlayer.OnInfoListener {

	private final QYVideoView view;

	InfoListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return view.infoListener != null && view.infoListener.onInfo(mp, what, extra);
	}
}
