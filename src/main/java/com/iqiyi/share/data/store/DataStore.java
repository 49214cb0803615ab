package com.iqiyi.share.data.store;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.callback.RecommendCallback;
import com.iqiyi.share.data.request.RequestManager;
import com.iqiyi.share.system.DataRequest;

/**
 * The lists of the logged-in user's own page: its videos, the users it follows and its fans.
 */
public class DataStore {

	private final RequestManager requestManager;

	public DataStore(Context context) {
		requestManager = new RequestManager(context);
	}

	/**
	 * Page page (from 0) of pageSize users of the user uid: the users it follows for
	 * DATA_REQUEST_TYPE_GET_MY_FOLLOW_LIST, its fans otherwise. The answer (VideoListPage) comes to
	 * callback with type.
	 */
	public void requestPage(DataRequestType type, String uid, int page, int pageSize,
			RecommendCallback callback) {
		String url = type == DataRequestType.DATA_REQUEST_TYPE_GET_MY_FOLLOW_LIST
				? DataRequest.apiUrl(DataRequest.PATH_RELATION_FOLLOWS) : DataRequest.apiUrl(DataRequest.PATH_RELATION_FANS);
		requestManager.sendRequest(type, page(url, uid, page, pageSize), callback);
	}

	/**
	 * Page page (from 0) of pageSize videos of the user uid; the answer (VideoListPage with the
	 * user's counters) comes to callback with type.
	 */
	public void loadVideoList(DataRequestType type, String uid, int page, int pageSize,
			RecommendCallback callback) {
		requestManager.sendRequest(type,
				page(DataRequest.apiUrl(DataRequest.PATH_PROFILE_VIDEOS), uid, page, pageSize), callback);
	}

	private static HttpRequest page(String url, String uid, int page, int pageSize) {
		return new HttpRequest(HttpRequest.GET, url)
				.addParam("uid", uid)
				.addParam("page", String.valueOf(page))
				.addParam("size", String.valueOf(pageSize));
	}
}
