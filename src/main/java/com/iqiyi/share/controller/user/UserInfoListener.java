package com.iqiyi.share.controller.user;

import com.iqiyi.share.model.UserInfo;

/**
 * Told through UserSession when the current user's profile changed.
 */
public interface UserInfoListener {

	void onUserInfoUpdated(UserInfo userInfo);
}
