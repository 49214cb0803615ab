/*
 * Runnable holding one PagerTabIndicator; when run it reads selectedPosition at that moment and
 * puts the underline there with zero offset.
 */
package com.iqiyi.share.ui.view;

/**
 * PagerTabIndicator 布局好以后把下划线移到选中的标签下。
 */
class IndicatorRunnable implements Runnable {

	private final PagerTabIndicator indicator;

	IndicatorRunnable(PagerTabIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void run() {
		indicator.moveUnderline(indicator.selectedPosition, 0f);
	}
}
