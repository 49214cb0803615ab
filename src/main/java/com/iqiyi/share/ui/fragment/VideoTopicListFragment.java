/*
 * Lists one topic's videos through FoundListFragment, but replaces loadData. The override builds a
 * topic request for topicId and sends it on its own RequestManager, which onDestroy releases and
 * clears.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;

/**
 * The videos of one topic (VideoTopicListActivity), loaded page by page like the found lists.
 */
public class VideoTopicListFragment extends FoundListFragment {

	private String topicId;
	private RequestManager topicRequestManager;

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.GET_FOUND_TOPIC_LIST;
	}

	@Override
	protected void loadData(String... params) {
		Activity activity = getActivity();
		// Nothing is requested until setTopicId has given a topic.
		if (activity == null || topicId == null) {
			return;
		}
		// The first param is the page to load; without one, the fragment's currentPage is used.
		String page = params != null && params.length > 0 ? params[0] : currentPage;
		ApiRequest request = RequestBuilder.buildTopicVideoListRequest(activity, topicId, page);
		if (topicRequestManager == null) {
			topicRequestManager = new RequestManager(activity);
		}
		// Page "0" is a fresh load, so the list shows its refresh indicator.
		if ("0".equals(page) && listView != null) {
			listView.startRefreshing();
		}
		topicRequestManager.sendRequest(getRequestType(), request, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (topicRequestManager != null) {
			topicRequestManager.release();
			topicRequestManager = null;
		}
	}
}
