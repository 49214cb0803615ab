/*
 * Mutable serializable bean holding the logged-in user's access token, user id and nickname, each
 * set and read independently through its own setter and getter.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 登录用户的基本信息：访问凭据、用户ID和昵称
 */
public class BaseUserInfoModel implements Serializable {

	private static final long serialVersionUID = -3468571950612453176L;

	private String accessToken;
	private String uid;
	private String userNick;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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

	@Override
	public String toString() {
		// Prints only the uid and nickname, so the access token never appears in the string form.
		return "BaseUserInfoModel [uid=" + uid + ", userNick=" + userNick + "]";
	}
}
