package com.iqiyi.share.controller.account.session;

import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 当前登录的用户。没有单独设置时取应用保存的登录信息（SPUserUtil），并补上保存过的同一用户的资料
 * （PushPreferences），未登录时为 null。
 */
public class UserSession {

	private static UserSession instance;

	private UserInfo currentUser;

	private UserSession() {
	}

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public synchronized UserInfo getCurrentUser() {
		if (currentUser != null) {
			return currentUser;
		}
		if (!SPUserUtil.isMainUserLogined()) {
			return null;
		}
		BaseUserInfoModel saved = SPUserUtil.getMainBaseUserInfo();
		if (saved == null) {
			return null;
		}
		UserInfo profile = Application.getInstance() == null ? null
				: PushPreferences.getUserInfo(Application.getInstance());
		if (profile != null && saved.getUid() != null && saved.getUid().equals(profile.getUid())) {
			return profile;
		}
		UserInfo user = new UserInfo();
		user.setUid(saved.getUid());
		user.setNick(saved.getUserNick());
		return user;
	}

	/**
	 * 同 getCurrentUser
	 */
	public UserInfo getData() {
		return getCurrentUser();
	}

	/**
	 * 设定当前用户；null 表示改回使用保存的登录信息
	 */
	public synchronized void setCurrentUser(UserInfo user) {
		currentUser = user;
	}
}
