/*
 * Lazily creates one shared wrapper that forwards install checks and login requests to the
 * WxApiManager singleton. Only the context passed on the first getInstance call is used; later
 * calls return the same instance and ignore their argument.
 */
package com.iqiyi.share.wxapi;

import android.content.Context;

/**
 * 微信登录（见 WxApiManager）。
 */
public class WeixinHelper {

	private static WeixinHelper instance;

	/**
	 * Taken from WxApiManager.getInstance, so every WeixinHelper call acts on the same IWXAPI as
	 * the rest of the app.
	 */
	private final WxApiManager manager;

	private WeixinHelper(Context context) {
		manager = WxApiManager.getInstance(context);
	}

	public static synchronized WeixinHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeixinHelper(context);
		}
		return instance;
	}

	public boolean isWeixinInstalled() {
		return manager.isWxInstalled();
	}

	/**
	 * 请求微信授权登录，结果以 WxApiManager 的广播通知
	 */
	public void sendAuthRequest() {
		manager.requestLogin();
	}
}
