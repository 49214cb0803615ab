/*
 * Closes the title input dialog on the negative button and leaves the action bar title unchanged.
 */
package com.iqiyi.share.ui;

import android.content.DialogInterface;

/**
 * HomeActivity's title dialog, negative button.
 */
class TitleCancelListener implements DialogInterface.OnClickListener {

	private final HomeActivity activity;

	TitleCancelListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissInputDialog();
	}
}
