/*
 * Supplies the PPQ message type to MessageTypeListFragment, which builds both the request and the
 * adapter from it.
 */
package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.controller.request.message.CommentRequestFactory;

/**
 * 消息列表：官方的消息（PPQ）。
 */
public class MessagePPQListFragment extends MessageTypeListFragment {

	@Override
	String getMessageType() {
		return CommentRequestFactory.TYPE_PPQ;
	}
}
