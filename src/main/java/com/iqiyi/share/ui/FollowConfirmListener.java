package com.iqiyi.share.ui;

import android.content.DialogInterface;

/**
 * HomeActivity's follow dialog, positive button: follows the page's user with the typed message.
 */
class FollowConfirmListener implements DialogInterface.OnClickListener {

	private final HomeActivity activity;

	FollowConfirmListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String message = activity.getFollowMessage();
		activity.dismissFollowDialog();
		activity.addFollow(message);
	}
}
