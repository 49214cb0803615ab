/*
 * Plain holder for the reply to posting a comment; nothing ties the two fields together, so
 * commentId can be unset whatever code holds.
 */
package com.iqiyi.share.model;

/**
 * @Description 发表评论的结果：返回码及新评论的ID
 */
public class VideoAddCommentResponse {

	private String code;
	private String commentId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
