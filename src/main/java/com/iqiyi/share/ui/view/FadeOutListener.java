/*
 * Sets the player's overlay to GONE once the fade-out ends, so it no longer takes space or
 * touches; start and repeat do nothing.
 */
package com.iqiyi.share.ui.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * QYVideoPlayer: when the controls' fade-out ends, they are hidden.
 */
class FadeOutListener implements Animation.AnimationListener {

	private final QYVideoPlayer player;

	FadeOutListener(QYVideoPlayer player) {
		this.player = player;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		player.overlay.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
