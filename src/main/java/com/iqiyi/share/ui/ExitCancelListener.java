/*
 * Dismisses the alert and leaves the preview running.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 不离开预览：只关掉提示。
 */
class ExitCancelListener implements View.OnClickListener {

	private final PreviewActivityNew activity;

	ExitCancelListener(PreviewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissAlertDialog();
	}
}
