package com.iqiyi.share.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * TutorialVideoPlayerFragment's bottom bar: touches stay on the bar (they do not reach the video)
 * and keep the controls up a while longer.
 */
class LoadingTouchListener implements View.OnTouchListener {

	private final TutorialVideoPlayerFragment fragment;

	LoadingTouchListener(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.restartHideTimer();
		}
		return true;
	}
}
