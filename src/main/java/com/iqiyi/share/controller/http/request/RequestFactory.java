/*
 * Builds unsent requests for account, profile, comment, follow and TV features. Each static method
 * takes an endpoint path from DataRequest, picks POST or GET, adds form parameters, and returns an
 * HttpRequest, RequestParams or ApiRequest for the caller to send. Methods that act for the
 * signed-in user add an access_token from loginAccessToken. That helper reads the main user from
 * SPUserUtil when the request is built, so a request carries whatever login was current at that
 * moment. Several builders only forward to another one, so both names yield identical requests.
 */
package com.iqiyi.share.controller.http.request;

import android.content.Context;

import com.android.iqiyi.sdk.http.request.HttpRequest;
import com.android.iqiyi.sdk.http.request.RequestParams;
import com.android.iqiyi.sdk.net.request.ApiRequest;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.utils.sharedpref.SPUserUtil;

/**
 * 构造账号相关的请求（手机号、验证码、个人资料、头像、设置），地址取自 DataRequest；
 * HttpRequest 由 data.request.RequestManager 发送，RequestParams 由 HttpRequester 发送。
 */
public class RequestFactory {

	/** 用户协议页面 */
	public static final String AGREEMENT_URL = DataRequest.USER_SERVICE_PROTOCOL_URL;
	/** 手机绑定帮助页面 */
	public static final String BIND_HELP_URL = DataRequest.generateBindHelpUrl();

	/** 验证码用途：注册 */
	private static final String PIN_TYPE_REGISTER = "1";
	/** 验证码用途：绑定（更换）手机 */
	private static final String PIN_TYPE_BIND = "3";

	/**
	 * Holds only static builders, so it is never instantiated.
	 */
	private RequestFactory() {
	}

	/**
	 * 检查手机号并发送短信验证码：modify 为 true 时用于更换（绑定）手机，否则用于注册
	 */
	public static HttpRequest createCheckPhoneRequest(Context context, String phone, boolean modify) {
		// The context is not read. The type parameter tells the server which kind of code to send:
		// the bind code when modify is true, the register code otherwise.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_SEND_PIN))
				.addParam("phone", phone)
				.addParam("type", modify ? PIN_TYPE_BIND : PIN_TYPE_REGISTER);
	}

	/**
	 * 重新发送验证码：register 为 true 时用于注册，否则用于找回（绑定）
	 */
	public static HttpRequest buildCheckPhoneRequest(Context context, String phone, boolean register) {
		// Inverts the flag: register true becomes modify false, which sends PIN_TYPE_REGISTER, and
		// register false asks for a bind code.
		return createCheckPhoneRequest(context, phone, !register);
	}

	/**
	 * 注册时校验验证码
	 */
	public static HttpRequest buildRegisterCheckCodeRequest(Context context, String code, String phone) {
		// Sends no access_token, because at registration the user has no login yet.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_REGISTER_VERIFY))
				.addParam("phone", phone)
				.addParam("pin", code);
	}

	/**
	 * 校验验证码：register 为 true 时按注册校验，否则校验并把手机绑定到当前用户
	 */
	public static HttpRequest buildCheckCodeRequest(String code, String phone, boolean register) {
		// Registration verification needs no login, so it uses the register-verify endpoint.
		if (register) {
			// Passes null as the context, which is safe only because buildRegisterCheckCodeRequest
			// never reads it.
			return buildRegisterCheckCodeRequest(null, code, phone);
		}
		// Bind verification carries the signed-in user's token, so the server knows which account
		// the phone is attached to.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_BIND_VERIFY))
				.addParam("access_token", loginAccessToken())
				.addParam("phone", phone)
				.addParam("pin", code);
	}

