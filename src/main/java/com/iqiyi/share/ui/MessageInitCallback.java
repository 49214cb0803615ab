package com.iqiyi.share.ui;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

/**
 * 从推送打开消息列表时的初始化：记下匿名凭据和服务器时间。
 */
class MessageInitCallback implements RequestListener {

	private final MessageListActivity activity;

	MessageInitCallback(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		InitTimeSync.apply(activity.getApplicationContext(), data);
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		QLog.d("MessageListActivity", "init failed: " + code + " " + message);
	}
}
