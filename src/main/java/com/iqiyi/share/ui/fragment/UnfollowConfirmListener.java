/*
 * Positive button of SelfFragment's unfollow dialog: closes the dialog and unfollows the given
 * user.
 */
package com.iqiyi.share.ui.fragment;

import android.view.View;

import com.iqiyi.share.model.UserInfo;

/**
 * SelfFragment's unfollow dialog, positive button: unfollows the page's user.
 */
class UnfollowConfirmListener implements View.OnClickListener {

	private final SelfFragment fragment;
	private final UserInfo userInfo;

	UnfollowConfirmListener(SelfFragment fragment, UserInfo userInfo) {
		this.fragment = fragment;
		this.userInfo = userInfo;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAlertDialog();
		if (fragment.followButton != null) {
			// The follow button is disabled before confirmUnfollow, so it cannot be pressed again
			// in the meantime.
			fragment.followButton.setClickable(false);
		}
		SelfFragment.confirmUnfollow(fragment, userInfo);
	}
}
