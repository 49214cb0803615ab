/*
 * Closes HomeActivity's follow dialog when the button is pressed, without reading the typed
 * message or sending any follow request.
 */
package com.iqiyi.share.ui;

import android.content.DialogInterface;

/**
 * HomeActivity's follow dialog, negative button.
 */
class FollowCancelListener implements DialogInterface.OnClickListener {

	private final HomeActivity activity;

	FollowCancelListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissFollowDialog();
	}
}
