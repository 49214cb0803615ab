package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.ui.view.FootViewClickListener2;

/**
 * TagVideoFragmentBase: the list's footer asks for the next page.
 */
class TagFootViewClickListener implements FootViewClickListener2 {

	private final TagVideoFragmentBase fragment;

	TagFootViewClickListener(TagVideoFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.loadMoreData();
	}
}
