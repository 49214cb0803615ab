package com.iqiyi.share.ui;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

/**
 * 启动封面上没有登录用户时的初始化：记下匿名凭据和服务器时间。
 */
class UserInitCallback implements RequestListener {

	private final FullCoverActivity activity;

	UserInitCallback(FullCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		InitTimeSync.apply(activity.getApplicationContext(), data);
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		QLog.d("FullCoverActivity", "init failed: " + code + " " + message);
	}
}
