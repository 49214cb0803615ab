package com.iqiyi.share.ui;

import android.view.View;

/**
 * NewSelfActivity's login prompt: a tap opens the login screen.
 */
class NonLoginClickListener implements View.OnClickListener {

	private final NewSelfActivity activity;

	NonLoginClickListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startLoginActivity();
	}
}
