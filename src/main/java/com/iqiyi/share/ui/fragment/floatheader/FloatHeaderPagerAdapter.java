package com.iqiyi.share.ui.fragment.floatheader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.iqiyi.share.system.ShareExtraKeys;
import com.iqiyi.share.ui.fragment.ListFragment;
import com.iqiyi.share.ui.fragment.ListFragmentBase;
import com.iqiyi.share.ui.fragment.UserFansListFragment;
import com.iqiyi.share.ui.fragment.UserFollowListFragment;
import com.iqiyi.share.ui.fragment.UserVideoListFragment;
import com.iqiyi.share.ui.fragment.UserZanListFragment;
import com.iqiyi.share.ui.view.ScrollableViewPager;

/**
 * The four list pages of SelfFragment (see FloatHeaderPage), created at once so the header can
 * reach each of them. Every page is told whether it shows another user (isTa) and reports its
 * scrolling to the float header listener.
 */
public class FloatHeaderPagerAdapter extends FragmentPagerAdapter {

	private final ListFragmentBase[] fragments;
	private final SparseArray<FloatHeaderListener> headerListeners = new SparseArray<FloatHeaderListener>();

	public FloatHeaderPagerAdapter(FragmentManager fm, Context context,
			ScrollableViewPager viewPager, boolean isTa) {
		super(fm);
		fragments = new ListFragmentBase[] { new UserVideoListFragment(),
				new UserZanListFragment(), new UserFollowListFragment(),
				new UserFansListFragment() };
		for (int i = 0; i < fragments.length; i++) {
			Bundle args = new Bundle();
			args.putBoolean(ShareExtraKeys.KEY_IS_TA, isTa);
			fragments[i].setArguments(args);
			headerListeners.put(i, fragments[i]);
		}
	}

	/**
	 * The listener (the header's owner) every page reports its scrolling to.
	 */
	public void setFloatHeaderListener(FloatHeaderListener listener) {
		for (ListFragmentBase fragment : fragments) {
			fragment.setFloatHeaderListener(listener);
		}
	}

	/**
	 * The pages by position, each a FloatHeaderListener that places its list under the header.
	 */
	public SparseArray<FloatHeaderListener> getHeaderListeners() {
		return headerListeners;
	}

	public int getFragmentCount() {
		return fragments.length;
	}

	public ListFragment getFragment(int position) {
		return fragments[position];
	}

	/**
	 * How many pages stay alive beside the shown one: all of them, so each keeps its list.
	 */
	public int getPageLimit() {
		return fragments.length - 1;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
