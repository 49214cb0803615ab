/*
 * Listener for the push statistics request: both outcomes only write a debug line under the push
 * receiver's tag, and nothing is sent again.
 */
package com.iqiyi.share.controller.push;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

/**
 * 推送统计的结果：只记日志，失败不重发。
 */
class PushLogCallback implements RequestListener {

	private final PPQPushMessageReceiver receiver;

	PushLogCallback(PPQPushMessageReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		QLog.d(PPQPushMessageReceiver.TAG, "push log sent");
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		// The failure line carries the error code and message, for example "push log failed: 500
		// timeout".
		QLog.d(PPQPushMessageReceiver.TAG, "push log failed: " + code + " " + message);
	}
}
