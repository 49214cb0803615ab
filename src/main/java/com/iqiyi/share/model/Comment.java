package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * One comment on a video: who wrote it, when (seconds since the epoch), the text and, for a
 * reply, the user it answers.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private long createTime;
	private UserInfo user;
	private UserInfo replyTo;

	/**
	 * Empty for a comment shown locally before the server has confirmed it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * The user this comment replies to, null for a plain comment.
	 */
	public UserInfo getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(UserInfo replyTo) {
		this.replyTo = replyTo;
	}
}
