package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 登录成功后服务器返回的用户信息
 */
public class UserInfoModel implements Serializable {

	private static final long serialVersionUID = 2195360482710945387L;

	private BaseUserInfoModel baseUserInfoModel;
	/**
	 * The "authtoken" of the login reply, kept as the auth cookie.
	 */
	private String authCookie;
	/**
	 * Bound SNS platforms as a digit string: "1" Sina, "2" QQ, "4" Renren.
	 */
	private String snsList;
	private String email;
	/**
	 * Null when the account has no bound phone.
	 */
	private String phone;
	private String gender;
	private LoginUserSetting loginUserSetting;

	public BaseUserInfoModel getBaseUserInfoModel() {
		return baseUserInfoModel;
	}

	public void setBaseUserInfoModel(BaseUserInfoModel baseUserInfoModel) {
		this.baseUserInfoModel = baseUserInfoModel;
	}

	public String getAuthCookie() {
		return authCookie;
	}

	public void setAuthCookie(String authCookie) {
		this.authCookie = authCookie;
	}

	public String getSnsList() {
		return snsList;
	}

	public void setSnsList(String snsList) {
		this.snsList = snsList;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public LoginUserSetting getLoginUserSetting() {
		return loginUserSetting;
	}

	public void setLoginUserSetting(LoginUserSetting loginUserSetting) {
		this.loginUserSetting = loginUserSetting;
	}
}
