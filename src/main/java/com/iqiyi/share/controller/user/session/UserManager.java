/*
 * A single shared accessor that reads the current user from UserSession on each call and caches
 * nothing itself.
 */
package com.iqiyi.share.controller.user.session;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.model.UserInfo;

/**
 * 当前登录的用户（取自 UserSession）。
 */
public class UserManager {

	private static UserManager instance;

	private UserManager() {
	}

	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * 登录的用户，未登录时为 null
	 */
	public UserInfo getCurrentUser() {
		return UserSession.getInstance().getCurrentUser();
	}
}
