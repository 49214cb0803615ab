/*
 * Clears backPressedOnce, so the next Back press counts as a first press again.
 */
package com.iqiyi.share.ui;

/**
 * 第一次按后退键两秒后，再按就不退出了（NewFoundActivity）。
 */
class DelayedBackTask implements Runnable {

	private final NewFoundActivity activity;

	DelayedBackTask(NewFoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backPressedOnce = false;
	}
}
