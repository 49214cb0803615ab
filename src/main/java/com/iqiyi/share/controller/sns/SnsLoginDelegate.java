package com.iqiyi.share.controller.sns;

import com.iqiyi.share.model.BaseUserInfoModel;

/**
 * Result of a login through a social account (Sina, QQ). The calls arrive on the UI thread in this
 * order: onLoginRequestSnsServerMore (only when the social server has to be asked for more account
 * details), onLoginSnsServerOK (the social account is known, the login request to our server
 * starts), then exactly one of onLoginOK, onLoginError or onLoginCancelled.
 */
public interface SnsLoginDelegate {

	/**
	 * The login succeeded. Auth cookie, bound social accounts, phone and user settings are already
	 * stored; the caller still has to switch the login state (SnsController.updateLoginState).
	 */
	public void onLoginOK(BaseUserInfoModel mBaseUserInfoModel);

	public void onLoginError(String errorMsg, Object extraInfo);

	public void onLoginCancelled(Object extraInfo);

	/** 开始向第三方服务器请求更多用户信息 */
	public void onLoginRequestSnsServerMore();

	/** 第三方服务器返回OK, 开始向后台请求登录 */
	public void onLoginSnsServerOK();
}
