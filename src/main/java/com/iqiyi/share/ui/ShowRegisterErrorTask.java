/*
 * Dismisses the progress dialog when run, then toasts the message through the application context
 * only when it is not null and the activity is live.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.utils.ToastUtil;

/**
 * 注册失败（CompleteInfoActivity）：关掉进度，提示原因。
 */
class ShowRegisterErrorTask implements Runnable {

	private final CompleteInfoActivity activity;
	private final String message;

	ShowRegisterErrorTask(CompleteInfoActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		if (message != null && !activity.isFinishing()) {
			ToastUtil.ToastShort(activity.getApplicationContext(), message);
		}
	}
}
