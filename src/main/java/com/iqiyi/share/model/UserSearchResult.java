package com.iqiyi.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页用户（搜索出来的用户、赞过的用户等）：这一页的用户和服务器上的总数。
 */
public class UserSearchResult {

	private List<UserInfo> users = new ArrayList<UserInfo>();
	private int totalCount;

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users == null ? new ArrayList<UserInfo>() : users;
	}

	/**
	 * 同 getUsers
	 */
	public List<UserInfo> getList() {
		return users;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
