/*
 * Bridges ViewPager events into the indicator's own fields and methods: scroll events pass page
 * and fraction to moveUnderline, and a selection stores the old position before selecting the new
 * one.
 */
package com.iqiyi.share.ui.view;

import android.support.v4.view.ViewPager;

/**
 * 让 PagerTabIndicator 跟着 ViewPager 翻页：滑动时移动下划线，翻到一页时选中它的标签。
 */
class PagerListener implements ViewPager.OnPageChangeListener {

	private final PagerTabIndicator indicator;

	PagerListener(PagerTabIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicator.moveUnderline(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		// Must run before setSelectedPosition, while selectedPosition still holds the page being
		// left.
		indicator.previousPosition = indicator.selectedPosition;
		indicator.setSelectedPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling stops, the underline snaps under the selected tab with no leftover
		// fraction.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			indicator.moveUnderline(indicator.selectedPosition, 0f);
		}
	}
}
