/*
 * Finishes the scanning Activity both when a dialog button is pressed and when the dialog is
 * cancelled, so one object can serve as both listeners.
 */
package com.iqiyi.share.controller.qrcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机打不开的提示框：按下按钮或取消时关掉扫码页。
 */
public final class CancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activity;

	public CancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
