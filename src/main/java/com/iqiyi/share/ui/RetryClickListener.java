/*
 * Closes the confirm dialog, then reloads the list fragment's content; with no fragment the tap
 * only closes the dialog.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * CloudVideoListActivity's refresh question, positive button: reloads the list.
 */
class RetryClickListener implements View.OnClickListener {

	private final CloudVideoListActivity activity;

	RetryClickListener(CloudVideoListActivity activity) {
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
