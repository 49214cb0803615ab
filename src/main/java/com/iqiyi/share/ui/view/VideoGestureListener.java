/*
 * Every down event is reported as handled. A double tap goes to the view's double-click listener
 * when one is set and counts as handled; without a listener it is reported unhandled.
 */
package com.iqiyi.share.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * QYVideoView's gestures: a double tap goes to its double-click listener.
 */
class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final QYVideoView view;

	VideoGestureListener(QYVideoView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (view.doubleClickListener != null) {
			view.doubleClickListener.onDoubleClick();
			return true;
		}
		return false;
	}
}
