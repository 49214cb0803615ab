package com.iqiyi.share.ui.adapter;

import android.widget.Button;

import com.iqiyi.share.model.UserInfo;

/**
 * Told by a user list adapter when the follow button of a row is tapped.
 */
public interface ResponseListener {

	/**
	 * @param userInfo     the user of the row
	 * @param followButton the tapped button, to be updated when the request ends
	 */
	void onFollowClick(UserInfo userInfo, Button followButton);
}
