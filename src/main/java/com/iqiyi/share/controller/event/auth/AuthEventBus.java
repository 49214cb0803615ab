/*
 * Process-wide publisher of the AuthTokens obtained after login or registration. register and
 * unregister change the subscriber list under the bus lock, and post hands the tokens to each
 * subscriber on the posting thread.
 */
package com.iqiyi.share.controller.event.auth;

import com.iqiyi.share.model.AuthTokens;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册后得到的凭据（AuthTokens）的发布处：post 把凭据交给所有订阅者。
 */
public class AuthEventBus {

	/**
	 * 凭据的订阅者，在 post 的线程调用
	 */
	public interface Subscriber {
		void onAuthTokens(AuthTokens tokens);
	}

	private static AuthEventBus instance;

	private final List<Subscriber> subscribers = new ArrayList<Subscriber>();

	private AuthEventBus() {
	}

	public static synchronized AuthEventBus getInstance() {
		if (instance == null) {
			instance = new AuthEventBus();
		}
		return instance;
	}

	public synchronized void register(Subscriber subscriber) {
		if (subscriber != null && !subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Subscriber subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(AuthTokens tokens) {
		List<Subscriber> targets;
		synchronized (this) {
			// The snapshot is taken under the lock and walked outside it, so a subscriber may
			// unregister itself inside onAuthTokens without breaking the loop.
			targets = new ArrayList<Subscriber>(subscribers);
		}
		for (Subscriber subscriber : targets) {
			subscriber.onAuthTokens(tokens);
		}
	}
}
