package com.iqiyi.share.controller.request.like;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;

/**
 * Requests about liked videos and comments, addresses from DataRequest; sent by
 * data.request.RequestManager.
 */
public class LikeRequestFactory {

	private LikeRequestFactory() {
	}

	/**
	 * Page page (from 1) of pageSize videos user uid liked.
	 */
	public static HttpRequest buildLikedVideoListRequest(String uid, int page, int pageSize) {
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_PROFILE_LIKED))
				.addParam("uid", uid)
				.addParam("page", String.valueOf(page))
				.addParam("size", String.valueOf(pageSize));
	}

	/**
	 * Deletes comment commentId; null without a comment id (a comment not yet on the server).
	 */
	public static HttpRequest createDeleteCommentRequest(Context context, String commentId) {
		if (commentId == null || commentId.length() == 0) {
			return null;
		}
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_DETAIL_COMMENT_DELETE))
				.addParam("comment_id", commentId);
	}
}
