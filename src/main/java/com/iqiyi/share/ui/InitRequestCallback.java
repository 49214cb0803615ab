package com.iqiyi.share.ui;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

/**
 * 签到页的初始化：记下服务器时间（签到按它算日期，下次回到签到页时用上）。
 */
class InitRequestCallback implements RequestListener {

	private final RegistrationActivity activity;

	InitRequestCallback(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		InitTimeSync.apply(activity.getApplicationContext(), data);
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		QLog.d(RegistrationActivity.TAG, "init failed: " + code + " " + message);
	}
}
