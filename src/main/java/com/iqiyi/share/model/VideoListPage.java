package com.iqiyi.share.model;

import java.util.List;

/**
 * One page of a list answered by the server: the items of the page and the total number of items
 * in the whole list. Lists of the own page also carry the user's counters (liked videos,
 * followed users, fans), which the page's tab bar shows.
 */
public class VideoListPage {

	private int totalCount;
	private List list;
	private int likeCount;
	private int followCount;
	private int fansCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * The items of this page (MbdVideo, UserInfo or Comment, by list), never null once parsed.
	 */
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
}
