/*
 * Redraws MyTVActivity's list through itemAdapter when run, unless the activity is already
 * finishing.
 */
package com.iqiyi.share.ui;

/**
 * 删掉一台电视后稍等再刷新列表（等删除的提示先出来）。
 */
class RefreshDelayTask implements Runnable {

	private final MyTVActivity activity;

	RefreshDelayTask(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.itemAdapter.notifyDataSetChanged();
		}
	}
}
