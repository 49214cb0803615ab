/*
 * Acts only when the animation ends: it shows the card's video background, then calls setUnlocked.
 * Start and repeat events are ignored.
 */
package com.iqiyi.share.ui.view;

import android.view.animation.Animation;

/**
 * 解锁动画放完后，卡片换成解锁的样子。
 */
class UnlockAnimationListener implements Animation.AnimationListener {

	private final VideoModelView view;

	UnlockAnimationListener(VideoModelView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.videoBg.setVisibility(android.view.View.VISIBLE);
		view.setUnlocked();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
