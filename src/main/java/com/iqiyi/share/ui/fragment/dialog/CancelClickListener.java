/*
 * Dismisses the dialog first, then passes the click to cancelCallback. With no callback set, the
 * tap only closes the dialog.
 */
package com.iqiyi.share.ui.fragment.dialog;

import android.view.View;

/**
 * 进度对话框的取消按钮：关闭对话框并通知取消回调。
 */
class CancelClickListener implements View.OnClickListener {

	private final ProgressDialogFragment dialog;

	CancelClickListener(ProgressDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.cancelCallback != null) {
			dialog.cancelCallback.onClick(v);
		}
	}
}
