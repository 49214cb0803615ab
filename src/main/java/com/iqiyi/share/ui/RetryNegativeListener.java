/*
 * Only closes the alert dialog; unlike the positive button, no upload is restarted.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * NewSelfActivity's upload question, negative button.
 */
class RetryNegativeListener implements View.OnClickListener {

	private final NewSelfActivity activity;

	RetryNegativeListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
	}
}
