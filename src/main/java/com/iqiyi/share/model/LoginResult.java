/*
 * Plain serializable holder filled through setters. The three longer getters,
 * getPapaqiAccessToken, getQichuanOpToken and getPassportAuthToken, read the same three fields as
 * the short ones, so there is no second copy of any token to keep in step.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 登录（账号、社交账号、Passport 凭据）或注册成功后服务器给出的结果：三个凭据和登录的用户。
 * 三个凭据各有两个名字：本应用服务器的访问凭据 accessToken（papaqiAccessToken）、上传服务器的操作
 * 凭据 opToken（qichuanOpToken）、Passport 的登录凭据 authToken（passportAuthToken）。
 */
public class LoginResult implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable as long as the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 4632180472331928120L;

	private String accessToken;
	private String opToken;
	private String authToken;
	private UserInfo user;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpToken() {
		return opToken;
	}

	public void setOpToken(String opToken) {
		this.opToken = opToken;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * Reads accessToken itself, so setAccessToken is the only way to change what this returns.
	 */
	public String getPapaqiAccessToken() {
		return accessToken;
	}

	public String getQichuanOpToken() {
		return opToken;
	}

	public String getPassportAuthToken() {
		return authToken;
	}

	/**
	 * 登录的用户，没有时为 null
	 */
	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
