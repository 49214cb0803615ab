package com.iqiyi.share.controller.http;

import com.iqiyi.share.controller.http.param.HttpDataParam;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.utils.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * 发送一次 HTTP 请求（GET 或 POST），把返回的原始数据交给 BaseHttpEngine 解析
 */
public class HttpEngine extends BaseHttpEngine {

	/**
	 * A client kept by a subclass across requests. When it is null, every request makes its own
	 * client and shuts it down afterwards.
	 */
	protected HttpClient httpClient = null;

	public HttpEngine(HttpDataParam request) {
		super(request);
	}

	/**
	 * Sends the request as prepared by HttpDataParam (url with its query, headers, and for POST
	 * the entity). Only a 2xx answer with a body counts as STATUS_OK; an I/O failure, a bad url
	 * or any other status gives ERROR_NET_ACCESS, which BaseHttpEngine may retry.
	 */
	@Override
	protected ErrorCode doRequest() {
		if (params.isCancelled()) {
			return ErrorCode.USER_CANCELLED;
		}
		ErrorCode ret = ErrorCode.STATUS_OK;
		HttpClient client = httpClient;
		boolean ownClient = false;
		if (client == null) {
			client = getHttpClient(Application.getInstance());
			ownClient = true;
		}
		HttpEntity responseEntity = null;
		try {
			request = buildRequest();
			if (request == null) {
				return ErrorCode.ERROR_NET_ACCESS;
			}
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			responseEntity = response.getEntity();
			if (status >= 200 && status < 300 && responseEntity != null) {
				arrayData = readEntity(responseEntity);
				if (arrayData == null) {
					ret = ErrorCode.ERROR_NET_ACCESS;
				}
			} else {
				QLog.e("HTTP状态错误: " + status + " url = " + params.getUrl());
				ret = ErrorCode.ERROR_NET_ACCESS;
			}
		} catch (IOException e) {
			QLog.e(e);
			ret = ErrorCode.ERROR_NET_ACCESS;
		} catch (IllegalArgumentException e) {
			// A url that is not a valid URI, or has no host.
			QLog.e(e);
			ret = ErrorCode.ERROR_NET_ACCESS;
		} catch (IllegalStateException e) {
			QLog.e(e);
			ret = ErrorCode.ERROR_NET_ACCESS;
		} finally {
			if (responseEntity != null) {
				// Reading the rest frees the connection for the next request on a kept client.
				try {
					EntityUtils.consume(responseEntity);
				} catch (IOException e) {
					QLog.e(e);
				}
			}
			if (ownClient) {
				client.getConnectionManager().shutdown();
			}
		}
		if (params.isCancelled()) {
			ret = ErrorCode.USER_CANCELLED;
		}
		return ret;
	}

	/**
	 * GET sends only the url; POST also sends the param's entity (form or multipart). Every head
	 * param becomes a request header.
	 */
	private HttpRequestBase buildRequest() {
		HttpRequestBase httpRequest = null;
		String url = params.getUrl();
		if ("POST".equals(params.getSort())) {
			HttpPost post = new HttpPost(url);
			if (params.getEntity() != null) {
				post.setEntity(params.getEntity());
			}
			httpRequest = post;
		} else if ("GET".equals(params.getSort())) {
			httpRequest = new HttpGet(url);
		}
		if (httpRequest != null) {
			Map<String, String> heads = params.getHeadParams();
			if (heads != null) {
				for (Map.Entry<String, String> head : heads.entrySet()) {
					if (head.getKey() != null && head.getValue() != null) {
						httpRequest.addHeader(head.getKey(), head.getValue());
					}
				}
			}
			if (params.isGzip()) {
				httpRequest.addHeader("Accept-Encoding", "gzip");
			}
		}
		return httpRequest;
	}

	/**
	 * Reads the whole body, unzipping it when the server says it is gzip encoded.
	 */
	private byte[] readEntity(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		if (in == null) {
			return null;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue() != null
				&& encoding.getValue().toLowerCase().contains("gzip")) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[MAX_READ];
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (params.isCancelled()) {
					return null;
				}
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
