/*
 * Turns a tab tap into a page change on the activity's pager; a tap before the pager exists does
 * nothing.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.ui.view.OnTabSelectedListener;

/**
 * NewFoundActivity 的标签被点了：翻到那一页。
 */
class TabSelectedListener implements OnTabSelectedListener {

	private final NewFoundActivity activity;

	TabSelectedListener(NewFoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position) {
		if (activity.viewPager != null) {
			activity.viewPager.setCurrentItem(position);
		}
	}
}
