/*
 * Wraps the WeChat SDK's IWXAPI in a process-wide singleton that is built on the first getInstance
 * call, which also registers the app id. It checks for the client, sends the auth request and
 * builds and sends video share links. buildShareLink reads the shareParam field, so setShareParam
 * must be called first for the parameter to be added to later links. Sharing goes through
 * WxShareUtils, with the cover bitmap looked up in the ImageLoader cache.
 */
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
		// Keeping the application context means this long-lived singleton never holds on to a
		// caller's activity.
		this.context = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(this.context, WxShareUtils.APP_ID, true);
		// Registration happens once, in the constructor, before any request can be sent through
		// this api.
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
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		if (!api.sendReq(req)) {
			// setPackage limits the failure broadcast to receivers in this app's own package.
			context.sendBroadcast(new Intent(ACTION_LOGIN_FAILED).setPackage(context.getPackageName()));
		}
	}

	/** 分享链接附带的参数（视频的 share_param），没有时为 null */
	private String shareParam;

	/**
	 * 之后生成的分享链接附带 param
	 */
	public void setShareParam(String param) {
		this.shareParam = param;
	}

	/**
	 * 视频 tvId（专辑 albumId，可为 null）的分享页地址；没有 tvId 时为 null
	 */
	public String buildShareLink(String tvId, String albumId) {
		// A null or empty tvId ends here, before any URL is generated.
		if (tvId == null || tvId.length() == 0) {
			return null;
		}
		StringBuilder link = new StringBuilder(com.iqiyi.share.system.DataRequest.generateWxShareUrl(tvId));
		if (albumId != null && albumId.length() > 0) {
			// Each added value is Uri-encoded, so an albumId of "a b" is appended as
			// "&album_id=a%20b".
			link.append("&album_id=").append(android.net.Uri.encode(albumId));
		}
		if (shareParam != null && shareParam.length() > 0) {
			link.append("&share_param=").append(android.net.Uri.encode(shareParam));
		}
		return link.toString();
	}

	/**
	 * 微信版本支持分享到朋友圈
	 */
	public boolean isWxSupported() {
		return WxShareUtils.getInstance().supportWxTimeline();
	}

	/**
	 * 把链接 link 以视频消息分享到微信：toSession 为 true 时发给好友（会话），否则发到朋友圈。
	 * coverCacheKey 为封面图在图片缓存里的键（可为 null 或不在缓存里，此时用应用图标作缩略图），
	 * type 为消息种类（如 "video"）
	 */
	public void share(String title, String link, String coverCacheKey, boolean toSession, String type) {
		// The flag passed is the negation of toSession: a chat share passes false and a Moments
		// share passes true.
		WxShareUtils.getInstance().share(title, link,
				com.iqiyi.sdk.imageload.core.ImageLoader.getBitmap(coverCacheKey), !toSession);
	}
}
