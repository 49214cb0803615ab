package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.model.UserInfo;

/**
 * ListFragmentBase's unfollow dialog, positive button: unfollows the user of the row.
 */
class ListUnfollowConfirmListener implements View.OnClickListener {

	private final ListFragmentBase fragment;
	private final UserInfo user;

	ListUnfollowConfirmListener(ListFragmentBase fragment, UserInfo user) {
		this.fragment = fragment;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
		fragment.unfollow(user);
	}
}
