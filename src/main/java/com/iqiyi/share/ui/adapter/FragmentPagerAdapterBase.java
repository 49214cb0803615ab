/*
 * Keeps one Fragment per page under a tag built from the container id and position. A page removed
 * from the pager is detached, then later found by its tag and reattached instead of being rebuilt.
 * Attach, add and detach steps are gathered on one pending transaction that finishUpdate commits
 * and executes at once. setPrimaryItem tracks the page in front and gives only that page menu
 * visibility and the user-visible hint.
 */
package com.iqiyi.share.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的每一页为一个（框架的）Fragment：第一次显示时加入，翻走时只分离（保留状态），再翻回来时
 * 重新连上。子类给出页数（getCount）和每页的 Fragment（getItem）。
 */
public abstract class FragmentPagerAdapterBase extends PagerAdapter {

	private final FragmentManager fragmentManager;
	/**
	 * Null between updates; the first instantiateItem or destroyItem of a batch opens it.
	 */
	private FragmentTransaction transaction;
	private Fragment primaryItem;

	public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * 第 position 页的 Fragment
	 */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		String tag = makeTag(container.getId(), position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, tag);
		}
		// A page brought in beside the current one starts hidden from the menu and marked not
		// visible; setPrimaryItem turns both on when it becomes current.
		if (fragment != primaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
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
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		// Nothing changes when the same page is reported again.
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryItem = fragment;
		}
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

	private static String makeTag(int containerId, int position) {
		return "android:switcher:" + containerId + ":" + position;
	}
}
