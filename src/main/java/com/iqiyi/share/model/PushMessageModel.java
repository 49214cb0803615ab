/*
 * Plain holder for one polled push message: its kind as a number, its text, and the sender's uid
 * and nickname, all set and read through accessors with no checks.
 */
package com.iqiyi.share.model;

/**
 * @Description 轮询得到的一条推送消息（评论或好友消息）
 */
public class PushMessageModel {

	private int type;
	private String content;
	private String uid;
	private String userNick;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