	/**
	 * 用社交平台 source（见 Tools.*_SHARE_INDEX）的授权登录：平台给出的 access token、平台用户 id、
	 * 授权有效期（秒）和授权码 codec（同 RequestBuilder.buildSnsLoginRequest）
	 */
	public static HttpRequest createSnsLoginRequest(Context context, int source, String codec, String uid,
			String accessToken, long expiresIn) {
		// The numeric source and expiry go out as decimal strings; for example, expiresIn 7200 is
		// sent as "7200".
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_SNS_LOGIN))
				.addParam("source", String.valueOf(source))
				.addParam("ouid", uid)
				.addParam("oauth_token", accessToken)
				.addParam("expire", String.valueOf(expiresIn))
				.addParam("codec", codec);
	}

	/**
	 * 提交 user 的资料（昵称、性别、生日、签名、所在地）；userId 为用户（或设备）标识
	 */
	public static HttpRequest createUpdateUserInfoRequest(Context context, String userId, UserInfo user) {
		// The token and uid are always sent, even when user is null.
		HttpRequest request = new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_UPDATE_PROFILE))
				.addParam("access_token", loginAccessToken())
				.addParam("uid", userId);
		// With a null user, the request updates nothing beyond identifying the caller.
		if (user != null) {
			request.addParam("nickname", user.getNick())
					.addParam("gender", user.getGender())
					.addParam("birthday", String.valueOf(user.getRegisterTime()))
					.addParam("signature", user.getSignature())
					.addParam("province", String.valueOf(user.getAge()))
					.addParam("city", String.valueOf(user.getScore()));
		}
		return request;
	}

	/**
	 * 上传本地图片 imagePath 作为头像；userId 为用户（或设备）标识
	 */
	public static HttpRequest createUpdateUserImageRequest(Context context, String imagePath, String userId) {
		// The image is attached under the field name icon; imagePath is not checked here for
		// existence.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_USER_UPDATE_AVATAR))
				.addParam("access_token", loginAccessToken())
				.addParam("uid", userId)
				.addFile("icon", imagePath);
	}

	/**
	 * 同 createUpdateUserImageRequest
	 */
	public static HttpRequest createUpdateImageRequest(Context context, String imagePath, String userId) {
		return createUpdateUserImageRequest(context, imagePath, userId);
	}

	/**
	 * 修改个人设置：names[i] 设为 values[i]（如 push_mode、file_mode、verify_mode）
	 */
	public static RequestParams buildSettingsRequest(Context context, String[] names, String[] values) {
		// Returns RequestParams rather than HttpRequest, so the caller must hand it to the
		// matching sender.
		RequestParams request = new RequestParams(RequestParams.POST, DataRequest.apiUrl(DataRequest.PATH_USER_UPDATE_SETTING));
		request.addParam("access_token", loginAccessToken());
		// If either array is null, only the token is sent.
		if (names != null && values != null) {
			// Pairs names and values by index and stops at the shorter array. For example, names
			// {push_mode, file_mode} with values {"1"} sends only push_mode=1.
			for (int i = 0; i < names.length && i < values.length; i++) {
				request.addParam(names[i], values[i]);
			}
		}
		return request;
	}

	/**
	 * 按设备号 devId 查电视的信息（RequestType.GET_TV_INFO，由 controller.request.RequestManager 发送）
	 */
	public static ApiRequest buildTvInfoRequest(String devId) {
		// A GET by device id alone, with no token, so it works without a login.
		return new ApiRequest(ApiRequest.GET, DataRequest.apiUrl(DataRequest.PATH_TV_INFO))
				.addParam("dev_id", devId);
	}

	/**
	 * 把视频 fileId 推到电视（名字 name，设备号 devId）上播放
	 */
	public static RequestParams buildPushTvRequest(Context context, String name, String devId, String fileId) {
		// The context is not read; the signed-in user's token goes with the device, display name
		// and file ids.
		RequestParams request = new RequestParams(RequestParams.POST, DataRequest.apiUrl(DataRequest.PATH_TV_PUSH));
		request.addParam("access_token", loginAccessToken());
		request.addParam("dev_id", devId);
		request.addParam("name", name);
		request.addParam("file_id", fileId);
		return request;
	}

	/**
	 * Returns null when no main user is logged in or the stored user info is missing; callers add
	 * the result without checking it.
	 */
	private static String loginAccessToken() {
		if (!SPUserUtil.isMainUserLogined()) {
			return null;
		}
		BaseUserInfoModel user = SPUserUtil.getMainBaseUserInfo();
		return user == null ? null : user.getAccessToken();
	}

	/**
	 * 发表评论：tvId 的视频，内容 content（已做 URL 编码）
	 */
	public static HttpRequest createAddCommentRequest(Context context, String tvId, String content) {
		// No access_token is added here, and content is forwarded unchanged.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_DETAIL_COMMENT_ADD))
				.addParam("tv_id", tvId)
				.addParam("content", content);
	}

	/**
	 * 视频 tvId 的评论，第 page 页（从 1 起），每页 pageSize 条
	 */
	public static HttpRequest createCommentListRequest(String tvId, int page, int pageSize) {
		// Page and size go out as decimal strings under the keys page and size.
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_COMMENTS))
				.addParam("tv_id", tvId)
				.addParam("page", String.valueOf(page))
				.addParam("size", String.valueOf(pageSize));
	}

	/**
	 * 赞过视频 tvId 的用户，第 page 页（从 1 起），每页 pageSize 个
	 */
	public static HttpRequest createLikeListRequest(Context context, String tvId, int page, int pageSize) {
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_DETAIL_LIKES))
				.addParam("tv_id", tvId)
				.addParam("page", String.valueOf(page))
				.addParam("size", String.valueOf(pageSize));
	}

	/**
	 * 关注用户 uid
	 */
	public static HttpRequest followRequest(Context context, String uid) {
		// Follow, unfollow and follow-state requests send only the target uid, with no token
		// parameter.
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_RELATION_FOLLOW)).addParam("uid", uid);
	}

	/**
	 * 取消关注用户 uid
	 */
	public static HttpRequest unfollowRequest(Context context, String uid) {
		return new HttpRequest(HttpRequest.POST, DataRequest.apiUrl(DataRequest.PATH_RELATION_UNFOLLOW)).addParam("uid", uid);
	}

	/**
	 * 与用户 uid 的关注关系
	 */
	public static HttpRequest followStateRequest(Context context, String uid) {
		return new HttpRequest(HttpRequest.GET, DataRequest.apiUrl(DataRequest.PATH_RELATION_STATE)).addParam("uid", uid);
	}

	/**
	 * 同 followRequest
	 */
	public static HttpRequest buildInsertFollowRequest(Context context, String uid) {
		// Kept as an alias, so it stays identical to followRequest whatever that builds.
		return followRequest(context, uid);
	}

	/**
	 * 同 unfollowRequest
	 */
	public static HttpRequest buildDeleteFollowRequest(Context context, String uid) {
		return unfollowRequest(context, uid);
	}

	/**
	 * 同 unfollowRequest
	 */
	public static HttpRequest buildUnfollowRequest(Context context, String uid) {
		return unfollowRequest(context, uid);
	}

	/**
	 * 同 followStateRequest
	 */
	public static HttpRequest buildFollowStateRequest(Context context, String uid) {
		return followStateRequest(context, uid);
	}
}
