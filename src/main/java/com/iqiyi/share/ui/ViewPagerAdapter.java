/*
 * Pages come straight from the activity's fragments and titles lists, which are read on every
 * call, so they must be filled before the pager asks. A null fragments list gives no pages, and a
 * null titles list gives no titles.
 */
package com.iqiyi.share.ui;

import android.app.Fragment;
import android.app.FragmentManager;

import com.iqiyi.share.ui.adapter.FragmentPagerAdapterBase;

/**
 * NewFoundActivity 的四页：fragments 的第 i 个为第 i 页，titles 的第 i 个为它的标题。
 */
class ViewPagerAdapter extends FragmentPagerAdapterBase {

	private final NewFoundActivity activity;

	ViewPagerAdapter(NewFoundActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments == null ? 0 : activity.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.titles == null ? null : (CharSequence) activity.titles.get(position);
	}
}
