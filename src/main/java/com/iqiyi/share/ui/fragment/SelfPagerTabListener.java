/*
 * Moves SelfFragment's view pager to whichever tab the strip reports as selected.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.ui.view.TabPageListener;

/**
 * SelfFragment's tab strip: a selected tab shows its page.
 */
class SelfPagerTabListener implements TabPageListener {

	private final SelfFragment fragment;

	SelfPagerTabListener(SelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// A null pager is ignored, and so is a pager that already shows that page, so
		// setCurrentItem runs only for a real change.
		if (fragment.viewPager != null && fragment.viewPager.getCurrentItem() != position) {
			fragment.viewPager.setCurrentItem(position);
		}
	}
}
