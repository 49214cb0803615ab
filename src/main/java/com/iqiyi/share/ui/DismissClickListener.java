/*
 * Only closes the dialog; unlike ConfirmClickListener, it does not call refreshList.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * CloudVideoListActivity's refresh question, negative button.
 */
class DismissClickListener implements View.OnClickListener {

	private final CloudVideoListActivity activity;

	DismissClickListener(CloudVideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissConfirmDialog();
	}
}
