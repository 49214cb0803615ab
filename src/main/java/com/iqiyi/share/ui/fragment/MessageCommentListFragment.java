/*
 * Shows the comment-message list inside a MessageListActivity. loadData requests pages of 20
 * items, and onResponse appends each page to a MessageListAdapter and works out whether more
 * remain from the reported total. An empty result or a failed load asks the activity to show its
 * empty view. The adapter is created lazily, by initAdapter or by the first response, whichever
 * runs first.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.utils.ToastUtil;
import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.message.CommentRequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.VideoListPage;
import com.iqiyi.share.ui.MessageListActivity;
import com.iqiyi.share.ui.adapter.MessageListAdapter;
import com.iqiyi.share.ui.view.ListFrameState;

import java.util.List;

public class MessageCommentListFragment extends ListFragment {

	private static final String logTag = MessageCommentListFragment.class
			.getSimpleName();

	private int totalCount = 0;

	@Override
	public void onResponse(Object... args) {
		super.onResponse(args);
		// The page is taken from the last argument, not from args[1].
		if (args[args.length - 1] instanceof VideoListPage) {
			VideoListPage videoListPage = (VideoListPage) args[args.length - 1];
			List list = videoListPage.getList();

			if (list != null && list.size() != 0) {
				// Updated only by non-empty pages, so an empty page keeps the previous total.
				totalCount = videoListPage.getTotalCount();
				int count = (list != null ? list.size() : 0);
				// When appending, count includes the rows already held; after a refresh it is just
				// the new page size.
				if (adapter != null && !clearBeforeUpdate)
					count = count + adapter.getCount();
				if (adapter == null) {
					adapter = new MessageListAdapter(getActivity(), 3);
				}
				if (clearBeforeUpdate) {
					adapter.clearData();
				}
				// Example: 20 already held plus 20 new with a total of 45 gives 40 < 45, so there
				// is more. A refresh counts only the newly returned items.
				boolean hasMore = count < totalCount ? true : false;
				// The adapter always receives true here; whether more pages follow goes to
				// updateList instead.
				adapter.appendData(list, true);
				updateList(count, false, hasMore, null);
				setState(ListFrameState.STATE_LIST);
			} else {
				// An empty page ends the load; a refresh drops the old messages. The activity's
				// empty view shows only when no message is left. The host must be a
				// MessageListActivity.
				if (clearBeforeUpdate) {
					adapter.clearData();
				}
				// The host activity must be a MessageListActivity, or the cast throws.
				updateList(adapter.getCount(), false, false, null);
				if (getActivity() != null && adapter.getCount() == 0)
					((MessageListActivity) getActivity()).showEmptyView(
							R.drawable.comment_default_icon,
							getString(R.string.list_empty_message));
			}
		}

	}

	@Override
	public void setState(ListFrameState state, String hint) {
		super.setState(state, hint);
	}

	private RequestManager dataRequester;

	@Override
	protected void loadData(boolean isRefresh) {
		if (dataRequester == null) {
			dataRequester = new RequestManager(getActivity());
		}

		// start is a page index, not a row offset. 40 rows held give start 2, and so do 45,
		// because of integer division; a refresh always starts at 0.
		int start = isRefresh ? 0 : (adapter == null ? 0 : adapter.getCount() / 20);
		HttpRequest request = CommentRequestFactory.buildCommentListRequest(getActivity(),
				String.valueOf(3), start, 20, 0);
		dataRequester.fetch(DataRequestType.DATA_REQUEST_TYPE_GET_MESSAGE_COMMENT_LIST,
				request, this);
	}

	@Override
	public void onError(Object... args) {
		super.onError(args);
		// Only comment-list failures are handled here: the activity's empty view and a toast with
		// the message from the last argument are shown, even when rows are already listed.
		if (args != null && args[0] instanceof DataRequestType) {
			if (((DataRequestType) args[0]) == DataRequestType.DATA_REQUEST_TYPE_GET_MESSAGE_COMMENT_LIST) {
				if (getActivity() != null) {
					((MessageListActivity) getActivity()).showEmptyView(
							R.drawable.comment_default_icon,
							getString(R.string.list_empty_message));
					ToastUtil.ToastShort(getActivity(), args[args.length - 1].toString());
				}
			}
		}

	}

	protected void resetList() {

	}

	@Override
	protected void setTimeTag() {
		listView.setPullTimeTag(logTag);
	}

	@Override
	protected void initAdapter() {
		if (adapter == null) {
			adapter = new MessageListAdapter(getActivity(), 3);
		}
	}
}
