package com.iqiyi.share.ui;

/**
 * NewSelfActivity: the first Back press counts only for two seconds.
 */
class BackPressResetTask implements Runnable {

	private final NewSelfActivity activity;

	BackPressResetTask(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backPressedOnce = false;
	}
}
