package com.android.iqiyi.sdk.http;

/**
 * Answer of a request, on the main thread: onFinalResponse when it succeeded, onErrorResponse when
 * it failed.
 */
public interface HttpRequestCallBack {

	void onErrorResponse(BaseResult result);

	void onFinalResponse(BaseResult result);
}
