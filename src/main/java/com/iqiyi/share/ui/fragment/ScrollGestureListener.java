/*
 * Turns gestures on TutorialVideoPlayerFragment's video into control toggles, volume changes or
 * brightness changes. onDown resets the mode and records the starting volume. The first mostly
 * vertical scroll then picks the mode by screen half, and later scrolls apply the total drag since
 * the down event to that baseline.
 */
package com.iqiyi.share.ui.fragment;

import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * TutorialVideoPlayerFragment: a tap shows or hides the controls; dragging up or down changes the
 * volume on the right half of the video and the screen brightness on the left half, shown in an
 * overlay while dragging.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MODE_NONE = 0;
	private static final int MODE_VOLUME = 1;
	private static final int MODE_BRIGHTNESS = 2;

	private final TutorialVideoPlayerFragment fragment;

	ScrollGestureListener(TutorialVideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch starts with no mode, and the current music volume becomes the baseline
		// for this drag.
		fragment.touchMode = MODE_NONE;
		if (fragment.audioManager != null) {
			fragment.currentVolume = fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		fragment.toggleControls();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (e1 == null || fragment.rootView == null || fragment.getActivity() == null) {
			return false;
		}
		int height = fragment.rootView.getHeight();
		// A root view that has not been laid out has no height to scale the drag against, so the
		// scroll is ignored.
		if (height <= 0) {
			return false;
		}
		if (fragment.touchMode == MODE_NONE) {
			// Mostly horizontal movement picks no mode and returns false. A later, more vertical
			// scroll in the same touch can still pick one.
			if (Math.abs(distanceY) <= Math.abs(distanceX)) {
				return false;
			}
			fragment.touchMode = e1.getX() > fragment.rootView.getWidth() / 2 ? MODE_VOLUME
					: MODE_BRIGHTNESS;
		}
		// The offset runs from the down point, not per event, and upward is positive; for example,
		// dragging 250 px up on a 1000 px view gives 0.25.
		float delta = (e1.getY() - e2.getY()) / height;
		if (fragment.touchMode == MODE_VOLUME && fragment.audioManager != null) {
			// The result is clamped to 0 to maxVolume; for example, a baseline of 5, maxVolume 15
			// and delta 0.25 give 5 + round(3.75) = 9, shown as 9*100/15 = 60%.
			int volume = Math.max(0, Math.min(fragment.maxVolume,
					fragment.currentVolume + Math.round(delta * fragment.maxVolume)));
			fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			fragment.volumeOverlay.setVisibility(View.VISIBLE);
			// Math.max guards against dividing by zero when maxVolume is 0.
			fragment.volumeText.setText(volume * 100 / Math.max(1, fragment.maxVolume) + "%");
		} else if (fragment.touchMode == MODE_BRIGHTNESS) {
			WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
			if (fragment.brightness < 0) {
				// The baseline is taken once, when brightness is negative. A negative window
				// brightness means the system default, so 0.5 is used in its place.
				fragment.brightness = attrs.screenBrightness < 0 ? 0.5f : attrs.screenBrightness;
			}
			// The lower bound of 0.01 keeps the value from reaching 0; for example, a baseline of
			// 0.5 and delta 0.25 set 0.75, shown as 75%.
			float value = Math.max(0.01f, Math.min(1f, fragment.brightness + delta));
			attrs.screenBrightness = value;
			fragment.getActivity().getWindow().setAttributes(attrs);
			fragment.brightnessOverlay.setVisibility(View.VISIBLE);
			fragment.brightnessText.setText(Math.round(value * 100) + "%");
		}
		return true;
	}
}
