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
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		parentActivity = k();
	}

	private int pageIndex = 0;

	@Override
	protected void createAdapter() {
		// The adapter is created only once. Later calls keep the existing one.
		if (adapter == null) {
			adapter = new UserListAdapter(k());
		}
	}

	@Override
	protected void loadData(boolean refresh) {

	}

}
