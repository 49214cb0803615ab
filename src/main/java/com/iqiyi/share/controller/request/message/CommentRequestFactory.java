/*
 * Builds the GET for one page of messages of one kind. The kind is one of the string codes below,
 * and the paging and unread filter are sent as decimal strings.
 */
package com.iqiyi.share.controller.request.message;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.iqiyi.share.system.DataRequest;

/**
 * 消息列表的请求。消息的种类：1 官方消息（PPQ）、2 新的关注、3 评论、4 赞。
 */
public class CommentRequestFactory {

	/**
	 * Sent unchanged as the type parameter.
	 */
	public static final String TYPE_PPQ = "1";
	public static final String TYPE_FOLLOW = "2";
	public static final String TYPE_COMMENT = "3";
	public static final String TYPE_LIKE = "4";

	private CommentRequestFactory() {
	}

	/**
	 * 种类 type 的消息的第 page 页（从 0 起，每页 pageSize 条）；unreadOnly 为 1 时只要未读的
	 */
	public static HttpRequest buildCommentListRequest(Context context, String type, int page, int pageSize,
			int unreadOnly) {
		// unreadOnly is sent as given, so a value other than 0 or 1 reaches the server unchanged.
		// Page 2 with pageSize 20 sends "2" and "20".
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_MESSAGE_LIST))
				.addParam("type", type)
				.addParam("page", String.valueOf(page))
				.addParam("page_size", String.valueOf(pageSize))
				.addParam("unread", String.valueOf(unreadOnly));
	}
}
