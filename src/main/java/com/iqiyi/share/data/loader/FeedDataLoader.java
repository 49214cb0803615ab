package com.iqiyi.share.data.loader;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.DataRequest;

/**
 * Loads the pages of the following feed (videos of the users the viewer follows).
 */
public class FeedDataLoader {

	private final RequestManager requestManager;

	public FeedDataLoader(Context context) {
		requestManager = new RequestManager(context);
	}

	/**
	 * Requests page page (from 0) of pageSize items; the answer (MbdFollowDataList) comes to
	 * callback with type.
	 */
	public void loadPage(DataRequestType type, int page, int pageSize, RecommendCallback callback) {
		HttpRequest request = new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_FEED_FOLLOW))
				.addParam("page", String.valueOf(page))
				.addParam("size", String.valueOf(pageSize));
		requestManager.sendRequest(type, request, callback);
	}
}
