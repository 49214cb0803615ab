/*
 * Forwards any click to the indicator as tab 3, the fourth tab. The clicked view is ignored.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * PagerTabIndicator 的第 4 个标签被点了。
 */
class TabClickListener4 implements View.OnClickListener {

	private final PagerTabIndicator indicator;

	TabClickListener4(PagerTabIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		indicator.onTabClicked(3);
	}
}
