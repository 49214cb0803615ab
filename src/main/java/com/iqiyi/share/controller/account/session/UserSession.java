package com.iqiyi.share.controller.account.session;

import com.iqiyi.share.controller.observer.UserObserver;
import com.iqiyi.share.controller.user.UserInfoListener;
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
		notifyUserChanged(getCurrentUser());
	}

	private final java.util.List<UserObserver> observers = new java.util.concurrent.CopyOnWriteArrayList<UserObserver>();
	private final java.util.List<UserInfoListener> infoListeners = new java.util.concurrent.CopyOnWriteArrayList<UserInfoListener>();

	/**
	 * observer 在设定当前用户时（主线程）得到新的用户（退出登录时为 null）
	 */
	public void register(UserObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregister(UserObserver observer) {
		observers.remove(observer);
	}

	/**
	 * listener 在设定当前用户时（主线程）得到新的用户资料（有用户时）
	 */
	public void register(UserInfoListener listener) {
		if (listener != null && !infoListeners.contains(listener)) {
			infoListeners.add(listener);
		}
	}

	public void unregister(UserInfoListener listener) {
		infoListeners.remove(listener);
	}

	/**
	 * 同 getCurrentUser
	 */
	public UserInfo getUser() {
		return getCurrentUser();
	}

	private void notifyUserChanged(final UserInfo user) {
		if (observers.isEmpty() && infoListeners.isEmpty()) {
			return;
		}
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UserObserver observer : observers) {
					observer.onUserChanged(user);
				}
				if (user != null) {
					for (UserInfoListener listener : infoListeners) {
						listener.onUserInfoUpdated(user);
					}
				}
			}
		});
	}
}
