/*
 * Init request listener for any Activity: success hands the reply to InitTimeSync with the
 * application context, and failure is only logged under the activity's class name.
 */
package com.iqiyi.share.ui;

import android.app.Activity;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

/**
 * 初始化请求的回调：记下匿名凭据和服务器时间（签到页按它算日期）。启动封面（没有登录用户时）、
 * 从推送打开的消息列表和签到页都用它，失败只记日志。
 */
class InitRequestCallback implements RequestListener {

	private final Activity activity;

	InitRequestCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		InitTimeSync.apply(activity.getApplicationContext(), data);
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		// Code and message are logged as they are, even a null message; nothing is retried.
		QLog.d(activity.getClass().getSimpleName(), "init failed: " + code + " " + message);
	}
}
