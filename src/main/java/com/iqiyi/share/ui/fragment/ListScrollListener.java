package com.iqiyi.share.ui.fragment;

import android.widget.AbsListView;

/**
 * ListFragmentBase: every scroll of the list is reported to the floating header, which follows it.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

	private final ListFragmentBase fragment;

	ListScrollListener(ListFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		fragment.onFloatHeaderScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
				fragment.pageIndex);
	}
}
