/*
 * Result of a push message query: a code, plus separate counts and lists for comment messages and
 * for friend messages. The counts are stored on their own and are not computed from the list
 * sizes, so a caller sets both.
 */
package com.iqiyi.share.model;

import java.util.ArrayList;

/**
 * @Description 推送消息实体类集合
 */
public class PushMessageModelList {

	private String code;
	private int commentMsgCount;
	private int friendMsgCount;
	private ArrayList<PushMessageModel> commentMsgList;
	private ArrayList<PushMessageModel> friendMsgList;
	/**
	 * Both lists start empty rather than null, so the getters can be iterated before any setter
	 * runs; passing null to a setter undoes that.
	 */
	public PushMessageModelList()
	{
		
		commentMsgList = new ArrayList<PushMessageModel>();
		friendMsgList = new ArrayList<PushMessageModel>();
	}
	public String getCode() {
		return code;
	}
	public void setCode(String string) {
		this.code = string;
	}
	public int getCommentMsgCount() {
		return commentMsgCount;
	}
	public void setCommentMsgCount(int commentMsgCount) {
		this.commentMsgCount = commentMsgCount;
	}
	public int getFriendMsgCount() {
		return friendMsgCount;
	}
	public void setFriendMsgCount(int friendMsgCount) {
		this.friendMsgCount = friendMsgCount;
	}

	public ArrayList<PushMessageModel> getCommentMsgList() {
		return commentMsgList;
	}
	public void setCommentMsgList(ArrayList<PushMessageModel> commentMsgList) {
		this.commentMsgList = commentMsgList;
	}
	public ArrayList<PushMessageModel> getFriendMsgList() {
		return friendMsgList;
	}
	public void setFriendMsgList(ArrayList<PushMessageModel> friendMsgList) {
		this.friendMsgList = friendMsgList;
	}
}
