package com.iqiyi.share.ui.fragment;

import android.view.ViewTreeObserver;

/**
 * TutorialVideoPlayerFragment: after each layout the video area is kept square outside full
 * screen.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final TutorialVideoPlayerFragment fragment;

	LayoutListener(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		fragment.onLayoutChanged();
	}
}
