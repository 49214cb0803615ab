/*
 * Dismisses AddFriendsActivity's input dialog and does nothing else; no SMS screen is opened.
 */
package com.iqiyi.share.ui;

import android.content.DialogInterface;

/**
 * 不邀请这个号码：关掉输入框。
 */
class InputCancelListener implements DialogInterface.OnClickListener {

	private final AddFriendsActivity activity;

	InputCancelListener(AddFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissInputDialog();
	}
}
