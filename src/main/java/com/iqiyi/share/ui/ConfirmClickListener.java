package com.iqiyi.share.ui;

import android.view.View;

/**
 * CloudVideoListActivity's remove confirmation, positive button: closes it and reloads the list.
 */
class ConfirmClickListener implements View.OnClickListener {

	private final CloudVideoListActivity activity;

	ConfirmClickListener(CloudVideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissConfirmDialog();
		if (activity.listFragment != null) {
			activity.listFragment.refreshList();
		}
	}
}
