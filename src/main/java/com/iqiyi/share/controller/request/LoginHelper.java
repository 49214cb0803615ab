/*
 * Persists a successful login or registration. The shared save step rejects results without an
 * access token, fills in a UserInfo, stores the Passport token, updates the app login state
 * through SnsController, and saves the user to PushPreferences and UserSession. Each public entry
 * point runs save and, when it has a phone or an account name, records it on the user and saves
 * the user again.
 */
package com.iqiyi.share.controller.request;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.controller.sns.SnsController;
import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.model.LoginResult;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.system.PushPreferences;
import com.iqiyi.share.utils.GlobalSettingUtil;
import com.iqiyi.share.utils.PhoneBindUtil;

/**
 * 登录、注册成功后保存登录状态：应用的登录信息（访问凭据、用户 id、昵称，见 SnsController.updateLoginState）、
 * Passport 凭据、用户资料（UserSession、PushPreferences）。
 */
public class LoginHelper {

	private LoginHelper() {
	}

	/**
	 * 手机号注册或登录后保存；phone 为用户的手机号（社交账号登录时为 null，此时手机绑定状态不变）
	 */
	public static void saveLogin(Context context, LoginResult result, String phone) {
		// When a phone is given, it is also marked as bound and the user is saved a second time,
		// so the stored copy includes the phone.
		UserInfo user = save(context, result, phone);
		if (user != null && !TextUtils.isEmpty(phone)) {
			user.setPhone(phone);
			PhoneBindUtil.updatePhoneProfile(true, phone);
			PushPreferences.saveUserInfo(context, user);
		}
	}

	/**
	 * 账号登录后保存；accountName 为登录用的账号名（社交账号登录时为 null）
	 */
	public static void saveLoginResult(Context context, LoginResult result, String accountName) {
		UserInfo user = save(context, result, accountName);
		if (user != null && !TextUtils.isEmpty(accountName)) {
			user.setAccountName(accountName);
			PushPreferences.saveUserInfo(context, user);
		}
	}

	private static UserInfo save(Context context, LoginResult result, String account) {
		// Without an access token nothing is stored and null is returned, so both callers skip
		// their extra step.
		if (result == null || TextUtils.isEmpty(result.getAccessToken())) {
			return null;
		}
		UserInfo user = result.getUser();
		if (user == null) {
			user = new UserInfo();
		}
		// The account goes into the account name only when the result carries no user name.
		if (TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(account)) {
			user.setAccountName(account);
		}
		user.setSsoToken(result.getAuthToken());

		// The global auth cookie is replaced only when the result carries an auth token, so an
		// empty token leaves the existing cookie in place.
		if (!TextUtils.isEmpty(result.getAuthToken())) {
			GlobalSettingUtil.updateMainAuthCookie(result.getAuthToken());
		}
		BaseUserInfoModel model = new BaseUserInfoModel();
		model.setAccessToken(result.getAccessToken());
		model.setUid(user.getUid());
		model.setUserNick(user.getNick());
		SnsController.updateLoginState(true, model);

		PushPreferences.saveUserInfo(context, user);
		UserSession.getInstance().setCurrentUser(user);
		return user;
	}
}
