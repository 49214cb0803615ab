/*
 * Holds the uid, nickname and signature that the server returns after a profile change, set and
 * read through plain accessors.
 */
package com.iqiyi.share.model;

/**
 * @Description 修改用户资料后服务器返回的资料
 */
public class UpdateProfileModel {

	private String uid;
	private String userNick;
	private String sign;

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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
