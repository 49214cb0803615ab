/*
 * Only closes MyTVActivity's input dialog; the selected device keeps its name and nothing is
 * saved.
 */
package com.iqiyi.share.ui;

import android.content.DialogInterface;

/**
 * 电视改名的输入框上标着“取消”的按钮：不改名，关掉输入框。
 */
class InputPositiveListener implements DialogInterface.OnClickListener {

	private final MyTVActivity activity;

	InputPositiveListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissInputDialog();
	}
}
