/*
 * Click listener that hands the click to FriendListActivity.openAddFriends on the activity it was
 * built with.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 好友列表标题栏的“加好友”：打开加好友页面。
 */
class AddFriendsClickListener implements View.OnClickListener {

	private final FriendListActivity activity;

	AddFriendsClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openAddFriends();
	}
}
