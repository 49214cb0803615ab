package com.iqiyi.share.ui.fragment;

/**
 * TutorialVideoPlayerFragment: shows the playing position, again at each new second while playing.
 */
class ProgressTask implements Runnable {

	private final TutorialVideoPlayerFragment fragment;

	ProgressTask(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int position = fragment.updateProgress();
		if (fragment.videoView != null && fragment.videoView.isPlaying() && position >= 0) {
			fragment.controlsHandler.postDelayed(this, 1000 - position % 1000);
		}
	}
}
