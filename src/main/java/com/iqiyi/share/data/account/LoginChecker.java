/*
 * Reads the current user from UserSession and writes user changes to both PushPreferences and
 * UserSession; saving a user without a uid logs out. When the main user is marked logged in,
 * SnsController's login state is kept in step: it is cleared on logout and its nickname refreshed
 * on update.
 */
package com.iqiyi.share.data.account;

import android.content.Context;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 查询和保存登录用户：用户资料取自 UserSession，保存时同时写入 PushPreferences；保存一个没有 uid 的
 * 用户即为退出登录。
 */
public class LoginChecker {

	private static LoginChecker instance;

	private final Context context;

	private LoginChecker(Context context) {
		// Only the application context is kept.
		this.context = context.getApplicationContext();
	}

	public static synchronized LoginChecker getInstance(Context context) {
		if (instance == null) {
			instance = new LoginChecker(context);
		}
		return instance;
	}

	/**
	 * 登录的用户，未登录时为 null
	 */
	public UserInfo getUserInfo() {
		return UserSession.getInstance().getCurrentUser();
	}

	/**
	 * 同 getUserInfo
	 */
	public UserInfo getUser() {
		return getUserInfo();
	}

	public boolean isLoggedIn() {
		UserInfo user = getUserInfo();
		// A user object whose uid is null or empty counts as logged out.
		return user != null && user.getUid() != null && user.getUid().length() > 0;
	}

	/**
	 * 保存登录用户的资料；user 为 null 或没有 uid 时退出登录（清除登录信息和资料）
	 */
	public void saveUserInfo(UserInfo user) {
		if (user == null || user.getUid() == null || user.getUid().length() == 0) {
			PushPreferences.saveUserInfo(context, null);
			UserSession.getInstance().setCurrentUser(null);
			// The app login state is cleared only when the main user is marked logged in, so a
			// repeated logout does not call SnsController again.
			if (SPUserUtil.isMainUserLogined()) {
				SnsController.updateLoginState(false, null);
			}
			return;
		}
		updateUserInfo(user);
	}

	/**
	 * 更新登录用户的资料（昵称也写入应用的登录信息）
	 */
	public void updateUserInfo(UserInfo user) {
		if (user == null) {
			return;
		}
		PushPreferences.saveUserInfo(context, user);
		UserSession.getInstance().setCurrentUser(user);
		BaseUserInfoModel saved = SPUserUtil.getMainBaseUserInfo();
		// The nickname is copied only for the same uid with a non-null, changed nick. For example,
		// uid 42 renamed from a to b updates the saved model and reapplies the login state, while
		// a different uid leaves it alone.
		if (SPUserUtil.isMainUserLogined() && saved != null && user.getUid() != null
				&& user.getUid().equals(saved.getUid()) && user.getNick() != null
				&& !user.getNick().equals(saved.getUserNick())) {
			saved.setUserNick(user.getNick());
			SnsController.updateLoginState(true, saved);
		}
	}
}
