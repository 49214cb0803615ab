package com.iqiyi.share.ui.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * TutorialVideoPlayerFragment: a tap shows or hides the controls, a double tap plays or pauses.
 */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final TutorialVideoPlayerFragment fragment;

	TapGestureListener(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		fragment.toggleControls();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		fragment.togglePlayPause();
		return true;
	}
}
