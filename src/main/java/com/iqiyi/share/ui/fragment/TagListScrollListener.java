package com.iqiyi.share.ui.fragment;

import android.widget.AbsListView;

/**
 * TagVideoFragmentBase: scrolling to the last row loads the next page while there is one; the
 * scroll is also reported to the page's float header.
 */
class TagListScrollListener implements AbsListView.OnScrollListener {

	private final TagVideoFragmentBase fragment;

	TagListScrollListener(TagVideoFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		fragment.onFloatHeaderScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& fragment.hasMoreData && !fragment.isLoadingMore && !fragment.isFirstLoad) {
			fragment.loadMoreData();
		}
	}
}
