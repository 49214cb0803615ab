/*
 * Loads pages of one found list through a RequestManager and shows them with FoundListAdapter;
 * each subclass chooses the list through getRequestType. The manager is created on the first load,
 * reused afterwards, and released and cleared in onDestroy.
 */
package com.iqiyi.share.ui.fragment;

import android.app.Activity;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.controller.request.RequestBuilder;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;

/**
 * 发现页（NewFoundActivity）的一页列表：按页加载 getRequestType() 的内容，显示在 FoundListAdapter 中。
 */
public abstract class FoundListFragment extends BaseListFragment {

	private RequestManager requestManager;

	/**
	 * 这一页加载的内容（RequestType.GET_FOUND_*_LIST）
	 */
	protected abstract RequestType getRequestType();

	@Override
	protected void loadData(String... params) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// An explicit page argument wins; otherwise the inherited currentPage is loaded.
		String page = params != null && params.length > 0 ? params[0] : currentPage;
		ApiRequest request = RequestBuilder.buildFoundListRequest(activity, getRequestType(), page);
		if (requestManager == null) {
			requestManager = new RequestManager(activity);
		}
		// For page "0" the list also shows its refreshing state while the request runs.
		if ("0".equals(page) && listView != null) {
			listView.startRefreshing();
		}
		requestManager.sendRequest(getRequestType(), request, this);
	}

	@Override
	protected void setupAdapter() {
		adapter = new FoundListAdapter(getActivity());
	}

	@Override
	protected void onSetupComplete() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestManager != null) {
			requestManager.release();
			requestManager = null;
		}
	}
}
