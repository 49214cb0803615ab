/*
 * startScroll resets the state and posts this runnable on the view. Each run computes the eased
 * target for the elapsed time and hands moveContent only the difference from the previous frame,
 * then refreshes the view. It reposts itself every 16 ms until progress reaches 1.
 */
package com.iqiyi.share.ui.view;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * PlayerPullDownView 的回弹动画：在给定的时间内把内容移动给定的距离（正数向上），每一帧移动一段并
 * 刷新视图。新的动画取代还没播完的。
 */
class PullDownScroller implements Runnable {

	private static final int FRAME_MS = 16;

	private final PlayerPullDownView view;
	private final Interpolator interpolator = new DecelerateInterpolator();
	private int distance;
	private int duration;
	private long startTime;
	private int moved;

	PullDownScroller(PlayerPullDownView view) {
		this.view = view;
	}

	void startScroll(int distance, int duration) {
		// Cancels a pending frame of an earlier scroll before its state is overwritten.
		view.removeCallbacks(this);
		this.distance = distance;
		// At least 1 ms, so the progress division never divides by zero.
		this.duration = Math.max(1, duration);
		this.startTime = SystemClock.uptimeMillis();
		this.moved = 0;
		view.post(this);
	}

	@Override
	public void run() {
		float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
		// Example: distance 100, duration 300, 150 ms elapsed: progress 0.5, the decelerate curve
		// gives 0.75, target 75; if 60 was moved already, the step is 15.
		int target = Math.round(distance * interpolator.getInterpolation(progress));
		int step = target - moved;
		moved = target;
		view.moveContent(step, false);
		view.updateViews();
		if (progress < 1f) {
			view.postDelayed(this, FRAME_MS);
		}
	}
}
