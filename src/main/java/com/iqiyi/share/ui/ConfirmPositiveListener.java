package com.iqiyi.share.ui;

import android.view.View;

/**
 * NewSelfActivity's delete confirmation, positive button: closes it and reloads the list.
 */
class ConfirmPositiveListener implements View.OnClickListener {

	private final NewSelfActivity activity;

	ConfirmPositiveListener(NewSelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
		if (activity.cloudVideoListFragment != null) {
			activity.cloudVideoListFragment.refresh();
		}
	}
}
