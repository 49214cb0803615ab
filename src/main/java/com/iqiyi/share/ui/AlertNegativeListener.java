/*
 * The dialog is dismissed first; deleteSelectedItem then acts on whatever item the activity has
 * selected.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 删除电视的确认框上标着“确定”的按钮：关掉确认框，删掉选中的电视。
 */
class AlertNegativeListener implements View.OnClickListener {

	private final MyTVActivity activity;

	AlertNegativeListener(MyTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
		activity.deleteSelectedItem();
	}
}
