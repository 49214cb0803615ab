package com.iqiyi.share.ui.view;

/**
 * PagerTabIndicator 上点了一个标签。
 */
public interface OnTabSelectedListener {
	/**
	 * @param position 标签的位置，从 0 起
	 */
	void onTabSelected(int position);
}
