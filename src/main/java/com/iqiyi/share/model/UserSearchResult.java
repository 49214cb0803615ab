package com.iqiyi.share.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of users (UserInfo) with the total number of users in the whole result, e.g. the users
 * who liked a video.
 */
public class UserSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalCount;
	private List list = new ArrayList();

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Same as getList.
	 */
	public List getUsers() {
		return list;
	}
}
