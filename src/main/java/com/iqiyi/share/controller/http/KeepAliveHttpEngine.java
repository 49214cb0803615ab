package com.iqiyi.share.controller.http;

import android.text.TextUtils;

import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.system.Application;

/**
 * 长连接引擎：同一个请求地址上连续发送多个实体（如分片上传），复用一个 HttpClient
 */
public class KeepAliveHttpEngine extends HttpEngine {

	private String baseUrl = null;

	public KeepAliveHttpEngine(HttpDataParam request) {
		super(request);
	}

	/**
	 * Makes the client that every later startSync reuses and remembers the url before any query
	 * is added. Returns ERROR_NET_ACCESS when the param has no url.
	 */
	public ErrorCode initEngine() {
		if (params == null || TextUtils.isEmpty(params.getUrl())) {
			return ErrorCode.ERROR_NET_ACCESS;
		}
		baseUrl = params.getUrl();
		if (httpClient == null) {
			httpClient = getHttpClient(Application.getInstance());
		}
		return httpClient == null ? ErrorCode.ERROR_NET_ACCESS : ErrorCode.STATUS_OK;
	}

	/**
	 * The next startSync posts this entity.
	 */
	public void updateEntity(QCMultipartEntity entity) {
		params.setEntity(entity);
	}

	/**
	 * HttpDataParam appends the system query to its url on every run, so the url is reset to the
	 * one seen by initEngine before each send.
	 */
	@Override
	public ErrorCode startSync() {
		if (baseUrl != null) {
			params.setUrl(baseUrl);
		}
		return super.startSync();
	}

	public void releaseClient() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
}
