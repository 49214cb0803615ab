package com.iqiyi.share.controller.sns;

/**
 * What the last change of the login state was. It travels with UserLoginModel to the login
 * observers: LOGIN and LOGOUT start and stop the user's background work in Application,
 * CHANGE_NICK only refreshes the shown user info.
 */
public enum LoginOperationCode {
	LOGIN, // 登录
	LOGOUT, // 登出
	CHANGE_NICK // 修改昵称
}
