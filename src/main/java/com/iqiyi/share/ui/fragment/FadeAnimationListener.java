/*
 * Calls TutorialVideoPlayerFragment's onControlsFadedOut each time the animation it listens to
 * ends; the start and repeat events are ignored.
 */
package com.iqiyi.share.ui.fragment;

import android.view.animation.Animation;

/**
 * TutorialVideoPlayerFragment: once the controls faded out they are hidden.
 */
class FadeAnimationListener implements Animation.AnimationListener {

	private final TutorialVideoPlayerFragment fragment;

	FadeAnimationListener(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.onControlsFadedOut();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
