/*
 * Gives the screens the protocol page address, the Sina Weibo binding URL built from a share
 * token, and the request that fetches that token, all taken from DataRequest.
 */
package com.iqiyi.share.system;

import com.iqiyi.share.controller.controllers.requests.RequestTask;

/**
 * 新浪微博分享绑定（WebActivity）和协议页面（ProtocolActivity）用到的地址和请求。
 */
public class ShareUtils {

	/** 用户协议页面 */
	public static final String PROTOCOL_URL = DataRequest.USER_SERVICE_PROTOCOL_URL;

	private ShareUtils() {
	}

	/**
	 * 用分享凭据 token 打开的新浪微博绑定页面
	 */
	public static String buildWebUrl(String token) {
		return DataRequest.generatePassportWebUrl(token);
	}

	/**
	 * 申请分享凭据的请求（结果为 ShareResult，见 ShareLoader）
	 */
	public static RequestTask createTokenRequest() {
		// The callback is null here; callers pass the task to ShareLoader.load, which supplies its
		// own.
		return new RequestTask(DataRequest.getUserAudit(), null);
	}
}
