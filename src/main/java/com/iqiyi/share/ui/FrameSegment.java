/*
 * Delayed tab refresh: it refreshes the fragment of the tab that tabIndex selects, 0 being the
 * static first tab and anything else the second.
 */
package com.iqiyi.share.ui;

/**
 * 切换标签片刻后刷新当前标签的列表。
 */
class FrameSegment implements Runnable {

	private final MusicSettingForMVActivity activity;

	FrameSegment(MusicSettingForMVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Skipped once the activity is finishing.
		if (activity.isFinishing()) {
			return;
		}
		TabFragment fragment = activity.tabIndex == 0 ? MusicSettingForMVActivity.firstTabFragment
				: activity.secondTabFragment;
		if (fragment != null) {
			fragment.refresh();
		}
	}
}
