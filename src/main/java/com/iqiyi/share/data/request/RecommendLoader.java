package com.iqiyi.share.data.request;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.system.DataRequest;

/**
 * Loads the pages of the recommended videos of the home screen.
 */
public class RecommendLoader {

	private final RequestManager requestManager;

	public RecommendLoader(Context context) {
		requestManager = new RequestManager(context);
	}

	/**
	 * Requests the page after the last normal video lastTvId and the last hot video hotNumber
	 * (hotFile names the hot list); all "-1" / -1 for the first page. The answer (VideoListPage of
	 * RecommendData) comes to callback with type.
	 */
	public void requestList(DataRequestType type, String lastTvId, int hotNumber, String hotFile,
			RecommendCallback callback) {
		HttpRequest request = new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_FEED_RECOMMEND))
				.addParam("last_tv_id", lastTvId)
				.addParam("hot_number", String.valueOf(hotNumber))
				.addParam("hot_file", hotFile);
		requestManager.sendRequest(type, request, callback);
	}
}
