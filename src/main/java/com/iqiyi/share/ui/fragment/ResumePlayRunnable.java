/*
 * Restarts DetailPlayerFragment's videoPlayer only when a player exists that is neither playing
 * nor stopped. It turns off the pausing loop before calling start.
 */
package com.iqiyi.share.ui.fragment;

/**
 * DetailPlayerFragment: continues playback (posted shortly after the screen settled).
 */
class ResumePlayRunnable implements Runnable {

	private final DetailPlayerFragment fragment;

	ResumePlayRunnable(DetailPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.videoPlayer != null && !fragment.videoPlayer.isPlaying()
				&& !fragment.videoPlayer.isStopped()) {
			fragment.videoPlayer.setPausingLoop(false);
			fragment.videoPlayer.start();
		}
	}
}
