/*
 * Serializable bundle of values gathered at start-up: an upgrade status, the logged-in user's
 * settings, a URL and a token. Every field starts null and is filled only by its setter.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 初始化时的实体类
 */
public class InitModel implements Serializable {
	/**
	 * Fixing serialVersionUID stops Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 8707045113666146519L;
	
	private UpgradeStatus updateStatus;
	private LoginUserSetting loginUserSetting;
	private String wxUrl;
	private String token;
	public LoginUserSetting getLoginUserSetting() {
		return loginUserSetting;
	}
	
	public void setLoginUserSetting(LoginUserSetting loginUserSetting) {
		
		this.loginUserSetting = loginUserSetting;
		
	}
	public String getWxUrl() {
		return wxUrl;
	}
	public void setWxUrl(String wxUrl) {
		this.wxUrl = wxUrl;
	}
	public UpgradeStatus getUpdateStatus() {
		return updateStatus;
	}
	public void setUpdateStatus(UpgradeStatus updateStatus) {
		this.updateStatus = updateStatus;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
