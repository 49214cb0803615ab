/*
 * Joins DataRequest.LOGIN_SNS_URL_HEAD and Tools.QZONG_SHARE_INDEX into the web login address, so
 * every call returns the same string.
 */
package com.iqiyi.share.controller.http.oauth;

import android.content.Context;

import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.Tools;

/**
 * 网页授权登录的地址。
 */
public class OauthUrlFactory {

	private OauthUrlFactory() {
	}

	/**
	 * QQ 账号的网页登录页面（Passport 的社交账号登录页）；登录完成时的页面内容为登录结果的 JSON
	 */
	public static String getAuthUrl(Context context) {
		return DataRequest.LOGIN_SNS_URL_HEAD + Tools.QZONG_SHARE_INDEX;
	}
}
