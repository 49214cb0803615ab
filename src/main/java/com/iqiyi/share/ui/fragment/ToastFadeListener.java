package com.iqiyi.share.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * ListFragmentBase: the "invitation sent" note is shown while it fades out, and hidden after.
 */
class ToastFadeListener extends AnimatorListenerAdapter {

	private final ListFragmentBase fragment;

	ToastFadeListener(ListFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (fragment.toastText != null) {
			fragment.toastText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (fragment.toastText != null) {
			fragment.toastText.setVisibility(View.GONE);
		}
	}
}
