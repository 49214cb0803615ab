/*
 * Resets exited, so the next Back press is treated as a first press again.
 */
package com.iqiyi.share.ui;

/**
 * 第一次按后退键两秒后，再按就不退出了（AddMoreInfoGuideActivity）。
 */
class ExitRunnable implements Runnable {

	private final AddMoreInfoGuideActivity activity;

	ExitRunnable(AddMoreInfoGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exited = false;
	}
}
