package com.iqiyi.share.ui;

/**
 * 界面看到的登录状态（BaseActivity.getLoginState）。
 */
public enum LoginState {
	/** 有登录的用户 */
	LoginUser,
	/** 没有登录 */
	Anonymous
}
