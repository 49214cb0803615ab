/*
 * Immutable carrier of the three credentials handed back by the login and registration screens:
 * they are set once in the constructor and only read afterwards.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * 登录、注册界面返回的三个凭据：本应用服务器的访问凭据、上传服务器的操作凭据和 Passport 的登录凭据
 */
public class AuthTokens implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable as long as the fields still match.
	 */
	private static final long serialVersionUID = -1570398237750117437L;

	private final String papaqiAccessToken;
	private final String qichuanOpToken;
	private final String passportAuthToken;

	public AuthTokens(String papaqiAccessToken, String qichuanOpToken, String passportAuthToken) {
		this.papaqiAccessToken = papaqiAccessToken;
		this.qichuanOpToken = qichuanOpToken;
		this.passportAuthToken = passportAuthToken;
	}

	public String getPapaqiAccessToken() {
		return papaqiAccessToken;
	}

	public String getQichuanOpToken() {
		return qichuanOpToken;
	}

	public String getPassportAuthToken() {
		return passportAuthToken;
	}
}
