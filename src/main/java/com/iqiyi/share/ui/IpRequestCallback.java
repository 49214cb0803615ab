/*
 * Client address listener for FullCoverActivity: the ip is only logged, and both success and
 * failure go on to initUserIfNeeded, so startup continues either way.
 */
package com.iqiyi.share.ui;

import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.request.RequestListener;
import com.iqiyi.share.utils.QLog;

import org.json.JSONObject;

/**
 * 启动封面取本机的网络地址（回复 data 为 {"ip": …}）；取到后接着做已登录用户之外的初始化。
 */
class IpRequestCallback implements RequestListener {

	private final FullCoverActivity activity;

	IpRequestCallback(FullCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(DataRequestType type, Object data) {
		// A non-JSON reply is logged as its string form; a JSON reply without ip logs null.
		String ip = data instanceof JSONObject ? ((JSONObject) data).optString("ip", null) : String.valueOf(data);
		QLog.d("FullCoverActivity", "client ip: " + ip);
		activity.initUserIfNeeded();
	}

	@Override
	public void onRequestFailed(DataRequestType type, int code, String message) {
		QLog.d("FullCoverActivity", "client ip failed: " + code + " " + message);
		activity.initUserIfNeeded();
	}
}
