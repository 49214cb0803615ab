/*
 * Opens the main screen and closes the cover; skipped if the cover is already finishing.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.system.IntentFactory;

/**
 * 启动封面停留一会儿后进入主界面，封面关闭。
 */
class DelayedStartTask implements Runnable {

	private final FullCoverActivity activity;

	DelayedStartTask(FullCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		activity.startActivity(IntentFactory.createMainIntent(activity, false, null));
		activity.finish();
	}
}
