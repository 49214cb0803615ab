/*
 * The alert is dismissed before finish, so its window does not outlive the activity.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 确认离开预览：关掉提示，关闭界面。
 */
class ExitConfirmListener implements View.OnClickListener {

	private final PreviewActivityNew activity;

	ExitConfirmListener(PreviewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
		activity.finish();
	}
}
