/*
 * Only dismisses the dialog; unlike ConfirmPositiveListener, it leaves the cloud video list as it
 * is.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * NewSelfActivity's delete confirmation, negative button.
 */
class ConfirmNegativeListener implements View.OnClickListener {

	private final NewSelfActivity activity;

	ConfirmNegativeListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
	}
}
