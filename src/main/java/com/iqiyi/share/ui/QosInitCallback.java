/*
 * Logs the result of the playback-quality init request under the FullCoverActivity tag.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

/**
 * 播放质量统计的初始化：只记日志。
 */
class QosInitCallback implements RequestListener {

	private final FullCoverActivity activity;

	QosInitCallback(FullCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		QLog.d("FullCoverActivity", "qos init done");
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		// Code 500 with message "timeout" logs "qos init failed: 500 timeout"; a null message
		// prints as "null".
		QLog.d("FullCoverActivity", "qos init failed: " + code + " " + message);
	}
}
