package com.iqiyi.share.controller.login;

import com.iqiyi.share.model.UserInfo;

/**
 * LoginStateManager 的回调，在主线程调用。
 */
public interface LoginStateListener {

	/**
	 * 登录状态改变了：user 为新登录的用户，退出登录时为 null
	 */
	void onLoginStateChanged(UserInfo user);

	/**
	 * 登录后得到了用户的资料
	 */
	void onUserInfoReceived(UserInfo user);
}
