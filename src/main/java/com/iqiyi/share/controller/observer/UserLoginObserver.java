/*
 * Callback that receives the UserLoginModel delivered by UserLoginObservable; the value may be
 * null.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.UserLoginModel;

public interface UserLoginObserver {
	public void updateUserLogin(UserLoginModel model);
}
