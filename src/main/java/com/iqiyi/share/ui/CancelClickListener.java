/*
 * Only closes the confirmation dialog; unlike ConfirmClickListener, it does not reload the list.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * CloudVideoListActivity's remove confirmation, negative button.
 */
class CancelClickListener implements View.OnClickListener {

	private final CloudVideoListActivity activity;

	CancelClickListener(CloudVideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissConfirmDialog();
	}
}
