package com.iqiyi.share.ui;

import android.view.View;

/**
 * HomeActivity's follow button: asks for a message to send with the follow.
 */
class FollowClickListener implements View.OnClickListener {

	private final HomeActivity activity;

	FollowClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showFollowDialog();
	}
}
