package com.iqiyi.share.ui;

import android.view.View;

/**
 * HomeActivity's "followed" button: unfollows the page's user.
 */
class UnfollowClickListener implements View.OnClickListener {

	private final HomeActivity activity;

	UnfollowClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.unfollowUser();
	}
}
