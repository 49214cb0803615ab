/*
 * Parses the text of the web login page into a UserInfoResult. For the web OAuth type it also
 * stores the logged-in user and the access token. Code and msg are copied first, and data is
 * parsed only when code equals A00000 exactly.
 */
package com.iqiyi.share.controller.http;

import android.text.TextUtils;

import com.iqiyi.share.controller.request.RequestManager;
import com.iqiyi.share.controller.util.NetworkUtils;
import com.iqiyi.share.data.DataRequestType;
import com.iqiyi.share.data.account.LoginChecker;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.model.UserInfoResult;
import com.iqiyi.share.system.Application;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页授权登录页面的结果（页面的文字为 JSON：{"code", "msg", "data": 登录结果}，data 的格式见
 * RequestManager.parseLoginResult）。成功的登录（DATA_REQUEST_TYPE_OAUTH_WEB）同时记为当前登录的用户
 * 和登录凭据。
 */
public class OauthParser {

	private static final String CODE_OK = "A00000";

	private OauthParser() {
	}

	public static UserInfoResult parse(DataRequestType type, String text) throws JSONException {
		// Empty text gives null instead of a result, so callers must handle both null and a failed
		// code.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		JSONObject json = new JSONObject(text.trim());
		UserInfoResult result = new UserInfoResult();
		result.setCode(json.optString("code", null));
		result.setMsg(json.optString("msg", null));
		if (!CODE_OK.equals(result.getCode())) {
			return result;
		}
		LoginResult login = RequestManager.parseLoginResult(json.optJSONObject("data"));
		UserInfo user = login == null ? null : login.getUser();
		result.setData(user);
		// The user and token are saved only when a user was parsed and the type is web OAuth;
		// other types just get the user back. A reply whose data yields no user keeps null data
		// despite code A00000.
		if (user != null && type == DataRequestType.DATA_REQUEST_TYPE_OAUTH_WEB) {
			Application context = Application.getInstance();
			LoginChecker.getInstance(context).saveUserInfo(user);
			NetworkUtils.setLoginToken(context, login.getAccessToken());
		}
		return result;
	}
}
