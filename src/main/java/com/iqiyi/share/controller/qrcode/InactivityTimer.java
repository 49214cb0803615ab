/*
 * Finishes the given activity once 300,000 ms (5 × 60 × 1000) pass on the main looper without a
 * call to onActivity. The constructor starts the countdown, each onActivity call cancels and
 * reposts the single finishTask, and shutdown cancels it without reposting.
 */
package com.iqiyi.share.controller.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页闲置 5 分钟（没有扫到东西）就关掉，以免相机一直开着。onActivity 重新计时，shutdown 停止计时。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing before posting keeps at most one pending finish, so each call moves the
		// deadline to now plus the delay instead of adding a second one.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
