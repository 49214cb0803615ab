package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * A video topic; passed between screens as an intent extra.
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicId;
	private String title;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
