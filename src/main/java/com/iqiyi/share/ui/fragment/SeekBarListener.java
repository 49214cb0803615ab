/*
 * Connects the tutorial player's seek bar to its fragment. The user's drags seek the video.
 * Touching the bar cancels the pending hide of the controls, and letting go restarts the hide
 * timer.
 */
package com.iqiyi.share.ui.fragment;

import android.widget.SeekBar;

/**
 * TutorialVideoPlayerFragment's progress bar: dragging it seeks; the controls stay while dragging.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private static final int MSG_HIDE_CONTROLS = 1;

	private final TutorialVideoPlayerFragment fragment;

	SeekBarListener(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is false when code moves the bar, so only the user's own drags reach seekTo.
		if (fromUser) {
			fragment.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Removing the queued hide message keeps the controls up for as long as the finger is on
		// the bar.
		fragment.messageHandler.removeMessages(MSG_HIDE_CONTROLS);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.restartHideTimer();
	}
}
