/*
 * Supplies the two pages of the music picker as framework Fragments tagged by container id and
 * position, so a page detached by destroyItem is later found by its tag and reattached rather than
 * rebuilt. Both instantiateItem and destroyItem queue their steps on one pending transaction that
 * finishUpdate commits and executes at once. Each page built or reattached is stored on the
 * activity, page 0 in a static field and any other page in an instance field, so the activity can
 * refresh them.
 */
package com.iqiyi.share.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 选配乐界面的两页（本地音乐、MV 配乐），页面为框架的 Fragment，建好后记在界面上以便刷新。
 */
class TabPagerAdapter extends PagerAdapter {

	private final MusicSettingForMVActivity activity;
	private final FragmentManager fragmentManager;
	/**
	 * Null between updates; the first instantiateItem or destroyItem of a batch opens it.
	 */
	private FragmentTransaction transaction;

	TabPagerAdapter(MusicSettingForMVActivity activity, FragmentManager fragmentManager) {
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getCount() {
		return 2;
	}

	private static String tag(ViewGroup container, int position) {
		return "music_tab:" + container.getId() + ":" + position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		Fragment fragment = fragmentManager.findFragmentByTag(tag(container, position));
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = TabFragment.create(position);
			transaction.add(container.getId(), fragment, tag(container, position));
		}
		if (position == 0) {
			MusicSettingForMVActivity.firstTabFragment = (TabFragment) fragment;
		} else {
			activity.secondTabFragment = (TabFragment) fragment;
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
