/*
 * Only dismisses the dialog; deleteSelectedItem is not called, so nothing is deleted.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 删除电视的确认框上标着“取消”的按钮：不删，关掉确认框。
 */
class AlertPositiveListener implements View.OnClickListener {

	private final MyTVActivity activity;

	AlertPositiveListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
	}
}
