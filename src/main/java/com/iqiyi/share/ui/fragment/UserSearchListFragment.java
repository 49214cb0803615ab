/*
 * A ListFragment subclass that supplies a UserListAdapter and uses its own class name as the
 * pull-refresh time tag.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.share.ui.adapter.UserListAdapter;

/**
 * 搜索出来的用户列表
 * 
 */
public class UserSearchListFragment extends ListFragment {

	private static final String TAG = UserSearchListFragment.class
			.getSimpleName();
	private Activity parentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = getActivity();
	}

	private int pageIndex = 0;

	@Override
	protected void initAdapter() {
		// Keeps an existing adapter, so repeated init calls do not replace the list's data holder.
		if (adapter == null) {
			adapter = new UserListAdapter(getActivity());
		}
	}

	@Override
	protected void loadData(boolean refresh) {

	}

	@Override
	protected void setTimeTag() {
		// The simple class name is passed as the list view's pull time tag.
		listView.setPullTimeTag(TAG);
	}

}
