package com.iqiyi.share.controller.http;

import com.iqiyi.share.controller.request.RequestType;

/**
 * HttpRequester 的结果回调，在主线程调用（同 DecodeListener）。
 */
public interface RequestCallback {

	/**
	 * @param data 按请求种类解析出的结果，见 RequestType
	 */
	void onRequestSuccess(RequestType type, Object data);

	/**
	 * @param statusCode 网络错误为 -1，接口返回失败为 0
	 * @param reason     出错说明
	 */
	void onRequestFailed(RequestType type, int statusCode, String reason);
}
