package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.ui.view.FootViewClickListener2;

/**
 * RecommendFragment: the list's footer asks for the next page.
 */
class FootViewClickListener implements FootViewClickListener2 {

	private final RecommendFragment fragment;

	FootViewClickListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.loadMoreData();
	}
}
