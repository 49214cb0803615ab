/*
 * Serializable login result: a login operation code, whether the user is logged in, and the base
 * user info. toString is the only method here that holds logic.
 */
package com.iqiyi.share.model;

import com.iqiyi.share.controller.sns.LoginOperationCode;

import java.io.Serializable;

/**
 * @Description 用户登录信息
 */
public class UserLoginModel implements Serializable {

	private static final long serialVersionUID = 239503286546194543L;
	private LoginOperationCode loginOperationCode;
	private boolean isLogin;
	private BaseUserInfoModel baseUserInfoModel;

	public LoginOperationCode getLoginOperationCode() {
		return loginOperationCode;
	}

	public void setLoginOperationCode(LoginOperationCode loginOperationCode) {
		this.loginOperationCode = loginOperationCode;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public BaseUserInfoModel getBaseUserInfoModel() {
		return baseUserInfoModel;
	}

	public void setBaseUserInfoModel(BaseUserInfoModel mBaseUserInfoModel) {
		this.baseUserInfoModel = mBaseUserInfoModel;
	}

	@Override
	public String toString() {
		// The user info is printed only when isLogin is true and the info is non-null; otherwise
		// the literal "null" appears, so info still held after logout stays out of the output.
		return "UserLoginModel [loginOperationCode=" + loginOperationCode
				+ ", isLogin=" + isLogin + ", baseUserInfoModel="
				+ (isLogin == true && null != baseUserInfoModel ? baseUserInfoModel
						.toString() : "null") + "]";
	}

	@Override
	public boolean equals(Object obj) {
		return false;
	}

}
