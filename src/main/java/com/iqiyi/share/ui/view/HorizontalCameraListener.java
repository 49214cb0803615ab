/*
 * Turns gestures into card selection: each swipe moves currentIndex by one through setSelection,
 * and taps are ignored.
 */
package com.iqiyi.share.ui.view;

import com.android.share.camera.touch.CameraEventListener;

/**
 * RegistrationHorizontal 上的手势：向左划到下一张卡片，向右划到上一张；点一下不做什么。
 */
class HorizontalCameraListener implements CameraEventListener {

	private final RegistrationHorizontal view;

	HorizontalCameraListener(RegistrationHorizontal view) {
		this.view = view;
	}

	@Override
	public void onSingleTap(int x, int y) {
	}

	@Override
	public void onSwipeLeft() {
		view.setSelection(view.currentIndex + 1);
	}

	@Override
	public void onSwipeRight() {
		// A right swipe at index 0 does nothing, so this path never selects an index below zero.
		if (view.currentIndex > 0) {
			view.setSelection(view.currentIndex - 1);
		}
	}
}
