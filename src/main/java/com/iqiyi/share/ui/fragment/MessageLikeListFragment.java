/*
 * Supplies the like message type to MessageTypeListFragment, which builds both the request and the
 * adapter from it.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.message.CommentRequestFactory;

/**
 * 消息列表：赞了我的视频的消息。
 */
public class MessageLikeListFragment extends MessageTypeListFragment {

	@Override
	String getMessageType() {
		return CommentRequestFactory.TYPE_LIKE;
	}
}
