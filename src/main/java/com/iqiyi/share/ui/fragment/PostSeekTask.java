package com.iqiyi.share.ui.fragment;

/**
 * TutorialVideoPlayerFragment: after the screen settled, playback continues (from the position
 * asked for, if any).
 */
class PostSeekTask implements Runnable {

	private final TutorialVideoPlayerFragment fragment;

	PostSeekTask(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.videoView == null || fragment.rootView == null) {
			return;
		}
		if (fragment.seekPosition >= 0) {
			fragment.seekTo(fragment.seekPosition);
			fragment.seekPosition = -1;
		}
		if (!fragment.videoView.isPlaying()) {
			fragment.play();
		}
	}
}
