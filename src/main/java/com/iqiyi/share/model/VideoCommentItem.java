package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 视频的一条评论
 */
public class VideoCommentItem implements Serializable {

	private static final long serialVersionUID = -2847716093556312089L;

	/**
	 * Empty for a comment added locally and not yet confirmed by the server.
	 */
	private String commentId;
	private String comment;
	private String uid;
	private String userNick;
	/**
	 * Seconds since the epoch as a numeric string; empty for a local comment.
	 */
	private String createTime;
	private String userIcon;
	/**
	 * The commenter's relation to the viewer, "1" for a friend.
	 */
	private String relation;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
