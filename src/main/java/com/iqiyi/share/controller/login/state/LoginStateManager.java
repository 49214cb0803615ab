/*
 * A singleton that passes the app's login state on to any number of LoginStateListeners. It
 * subscribes to UserLoginObservable when the first listener is added and unsubscribes when the
 * last is removed. On each update it looks up the current user in UserSession. Changes to the
 * listener list are synchronized.
 */
package com.iqiyi.share.controller.login.state;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.login.LoginStateListener;
import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.UserLoginModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 把应用的登录状态（UserLoginObservable）转告给 LoginStateListener：登录时回调 onLoginStateChanged
 * 和 onUserInfoReceived（带登录的用户），退出时回调 onLoginStateChanged(null)。有监听者时才监视。
 */
public class LoginStateManager implements UserLoginObserver {

	private static LoginStateManager instance;

	private final List<LoginStateListener> listeners = new ArrayList<LoginStateListener>();

	private LoginStateManager() {
	}

	public static synchronized LoginStateManager getInstance() {
		if (instance == null) {
			instance = new LoginStateManager();
		}
		return instance;
	}

	public synchronized void addListener(LoginStateListener listener) {
		// Ignores null and duplicate listeners, so each listener is called at most once per
		// update.
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (listeners.size() == 1) {
			UserLoginObservable.getInstance().registerObserver(this);
		}
	}

	public synchronized void removeListener(LoginStateListener listener) {
		// Unsubscribes only when a listener was actually removed and the list is now empty.
		if (listeners.remove(listener) && listeners.isEmpty()) {
			UserLoginObservable.getInstance().removeObserver(this);
		}
	}

	/**
	 * 同 addListener
	 */
	public void register(LoginStateListener listener) {
		addListener(listener);
	}

	/**
	 * 同 removeListener
	 */
	public void unregister(LoginStateListener listener) {
		removeListener(listener);
	}

	@Override
	public void updateUserLogin(UserLoginModel model) {
		List<LoginStateListener> targets;
		synchronized (this) {
			// Copies the list under the lock and calls listeners outside it. A listener may
			// therefore add or remove listeners during a callback without changing this round.
			targets = new ArrayList<LoginStateListener>(listeners);
		}
		boolean login = model != null && model.isLogin();
		// If the session has no current user despite a login, listeners get
		// onLoginStateChanged(null) and no onUserInfoReceived.
		UserInfo user = login ? UserSession.getInstance().getCurrentUser() : null;
		for (LoginStateListener listener : targets) {
			listener.onLoginStateChanged(user);
			if (user != null) {
				listener.onUserInfoReceived(user);
			}
		}
	}
}
