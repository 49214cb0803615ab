/*
 * Holds one request's method, address, form parameters and file paths, and encodes the parameters
 * as a URL query string. Both maps keep insertion order, so parameters encode in the order added.
 * Adding a name again replaces its value but keeps its first position.
 */
package com.android.iqiyi.sdk.net.request;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个接口请求：方法（GET、POST）、地址和参数。GET 的参数拼在地址后面，POST 的参数以表单提交。
 */
public class ApiRequest implements Serializable {

	private static final long serialVersionUID = 1981352104657710543L;

	public static final String GET = "GET";
	public static final String POST = "POST";

	private final String method;
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, String> files = new LinkedHashMap<>();

	public ApiRequest(String method, String url) {
		this.method = method;
		this.url = url;
	}

	/**
	 * 加一个参数；值为 null 的参数不发送
	 */
	public ApiRequest addParam(String name, String value) {
		// A null value is skipped, and an earlier value under the same name stays in place.
		if (value != null) {
			params.put(name, value);
		}
		return this;
	}

	/**
	 * 加一个要上传的文件（本地路径），POST 时以 multipart 提交；路径为 null 时不发送
	 */
	public ApiRequest addFile(String name, String path) {
		if (path != null) {
			files.put(name, path);
		}
		return this;
	}

	public Map<String, String> getFiles() {
		return files;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * 参数编码为 a=1&amp;b=2（UTF-8）
	 */
	public String encodeParams() {
		StringBuilder sb = new StringBuilder();
		// For example, a="1 2" and b="x&y" encode to "a=1+2&b=x%26y", since URLEncoder turns a
		// space into "+".
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/**
	 * 请求的完整地址：GET 时带上参数
	 */
	public String getFullUrl() {
		// POST, any other method and a GET without parameters keep the bare address.
		if (!GET.equals(method) || params.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + encodeParams();
	}

	@Override
	public String toString() {
		return method + " " + getFullUrl();
	}
}
