/*
 * Lazily created singleton that holds the current UserLoginModel. Its update forwards each
 * notified value to UserLoginObserver.updateUserLogin. getInstance is synchronized, so concurrent
 * first calls share one instance.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.controller.observer.UserLoginObserver;
import com.iqiyi.share.model.UserLoginModel;

public class UserLoginObservable extends BaseObservable<UserLoginModel, UserLoginObserver> {

	private static UserLoginObservable instance;

	public synchronized static UserLoginObservable getInstance() {
		if (instance == null) {
			instance = new UserLoginObservable();
		}
		return instance;
	}
	
	@Override
	protected void update(UserLoginObserver o, UserLoginModel mUserLoginModel) {
		o.updateUserLogin(mUserLoginModel);
	}

}
