/*
 * Records the result of one video operation (like, comment, comment list or visibility change):
 * which operation ran, whether it succeeded, an error message, and extra data such as a comment
 * id, an auth code or a page of comments. op_id is set at construction and can be changed later.
 * Equality is by identity, so two results with identical fields are still different.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

public class VideoStateModel implements Serializable {

	/**
	 * Visibility codes kept as strings; VideoProcessorModel writes "1" and "3" for open and not
	 * open.
	 */
	public static final String VIDEO_FOR_ANYONE = "1";

	public static final String VIDEO_FOR_FREINDS = "2";

	public static final String VIDEO_FOR_MYSELF = "3";

	private static final long serialVersionUID = 200447998824747699L;

	private String op_id;

	private boolean isOperateSuccess;

	private String errorMsg;

	private VideoOperationCode operationCode;

	private String authCode;

	private String commentId;

	private VideoCommentListResponse mVideoCommentListResponse;

	public VideoStateModel(String op_id) {
		this.op_id = op_id;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getOpId() {
		return this.op_id;
	}

	public void setOpId(String op_id) {
		this.op_id = op_id;
	}

	public boolean isOperateSuccess() {
		return isOperateSuccess;
	}

	public void setOperateSuccess(boolean isOperateSuccess) {
		this.isOperateSuccess = isOperateSuccess;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public VideoOperationCode getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(VideoOperationCode operationCode) {
		this.operationCode = operationCode;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public VideoCommentListResponse getmVideoCommentListResponse() {
		return mVideoCommentListResponse;
	}

	public void setmVideoCommentListResponse(
			VideoCommentListResponse mVideoCommentListResponse) {
		this.mVideoCommentListResponse = mVideoCommentListResponse;
	}

	/**
	 * Identity only, so two records for the same op_id are not equal; the inherited hashCode
	 * agrees with this.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	@Override
	public String toString() {
		return "VideoStateModel [op_id=" + op_id + ", isOperateSuccess="
				+ isOperateSuccess + ", errorMsg=" + errorMsg
				+ ", operationCode=" + operationCode + ", authCode=" + authCode
				+ ", commentId=" + commentId + ", mVideoCommentListResponse="
				+ mVideoCommentListResponse + "]";
	}

	/**
	 * Each constant carries a fixed index, 1 through 6 in declaration order, which differs from
	 * ordinal, since ordinal starts at 0.
	 */
	public static enum VideoOperationCode {

		VIDEO_ADD_LIKE(1), VIDEO_REMOVE_LIKE(2), VIDEO_ADD_COMMENT(3), VIDEO_DELETE_COMMENT(
				4), VIDEO_GET_COMMENT_LIST(5), VIDEO_CHANGE_AUTH(6);

		public final int index;

		private VideoOperationCode(int ni) {
			index = ni;
		};

	}

}
