/*
 * Thin wrapper over a RequestManager that it owns. sendRequest adapts the caller's RequestCallback
 * into a DecodeListener that forwards both outcomes unchanged, and release stops callbacks for
 * requests that complete afterwards.
 */
package com.iqiyi.share.controller.http;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.RequestParams;
import com.iqiyi.share.controller.request.DecodeListener;
import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.request.RequestType;

/**
 * 发送 RequestParams 请求（经 RequestManager），结果交给 RequestCallback。
 */
public class HttpRequester {

	private final RequestManager requestManager;

	public HttpRequester(Context context) {
		requestManager = new RequestManager(context);
	}

	public void sendRequest(RequestType type, RequestParams request, final RequestCallback callback) {
		// A null callback is passed on as a null listener rather than wrapped.
		requestManager.sendRequest(type, request, callback == null ? null : new DecodeListener() {
			@Override
			public void onRequestSuccess(RequestType type, Object result) {
				callback.onRequestSuccess(type, result);
			}

			@Override
			public void onRequestFailed(RequestType type, int errorCode, String message) {
				callback.onRequestFailed(type, errorCode, message);
			}
		});
	}

	/**
	 * 之后完成的请求不再回调
	 */
	public void release() {
		requestManager.release();
	}
}
