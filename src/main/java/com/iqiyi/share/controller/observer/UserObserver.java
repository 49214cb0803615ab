package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.UserInfo;

/**
 * Told through UserSession when the current user changed (null after logout).
 */
public interface UserObserver {

	void onUserChanged(UserInfo user);
}
