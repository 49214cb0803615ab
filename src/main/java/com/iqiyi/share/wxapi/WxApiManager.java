package com.iqiyi.share.wxapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录：检查微信客户端，向它请求授权。授权的结果以广播通知（ACTION_LOGIN_SUCCESS、
 * ACTION_LOGIN_FAILED、ACTION_LOGIN_CANCEL，成功时带 EXTRA_ACCESS_TOKEN、EXTRA_OPEN_ID、
 * EXTRA_EXPIRES_IN、EXTRA_CODE）；请求发不出去时立即广播失败。
 */
public class WxApiManager {

	public static final String ACTION_LOGIN_SUCCESS = "action_wx_login_success";
	public static final String ACTION_LOGIN_FAILED = "action_wx_login_failed";
	public static final String ACTION_LOGIN_CANCEL = "action_wx_login_cancel";

	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_OPEN_ID = "openid";
	public static final String EXTRA_EXPIRES_IN = "expires_in";
	public static final String EXTRA_CODE = "code";

	private static final String LOGIN_SCOPE = "snsapi_userinfo";
	private static final String LOGIN_STATE = "wx_login";

	private static WxApiManager instance;

	private final Context context;
	private final IWXAPI api;

	private WxApiManager(Context context) {
		this.context = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(this.context, WxShareUtils.APP_ID, true);
		api.registerApp(WxShareUtils.APP_ID);
	}

	public static synchronized WxApiManager getInstance(Context context) {
		if (instance == null) {
			instance = new WxApiManager(context);
		}
		return instance;
	}

	/**
	 * 装有微信客户端
	 */
	public boolean isWxInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * 请求微信授权登录
	 */
	public void requestLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = LOGIN_SCOPE;
		req.state = LOGIN_STATE;
		req.transaction = String.valueOf(System.currentTimeMillis());
		if (!api.sendReq(req)) {
			context.sendBroadcast(new Intent(ACTION_LOGIN_FAILED).setPackage(context.getPackageName()));
		}
	}
}
