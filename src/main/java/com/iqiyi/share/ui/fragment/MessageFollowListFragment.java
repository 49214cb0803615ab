/*
 * Supplies the follow message type to MessageTypeListFragment, which builds both the request and
 * the adapter from it.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.message.CommentRequestFactory;

/**
 * 消息列表：新的关注的消息。
 */
public class MessageFollowListFragment extends MessageTypeListFragment {

	/**
	 * The returned string is passed to Integer.parseInt when the adapter is made, so it has to be
	 * a decimal integer.
	 */
	@Override
	String getMessageType() {
		return CommentRequestFactory.TYPE_FOLLOW;
	}
}
