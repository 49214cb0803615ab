/*
 * Builds the POST that checks an SMS code sent to a phone, and picks the endpoint by purpose: the
 * bind path with the logged-in access token, or the register path without one.
 */
package com.iqiyi.share.controller.request;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.system.DataRequest;

/**
 * 构造手机短信验证码相关的请求。
 */
public class CellphoneRequestBuilder {

	/** 验证码的用途：注册 */
	public static final int TYPE_REGISTER = 1;
	/** 验证码的用途：绑定手机 */
	public static final int TYPE_BIND = 3;

	private CellphoneRequestBuilder() {
	}

	/**
	 * 校验发到 phone 的验证码 authCode；type 为 TYPE_BIND 时校验并绑定到当前用户，否则按注册校验
	 */
	public static ApiRequest buildAuthCodeValidation(String authCode, String phone, int type) {
		// Only TYPE_BIND (3) selects the bind request. TYPE_REGISTER (1) and any other value, such
		// as 2, fall through to the register check, which sends no access token. The bind token
		// comes from RequestBuilder.loginAccessToken and may be null when no user is logged in.
		if (type == TYPE_BIND) {
			return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_BIND_VERIFY))
					.addParam("access_token", RequestBuilder.loginAccessToken())
					.addParam("phone", phone)
					.addParam("pin", authCode);
		}
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_REGISTER_VERIFY))
				.addParam("phone", phone)
				.addParam("pin", authCode);
	}
}
