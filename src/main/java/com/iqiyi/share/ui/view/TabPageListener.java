package com.iqiyi.share.ui.view;

/**
 * Told by PagerSlidingTabStrip when another page of its pager is selected.
 */
public interface TabPageListener {

	void onPageSelected(int position);
}
