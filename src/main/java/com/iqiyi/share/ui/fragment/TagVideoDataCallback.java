/*
 * Applies the results of TagVideoFragmentBase's page requests to its adapter and paging state. On
 * failure it hands the current row count and the error text back to the fragment.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.model.VideoListPage;

/**
 * TagVideoFragmentBase's pages of a tag's videos: added to the list (the first page replaces it);
 * the footer offers more while pages of 20 are not exhausted.
 */
class TagVideoDataCallback implements RecommendCallback {

	private static final int PAGE_SIZE = 20;

	private final TagVideoFragmentBase fragment;

	TagVideoDataCallback(TagVideoFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestResult(Object... result) {
		if (fragment.getView() == null || fragment.listAdapter == null) {
			return;
		}
		VideoListPage page = result.length > 1 && result[1] instanceof VideoListPage
				? (VideoListPage) result[1] : null;
		if (page != null) {
			fragment.totalCount = page.getTotalCount();
		}
		// With 20 per page and a total of 45, page 2 gives 40 < 45, so more pages remain; page 3
		// gives 60, so none remain. A missing page always means no more.
		fragment.hasMoreData = page != null && fragment.pageNumber * PAGE_SIZE < page.getTotalCount();
		// Page 1 replaces the list, and later pages are appended. A null page passes a null list.
		fragment.listAdapter.addPage(page == null ? null : page.getList(), fragment.pageNumber == 1);
		fragment.onDataResult(0, false, fragment.hasMoreData, null);
	}

	@Override
	public void onRequestFailed(Object... result) {
		if (fragment.getView() == null || fragment.listAdapter == null) {
			return;
		}
		if (fragment.pageNumber > 1) {
			// A failed page past the first lowers pageNumber by one; this branch never takes it
			// below 1.
			fragment.pageNumber--;
		}
		// The last result element is cast to String and used as the error message.
		fragment.onDataResult(fragment.listAdapter.getCount(), true, false,
				(String) result[result.length - 1]);
	}
}
