/*
 * Base for message lists whose subclasses give only a type string. loadData turns the adapter's
 * current size into a page number and fetches that page through RequestManager. onResponse appends
 * the page, or clears first when clearBeforeUpdate is set, and tells updateList whether more pages
 * remain by comparing the count against the server's total. Empty results and errors both go to
 * showEmpty.
 */
package com.iqiyi.share.ui.fragment;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.R;
import com.iqiyi.share.controller.request.message.CommentRequestFactory;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.model.VideoListPage;
import com.iqiyi.share.ui.MessageListActivity;
import com.iqiyi.share.ui.adapter.MessageListAdapter;
import com.iqiyi.share.ui.view.ListFrameState;
import com.iqiyi.share.utils.ToastUtil;

import java.util.List;

/**
 * 一种消息（新的关注、赞、官方消息）的列表，分页取（每页 20 条），同 MessageCommentListFragment；
 * 没有消息或出错时显示 MessageListActivity 的空白提示。
 */
abstract class MessageTypeListFragment extends ListFragment {

	/**
	 * The same value is the request's page size and the divisor that turns the loaded count into
	 * the next page number.
	 */
	private static final int PAGE_SIZE = 20;

	private RequestManager dataRequester;
	/**
	 * The server's total from the last non-empty page; updateList offers more pages while the
	 * adapter holds fewer items than this.
	 */
	private int totalCount = 0;

	/**
	 * 消息的种类，见 CommentRequestFactory
	 */
	abstract String getMessageType();

	@Override
	protected void initAdapter() {
		if (adapter == null) {
			// The adapter receives the type as an int, so a non-numeric type string throws
			// NumberFormatException here.
			adapter = new MessageListAdapter(getActivity(), Integer.parseInt(getMessageType()));
		}
	}

	@Override
	protected void setTimeTag() {
		// The subclass's simple name keys the pull-to-refresh time, so each message type keeps its
		// own last-refresh time.
		listView.setPullTimeTag(getClass().getSimpleName());
	}

	@Override
	protected void loadData(boolean isRefresh) {
		if (dataRequester == null) {
			dataRequester = new RequestManager(getActivity());
		}
		// A refresh always asks for page 0; otherwise the page is the number of full pages already
		// loaded, so 40 items request page 2 and 45 items also request page 2.
		int page = isRefresh ? 0 : (adapter == null ? 0 : adapter.getCount() / PAGE_SIZE);
		HttpRequest request = CommentRequestFactory.buildCommentListRequest(getActivity(), getMessageType(), page,
				PAGE_SIZE, 0);
		dataRequester.fetch(DataRequestType.DATA_REQUEST_TYPE_GET_MESSAGE_COMMENT_LIST, request, this);
	}

	@Override
	public void onResponse(Object... args) {
		super.onResponse(args);
		// Only a VideoListPage in the last argument is handled; anything else leaves the list as
		// it is.
		if (!(args[args.length - 1] instanceof VideoListPage)) {
			return;
		}
		VideoListPage page = (VideoListPage) args[args.length - 1];
		List list = page.getList();
		// An empty page still clears the old rows on a refresh, and the empty view appears only if
		// nothing at all is left.
		if (list == null || list.isEmpty()) {
			initAdapter();
			if (clearBeforeUpdate) {
				adapter.clear();
			}
			// hasMore is false here, so no further page is offered after an empty one.
			updateList(adapter.getCount(), false, false, null);
			if (adapter.getCount() == 0) {
				showEmpty();
			}
			return;
		}
		totalCount = page.getTotalCount();
		initAdapter();
		if (clearBeforeUpdate) {
			adapter.clear();
		}
		int count = adapter.getCount();
		adapter.appendData(list, true);
		// count is taken before appending so updateList gets the old size; for example, 20 items
		// after appending with a total of 35 means more pages.
		updateList(count, false, adapter.getCount() < totalCount, null);
		setState(ListFrameState.STATE_LIST);
	}

	@Override
	public void onError(Object... args) {
		super.onError(args);
		// The error is handled only for this fragment's request type, and the message shown is the
		// last argument.
		if (args != null && args.length > 0 && args[0] == DataRequestType.DATA_REQUEST_TYPE_GET_MESSAGE_COMMENT_LIST) {
			showEmpty();
			if (getActivity() != null) {
				ToastUtil.ToastShort(getActivity(), String.valueOf(args[args.length - 1]));
			}
		}
	}

	private void showEmpty() {
		if (getActivity() instanceof MessageListActivity) {
			((MessageListActivity) getActivity()).showEmptyView(R.drawable.comment_default_icon,
					getString(R.string.list_empty_message));
		}
	}
}
