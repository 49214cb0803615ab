package com.iqiyi.share.model;

import java.util.List;

/**
 * One page of the following feed (RecommendData items): videos of followed users; when the user
 * follows nobody or they have nothing new, recommended videos instead; extra items are appended
 * to the recommendations. Each list is null when the answer has none.
 */
public class MbdFollowDataList {

	private List followList;
	private List recommendList;
	private List extraList;

	public List getFollowList() {
		return followList;
	}

	public void setFollowList(List followList) {
		this.followList = followList;
	}

	public List getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List recommendList) {
		this.recommendList = recommendList;
	}

	public List getExtraList() {
		return extraList;
	}

	public void setExtraList(List extraList) {
		this.extraList = extraList;
	}
}
