/*
 * Forwards any click to the indicator as tab 0, the first tab. The clicked view is ignored.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * PagerTabIndicator 的第 1 个标签被点了。
 */
class TabClickListener1 implements View.OnClickListener {

	private final PagerTabIndicator indicator;

	TabClickListener1(PagerTabIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		indicator.onTabClicked(0);
	}
}
