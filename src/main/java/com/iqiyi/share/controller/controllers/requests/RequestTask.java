/*
 * Carries one request's parameters and attached data, plus a cancel flag that a caller sets and
 * the result path reads.
 */
package com.iqiyi.share.controller.controllers.requests;

import com.iqiyi.share.controller.controllers.RequestHandle;
import com.iqiyi.share.controller.http.param.HttpDataParam;

/**
 * 一个要经 ShareLoader 发出的请求：请求的参数和附加数据；取消之后结果不再交给回调。
 */
public class RequestTask implements RequestHandle {

	private final HttpDataParam param;
	private final Object softData;
	/**
	 * The flag is volatile so that a cancel set on one thread is seen by the thread that checks
	 * isCanceled.
	 */
	private volatile boolean canceled;

	public RequestTask(HttpDataParam param, Object softData) {
		this.param = param;
		this.softData = softData;
	}

	public HttpDataParam getParam() {
		return param;
	}

	public Object getSoftData() {
		return softData;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}
}
