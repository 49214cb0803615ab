package com.iqiyi.share.model;

/**
 * The comment a new comment answers and its author.
 */
public class ReplyTarget {

	private final Comment comment;

	public ReplyTarget(Comment comment) {
		this.comment = comment;
	}

	public Comment getComment() {
		return comment;
	}

	/**
	 * The author of the answered comment, null when unknown.
	 */
	public UserInfo getUser() {
		return comment == null ? null : comment.getUser();
	}
}
