/*
 * GestureDetector listener that writes touch-down coordinates into the player's fields and calls
 * its control and playback methods.
 */
package com.iqiyi.share.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * QYVideoPlayer's gestures: a tap shows or hides the controls, a double tap plays or pauses.
 */
class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final QYVideoPlayer player;

	PlayerGestureListener(QYVideoPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		player.touchDownX = (int) e.getX();
		player.touchDownY = (int) e.getY();
		// Returning true from onDown is needed for the detector to go on reporting taps for this
		// gesture.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Overlay visibility decides whether a confirmed single tap hides or shows the controls.
		if (player.overlay.getVisibility() == View.VISIBLE) {
			player.fadeOutControls();
		} else {
			player.showControls();
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Double taps before the player is prepared are consumed with no effect.
		if (player.prepared) {
			player.togglePlayPause();
		}
		return true;
	}
}
