package com.iqiyi.share.controller.request;

/**
 * RequestManager 的结果回调，在主线程调用。
 */
public interface DecodeListener {
	/**
	 * @param result 按请求种类解析出的结果，见 RequestType
	 */
	void onRequestSuccess(RequestType type, Object result);

	/**
	 * @param errorCode 网络错误为 -1，接口返回失败为 0
	 * @param message   出错说明，接口返回失败时为服务器的 msg
	 */
	void onRequestFailed(RequestType type, int errorCode, String message);
}
