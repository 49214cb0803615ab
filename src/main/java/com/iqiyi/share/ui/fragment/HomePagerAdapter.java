/*
 * Serves HomeFragment's pages from its fragmentList and their titles from tabTitles, reading both
 * lists from the fragment on every call rather than keeping copies.
 */
package com.iqiyi.share.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * HomeFragment's pages (its fragment list) with the tab titles.
 */
class HomePagerAdapter extends FragmentPagerAdapter {

	private final HomeFragment fragment;

	HomePagerAdapter(HomeFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragment.fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null fragment list counts as no pages, and a null title list gives no titles.
		return fragment.fragmentList == null ? 0 : fragment.fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragment.tabTitles == null ? null : (CharSequence) fragment.tabTitles.get(position);
	}
}
