package com.iqiyi.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 好友列表请求的结果
 */
public class FriendList {

	private String code;
	private String msg;
	private List<Friend> friendList = new ArrayList<Friend>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Never null; the parser adds to it.
	 */
	public List<Friend> getFriendList() {
		return friendList;
	}

	/**
	 * Friend lists come whole in one reply (the requests take no cursor), so there is never a
	 * further page.
	 */
	public boolean hasMore() {
		return false;
	}
}
