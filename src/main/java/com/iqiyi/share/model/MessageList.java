package com.iqiyi.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 消息列表请求的结果
 */
public class MessageList {

	private String code;
	private List<Message> messageList = new ArrayList<Message>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Never null, and modifiable: the list screen appends cached messages to it.
	 */
	public List<Message> getMessageList() {
		return messageList;
	}

	/**
	 * Messages come whole in one reply (the requests take no cursor), so there is never a
	 * further page.
	 */
	public boolean hasMore() {
		return false;
	}
}
