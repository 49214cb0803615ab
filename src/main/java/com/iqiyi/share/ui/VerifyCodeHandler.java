/*
 * Runs on the main looper, so autoFillVerifyCode touches views on the UI thread. Any message
 * triggers it, whatever its what value, unless the screen is finishing.
 */
package com.iqiyi.share.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * PhoneVerifyCodeRegisterActivity 的主线程消息：收到新短信后从中填入验证码。
 */
class VerifyCodeHandler extends Handler {

	private final PhoneVerifyCodeRegisterActivity activity;

	VerifyCodeHandler(PhoneVerifyCodeRegisterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			activity.autoFillVerifyCode();
		}
	}
}
