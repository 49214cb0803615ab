/*
 * Holds one page of comments for a video, with a result code, a cursor for the next request, and
 * like and comment totals. hasMore treats a full page as a sign that another page exists.
 */
package com.iqiyi.share.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCommentListResponse implements Serializable {

	private static final long serialVersionUID = 2635149192641200225L;

	private String code;

	private String cursor;

	private int likeNum;

	private int cmtNum;

	private ArrayList<VideoCommentItem> videoCommentList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getCmtNum() {
		return cmtNum;
	}

	public void setCmtNum(int cmtNum) {
		this.cmtNum = cmtNum;
	}

	public ArrayList<VideoCommentItem> getVideoCommentList() {
		return videoCommentList;
	}

	public void setVideoCommentList(ArrayList<VideoCommentItem> videoCommentList) {
		this.videoCommentList = videoCommentList;
	}

	/**
	 * True only when the list holds at least 20 items: 20 gives true, while 19 or a null list
	 * gives false.
	 */
	public boolean hasMore() {
		if (videoCommentList != null) {
			return videoCommentList.size() >= 20 ? true
					: false;
		}
		return false;
	}
}
