/*
 * Both callbacks take varargs whose first element is the DataRequestType.
 */
package com.iqiyi.share.data.callback;

/**
 * 数据请求（DataLoader 等）的结果，在主线程调用。参数的第一个是请求的种类（DataRequestType），其后是
 * 结果（成功时）或错误码与说明（失败时）。
 */
public interface RecommendCallback {

	void onRequestResult(Object... result);

	void onRequestFailed(Object... error);
}
