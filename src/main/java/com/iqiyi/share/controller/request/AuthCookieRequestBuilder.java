/*
 * Builds a POST to the DataRequest cookie-check path that carries the given Passport auth cookie
 * as its only parameter, authcookie.
 */
package com.iqiyi.share.controller.request;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.system.DataRequest;

/**
 * 构造检查 Passport 登录凭据（auth cookie）的请求。
 */
public class AuthCookieRequestBuilder {

	private AuthCookieRequestBuilder() {
	}

	/**
	 * 凭据仍然有效时请求成功
	 */
	public static ApiRequest checkAuthCookie(String authCookie) {
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_CHECK_COOKIE))
				.addParam("authcookie", authCookie);
	}
}
