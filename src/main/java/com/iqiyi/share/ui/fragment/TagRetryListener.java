package com.iqiyi.share.ui.fragment;

import android.view.View;

/**
 * TagVideoFragmentBase: a tap on the error view loads the first page again.
 */
class TagRetryListener implements View.OnClickListener {

	private final TagVideoFragmentBase fragment;

	TagRetryListener(TagVideoFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refreshData();
	}
}
