/*
 * Static factories that turn page actions into ApiRequest objects for RequestManager. Each factory
 * picks a DataRequest path, an HTTP method and form parameters. Requests made for the logged-in
 * user add access_token from loginAccessToken, which reads SPUserUtil when the request is built,
 * so a request built before login carries a null token. Some factories return null when their
 * input is empty or the type is not handled, and RequestManager.sendRequest drops a null request.
 */
package com.iqiyi.share.controller.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.StatisticsParams;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 构造 RequestManager 的请求。地址取自 DataRequest，所以测试主机的切换同样适用。
 */
public class RequestBuilder {

	private RequestBuilder() {
	}

	/**
	 * MV 素材库的全部素材
	 */
	public static ApiRequest buildMvListRequest(Context context) {
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_MV_LIST));
	}

	/**
	 * 编辑页推荐的 MV 素材
	 */
	public static ApiRequest buildMvRecommendRequest(Context context) {
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_MV_RECOMMEND));
	}

	/**
	 * 编辑统计：在页面 page 做了动作 action，用了 params 中的特效、MV 和配乐
	 */
	public static ApiRequest buildStatisticsRequest(Context context, String page, String action,
			StatisticsParams params) {
		// All three ids are read from params with no null check, so params must not be null.
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_STAT_EDIT))
				.addParam("page", page)
				.addParam("action", action)
				.addParam("effect_id", params.getEffectId())
				.addParam("mv_id", params.getMvId())
				.addParam("music_id", params.getMusicId());
	}

	/**
	 * 账号（手机号、邮箱）密码登录
	 */
	public static ApiRequest accountLogin(Context context, String account, String password) {
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_LOGIN))
				.addParam("username", account)
				.addParam("password", password);
	}

	/**
	 * 用其他应用共享的 Passport 登录凭据登录；凭据为空时不生成请求（返回 null）
	 */
	public static ApiRequest loginByAuthCookie(Context context, String authCookie) {
		// Returning null here makes RequestManager.sendRequest return without sending or calling
		// back, so an empty cookie produces no result for the caller.
		if (TextUtils.isEmpty(authCookie)) {
			return null;
		}
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_COOKIE_LOGIN))
				.addParam("authcookie", authCookie);
	}

	/**
	 * 用社交平台 source（1 新浪、2 QQ、4 人人）的授权登录：平台给出的 access token、平台用户 id、
	 * 授权有效期（秒）和授权码 codec
	 */
	public static ApiRequest buildSnsLoginRequest(Context context, int source, String codec, String uid,
			String accessToken, long expiresIn) {
		// Numbers are sent as decimal strings: source 2 and expiresIn 7200 go out as "2" and
		// "7200".
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_SNS_LOGIN))
				.addParam("source", String.valueOf(source))
				.addParam("ouid", uid)
				.addParam("oauth_token", accessToken)
				.addParam("expire", String.valueOf(expiresIn))
				.addParam("codec", codec);
	}

	/**
	 * 同 buildSnsLoginRequest
	 */
	public static ApiRequest snsLogin(Context context, int source, String codec, String uid,
			String accessToken, long expiresIn) {
		// Delegates, so both names build the same request.
		return buildSnsLoginRequest(context, source, codec, uid, accessToken, expiresIn);
	}

	/**
	 * 把社交平台 source 的账号绑定到当前用户，参数同 buildSnsLoginRequest
	 */
	public static ApiRequest buildSnsBindSave(Context context, int source, String codec, String uid,
			String accessToken, long expiresIn) {
		// Same parameters as the SNS login, plus access_token, which ties the platform account to
		// the user who is logged in now.
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_SNS_BIND))
				.addParam("access_token", loginAccessToken())
				.addParam("source", String.valueOf(source))
				.addParam("ouid", uid)
				.addParam("oauth_token", accessToken)
				.addParam("expire", String.valueOf(expiresIn))
				.addParam("codec", codec);
	}

	/**
	 * 解除社交平台 source 的账号与当前用户的绑定
	 */
	public static ApiRequest buildSnsUnbind(Context context, int source) {
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_USER_SNS_UNBIND))
				.addParam("access_token", loginAccessToken())
				.addParam("source", String.valueOf(source));
	}

	/**
	 * 当前用户退出登录
	 */
	public static ApiRequest buildLogout(Context context) {
		// A GET that carries only the stored access token; this builder clears nothing locally.
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_USER_LOGOUT))
				.addParam("access_token", loginAccessToken());
	}

	/**
	 * 完成手机号注册：手机号、短信验证码、密码和昵称
	 */
	public static ApiRequest buildRegisterRequest(Context context, String phone, String authCode,
			String password, String nickname) {
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_REGISTER))
				.addParam("phone", phone)
				.addParam("pin", authCode)
				.addParam("nickname", nickname)
				.addParam("password", password);
	}

	/**
	 * 校验短信验证码并把手机号绑定到当前用户
	 */
	public static ApiRequest buildBindPhone(Context context, String phone, String authCode) {
		// Builds the same request as CellphoneRequestBuilder.buildAuthCodeValidation with
		// TYPE_BIND.
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_BIND_VERIFY))
				.addParam("access_token", loginAccessToken())
				.addParam("phone", phone)
				.addParam("pin", authCode);
	}

	/**
	 * 修改当前用户的资料：昵称、性别（male 为 true 时 "1"，否则 "0"）、生日（秒）、签名，iconPath 不为
	 * null 时同时上传这个图片作头像
	 */
	public static ApiRequest buildUpdateUserInfo(Context context, String nickname, boolean male, long birthday,
			String signature, String iconPath) {
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_UPDATE_PROFILE))
				.addParam("access_token", loginAccessToken())
				.addParam("nickname", nickname)
				.addParam("gender", male ? "1" : "0")
				.addParam("birthday", String.valueOf(birthday))
				.addParam("signature", signature)
				.addFile("icon", iconPath);
	}

	/**
	 * 发现页 type（GET_FOUND_*_LIST）的第 page 页（从 "0" 起）
	 */
	public static ApiRequest buildFoundListRequest(Context context, RequestType type, String page) {
		String url;
		// Only the four GET_FOUND_* types map to a path. Any other type returns null, which
		// sendRequest then ignores.
		switch (type) {
			case GET_FOUND_PROMO_LIST:
				url = DataRequest.apiUrl(DataRequest.PATH_FOUND_PROMO);
				break;
			case GET_FOUND_POPULAR_LIST:
				url = DataRequest.apiUrl(DataRequest.PATH_FOUND_POPULAR);
				break;
			case GET_FOUND_TOPIC_LIST:
				url = DataRequest.apiUrl(DataRequest.PATH_FOUND_TOPIC);
				break;
			case GET_FOUND_MINE_LIST:
				url = DataRequest.apiUrl(DataRequest.PATH_FOUND_MINE);
				break;
			default:
				return null;
		}
		// page is passed through as given, so callers supply the string themselves, for example
		// "0" for the first page.
		return new ApiRequest(ApiRequest.GET, url)
				.addParam("access_token", loginAccessToken())
				.addParam("page", page);
	}

	/**
	 * 好友消息（好友请求）列表的第 page 页（从 "0" 起）
	 */
	public static ApiRequest buildFriendMessageListRequest(Context context, String page) {
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_MESSAGE_FRIEND))
				.addParam("access_token", loginAccessToken())
				.addParam("page", page);
	}

	/**
	 * 保存这台设备的推送凭据（登录时与用户关联）
	 */
	public static ApiRequest buildPushTokenRequest(Context context, String pushToken) {
		// The platform is fixed to "android". The token is null when no user is logged in.
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_PUSH_TOKEN))
				.addParam("access_token", loginAccessToken())
				.addParam("push_token", pushToken)
				.addParam("platform", "android");
	}

	/**
	 * 登录用户的访问凭据，没有登录时为 null
	 */
	static String loginAccessToken() {
		// Gives null when the login flag is off or no stored user exists. Each call reads
		// SPUserUtil again, so the token follows the latest saved login.
		if (!SPUserUtil.isMainUserLogined()) {
			return null;
		}
		BaseUserInfoModel user = SPUserUtil.getMainBaseUserInfo();
		return user == null ? null : user.getAccessToken();
	}

	/**
	 * 视频地址 videoPath 背后的最终播放地址；回复 data 为 {"url"}
	 */
	public static ApiRequest buildVideoRedirectRequest(Context context, String videoPath) {
		// A null or empty path yields no request, so the server is never asked about an empty url.
		if (TextUtils.isEmpty(videoPath)) {
			return null;
		}
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_REDIRECT))
				.addParam("url", videoPath);
	}

	/**
	 * 话题 topicId 下的视频的第 page 页（从 "0" 起），回复同发现页的列表
	 */
	public static ApiRequest buildTopicVideoListRequest(Context context, String topicId, String page) {
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_FOUND_TOPIC_VIDEOS))
				.addParam("access_token", loginAccessToken())
				.addParam("topic_id", topicId)
				.addParam("page", page);
	}

	/**
	 * 关注用户 uid，message 为附带的话（可为 null）
	 */
	public static ApiRequest buildAddFollowRequest(Context context, String uid, String message) {
		// message may be null and is passed to addParam unchanged.
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_RELATION_FOLLOW))
				.addParam("access_token", loginAccessToken())
				.addParam("uid", uid)
				.addParam("message", message);
	}

	/**
	 * 取消关注用户 uid
	 */
	public static ApiRequest buildRemoveFollowRequest(Context context, String uid) {
		// A POST with the same token and uid as the follow request; only the path differs.
		return new ApiRequest(ApiRequest.POST, DataRequest.apiUrl(DataRequest.PATH_RELATION_UNFOLLOW))
				.addParam("access_token", loginAccessToken())
				.addParam("uid", uid);
	}
}
