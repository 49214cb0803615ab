package com.iqiyi.share.controller.controllers.callbacks;

import com.iqiyi.share.controller.controllers.RequestError;
import com.iqiyi.share.controller.controllers.RequestHandle;

/**
 * 请求（ShareLoader.load）的结果，在主线程调用：先是 onSuccess 或 onError，然后总是 onFinish。softData 为
 * 请求带的附加数据。
 */
public interface ResponseCallback {

	void onSuccess(RequestHandle handle, Object response, Object softData);

	/**
	 * @param code 服务器的错误码，网络错误时为 null
	 */
	void onError(RequestHandle handle, RequestError error, String code, Object softData);

	void onFinish(RequestHandle handle, Object softData);
}
