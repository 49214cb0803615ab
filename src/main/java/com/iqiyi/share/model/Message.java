/*
 * Holds one friend or video message, filled from a server reply through setters. The type code
 * says which kind it is, and the other fields are read as that kind needs.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 好友消息或视频消息实体类
 */
public class Message implements Serializable {

	/**
	 * Serializing a Message also serializes detail, so a non-null CloudVideoModel must itself be
	 * serializable or writing fails.
	 */
	private static final long serialVersionUID = 4730652288417001963L;

	/**
	 * Friend messages: "2"/"8" friend request, "5" now friends, "6"/"9" text, "7"/"12" a contact
	 * joined. Video messages: "1", "3" comment, "4" like.
	 */
	private String type;
	private String content;
	private String opId;
	private String thumbnail;
	private String uid;
	private String userNick;
	/**
	 * Seconds since the epoch.
	 */
	private long create_time;
	private String phone;
	/**
	 * The video a video message is about, or null.
	 */
	private CloudVideoModel detail;

	/**
	 * Several codes share one kind, so a check for a friend request has to accept both "2" and
	 * "8", and a text message both "6" and "9".
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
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

	/**
	 * Takes seconds, not milliseconds: a value of 1000 stands for 1000 seconds, which is 1,000,000
	 * ms in Java time.
	 */
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public CloudVideoModel getDetail() {
		return detail;
	}

	public void setDetail(CloudVideoModel detail) {
		this.detail = detail;
	}

	/**
	 * Leaves out the phone, time, thumbnail, opId and detail, so logs show only the kind, sender
	 * and text.
	 */
	@Override
	public String toString() {
		return "Message [type=" + type + ", uid=" + uid + ", userNick=" + userNick
				+ ", content=" + content + "]";
	}
}
