/*
 * Dispatches each result by the request type in result[0], with the payload in result[1], and
 * writes into the fragment's fields and views. Both callbacks return at once when the fragment no
 * longer has a view.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.model.UserSearchResult;
import com.iqiyi.share.model.VideoListPage;
import com.iqiyi.share.ui.view.ListFrameState;

import java.util.List;

/**
 * DetailCommentListFragment's requests: the users who liked the video go into the summary, a
 * page of comments into the list (replacing it for the first page).
 */
class CommentResponseListener implements RecommendCallback {

	private static final int PAGE_SIZE = 20;

	private final DetailCommentListFragment fragment;

	CommentResponseListener(DetailCommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestResult(Object... result) {
		if (result.length < 2 || fragment.getView() == null) {
			return;
		}
		DataRequestType type = (DataRequestType) result[0];
		if (type == DataRequestType.DATA_REQUEST_TYPE_GET_LIKE_LIST
				&& result[1] instanceof UserSearchResult) {
			fragment.likeData = (UserSearchResult) result[1];
			fragment.videoSummary.setLikeData(fragment.likeData);
			fragment.updateSummary();
		} else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_COMMENT_LIST
				&& result[1] instanceof VideoListPage) {
			VideoListPage page = (VideoListPage) result[1];
			if (fragment.clearBeforeUpdate) {
				fragment.adapter.clear();
			}
			// This count is taken after the optional clear, so updateList gets the number of rows
			// present before this page.
			int count = fragment.adapter.getCount();
			List comments = page.getList();
			// For example, with 45 comments in total: at pageNumber 2, 45 > 40, so more remain; at
			// pageNumber 3, 45 > 60 is false.
			fragment.hasMore = page.getTotalCount() > fragment.pageNumber * PAGE_SIZE;
			fragment.adapter.addItems(comments, fragment.hasMore);
			fragment.setState(ListFrameState.STATE_LIST);
			fragment.updateList(count, false, fragment.hasMore, null, true);
		}
	}

	@Override
	public void onRequestFailed(Object... result) {
		if (fragment.getView() == null) {
			return;
		}
		if (result.length > 0 && result[0] == DataRequestType.DATA_REQUEST_TYPE_GET_COMMENT_LIST) {
			// Steps pageNumber back so a retry asks for the failed page again, and page 1 is never
			// lowered. The last result element is taken as the error message.
			if (fragment.pageNumber > 1) {
				fragment.pageNumber--;
			}
			fragment.updateList(fragment.adapter.getCount(), true, true,
					(String) result[result.length - 1]);
		}
	}
}
