package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.model.VideoListPage;

/**
 * RecommendFragment's pages of recommended videos: added to the list (a first page replaces the
 * videos shown so far); the footer offers more while the page was not empty.
 */
class RecommendDataCallback implements RecommendCallback {

	private final RecommendFragment fragment;

	RecommendDataCallback(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestResult(Object... result) {
		if (fragment.getView() == null || fragment.adapter == null) {
			return;
		}
		VideoListPage page = result.length > 1 && result[1] instanceof VideoListPage
				? (VideoListPage) result[1] : null;
		boolean hasMore = page != null && page.getList() != null && !page.getList().isEmpty();
		fragment.adapter.addPage(page == null ? null : page.getList(), fragment.firstPage);
		fragment.onLoadResult(0, false, hasMore, null);
	}

	@Override
	public void onRequestFailed(Object... result) {
		if (fragment.getView() == null || fragment.adapter == null) {
			return;
		}
		fragment.onLoadResult(fragment.adapter.getCount(), true, false,
				(String) result[result.length - 1]);
	}
}
