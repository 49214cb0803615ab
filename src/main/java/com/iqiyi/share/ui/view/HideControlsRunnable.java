package com.iqiyi.share.ui.view;

/**
 * QYVideoPlayer: hides the controls (with the fade-out) a while after they were shown.
 */
class HideControlsRunnable implements Runnable {

	private final QYVideoPlayer player;

	HideControlsRunnable(QYVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.fadeOutControls();
	}
}
