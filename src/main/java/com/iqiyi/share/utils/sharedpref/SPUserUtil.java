/*
 * Saves and reads the signed-in user's credentials, profile fields, third-party binding flags and
 * app switches as key-value pairs in one private SharedPreferences file, through static setters
 * and getters. Every method reopens that file through Application.getInstance(), so the
 * application object must exist before any call, and the class itself caches nothing. Each setter
 * saves with commit(), which writes synchronously on the calling thread, and the boolean it
 * returns is dropped. Getters fall back to a default for absent keys, and some of them turn an
 * empty stored string into null so callers need test only for null.
 */
package com.iqiyi.share.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.share.model.BaseUserInfoModel;
import com.iqiyi.share.system.Application;

public class SPUserUtil {
	// 当前登录用户信息
	private static final String SP_FILE_NAME = "main_user";

	/**
	 * These strings are the names already stored on disk: renaming one leaves its saved value
	 * unreachable, and the matching getter falls back to its default.
	 */
	private static final String KEY_MAIN_USER_TOKEN = "main_user_authtoken";
	private static final String KEY_MAIN_USER_COOKIE = "main_user_authcookie";
	private static final String KEY_MAIN_USER_ACCESS_TOKEN = "main_user_access_token";
	private static final String KEY_MAIN_USER_ID = "main_user_id";
	private static final String KEY_MAIN_USER_NICK = "main_user_nick";
	private static final String KEY_MAIN_PHONE_NUMBER = "main_phone_number";
	private static final String KEY_MAIN_PHONE_BINDED = "main_phone_binded";
	private static final String KEY_MAIN_SINA_BINDED = "main_sina_binded";
	private static final String KEY_MAIN_SINA_NICK = "main_sina_nick";
	private static final String KEY_MAIN_RENREN_BINDED = "main_renren_binded";
	private static final String KEY_MAIN_RENREN_NICK = "main_renren_nick";
	private static final String KEY_MAIN_QQ_BINDED = "main_qq_binded";
	private static final String KEY_MAIN_QQ_NICK = "main_qq_nick";
	private static final String KEY_USER_PROTOCOL_CHECKED = "user_protocol_checked";
	private static final String KEY_MAIN_USER_LOGINED = "main_user_logined";
    private static final String KEY_MAIN_USER_SNS_LIST = "main_user_sns_list";

	private static final String KEY_LAST_WX_FRIEND_CHECKED = "last_wx_friend_checked";
	private static final String KEY_LAST_WX_TIMELINE_CHECKED = "last_wx_timeline_checked";
	private static final String KEY_LAST_SINA_CHECKED = "last_sina_checked";
	private static final String KEY_LAST_CAMERA_ID = "last_camera_id";
	private static final String KEY_LAST_COLOR_EFFECT = "last_color_effect";
	
	/**
	 * Unlike the binding and login flags, which read as false when never written, the switches
	 * under these keys read as true until a setter stores false.
	 */
	private static final String KEY_PUSH_ENABLE = "push_enable";
	private static final String KEY_PUSH_TIME_LIMIT = "push_time_limit";
	private static final String KEY_MAKE_FREIND_LIMIT = "make_freind_limit";
	
	private static final String KEY_RECENT_VIDEO_ENABLE = "recent_video_enable";

	/**
	 * A null or empty token is skipped rather than written, so this method can never clear a saved
	 * token; the previous value stays in place.
	 */
	public static void updateMainUserAuthToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			SharedPreferences sp = Application.getInstance()
					.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_MAIN_USER_TOKEN, token);
			editor.commit();
		}
	}

	/**
	 * As with the token, a null or empty cookie is ignored, so the earlier cookie survives such a
	 * call.
	 */
	public static void updateMainUserAuthCookie(String cookie) {
		if (!TextUtils.isEmpty(cookie)) {
			SharedPreferences sp = Application.getInstance()
					.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_MAIN_USER_COOKIE, cookie);
			editor.commit();
		}
	}
	
	/**
	 * The flag is stored alone; nothing in this class ties it to the token, cookie or base user
	 * info, so it can disagree with them unless the caller updates them together.
	 */
	public static void updateLogined(boolean bined) {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MAIN_USER_LOGINED, bined);
		editor.commit();
	}

    /**
     * Any value is written as given, including null or empty; getSnsList reads an empty value back
     * as null.
     */
    public static void updateSnsList(String snsList) {
        SharedPreferences sp = Application.getInstance()
                .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_MAIN_USER_SNS_LIST, snsList);
        editor.commit();
    }

	/**
	 * A null model works as a sign-out for the access token, uid and nickname, while a non-null
	 * model replaces all three or none of them.
	 */
	public static void updateMainBaseUserInfo(BaseUserInfoModel baseUserInfoModel) {
		if (baseUserInfoModel == null) {
			SharedPreferences sp = Application.getInstance()
					.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// SharedPreferences.Editor treats a null string as removal of the key, so after this
			// commit getMainBaseUserInfo returns null.
			editor.putString(KEY_MAIN_USER_ACCESS_TOKEN, null);
			editor.putString(KEY_MAIN_USER_ID, null);
			editor.putString(KEY_MAIN_USER_NICK, null);
			editor.commit();
		} else {
			String userAccessToken = baseUserInfoModel.getAccessToken();
			String userId = baseUserInfoModel.getUid();
			String userNick = baseUserInfoModel.getUserNick();
			// All-or-nothing check: for example, token "a", uid "1" and nick "" write nothing and
			// keep the previous triple. Because these three keys are written only in this method,
			// the stored set is either complete or absent.
			if (!TextUtils.isEmpty(userAccessToken) && !TextUtils.isEmpty(userId)
					&& !TextUtils.isEmpty(userNick)) {
				SharedPreferences sp = Application.getInstance()
						.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(KEY_MAIN_USER_ACCESS_TOKEN, userAccessToken);
				editor.putString(KEY_MAIN_USER_ID, userId);
				editor.putString(KEY_MAIN_USER_NICK, userNick);
				editor.commit();
			}
		}
	}
	
	/**
	 * The binding flag is stored separately from the number, so a caller may set one without the
	 * other.
	 */
	public static void updatePhoneBinded(boolean bined) {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MAIN_PHONE_BINDED, bined);
		editor.commit();
	}

	/**
	 * A null number removes the key, and an empty one is stored as is; getMainPhoneNumber returns
	 * null in both cases.
	 */
	public static void updateMainPhoneNumber(String phoneNumber) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_MAIN_PHONE_NUMBER, phoneNumber);
		editor.commit();
	}
	
	/**
	 * Each network has its own flag and nickname key; the setters do not check that a bound
	 * network has a nickname.
	 */
	public static void updateMainSinaBinded(boolean sinaBinded) {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MAIN_SINA_BINDED, sinaBinded);
		editor.commit();
	}

	/**
	 * The nickname is stored raw, so an empty string is kept and returned as empty by
	 * getMainUserSinaNick.
	 */
	public static void updateMainSinaNick(String sinaNick) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_MAIN_SINA_NICK, sinaNick);
		editor.commit();
	}

	public static void updateMainRenrenBinded(boolean renrenBinded) {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MAIN_RENREN_BINDED, renrenBinded);
		editor.commit();
	}

	public static void updateMainRenrenNick(String renrenNick) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_MAIN_RENREN_NICK, renrenNick);
		editor.commit();
	}

	public static void updateMainQQBinded(boolean qqBinded) {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MAIN_QQ_BINDED, qqBinded);
		editor.commit();
	}

	public static void updateMainQQNick(String qqNick) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_MAIN_QQ_NICK, qqNick);
		editor.commit();
	}
	
	/**
	 * The value is read back by isUserProtocolReaded, which returns false until this has been
	 * called with true.
	 */
	public static void updateUserProtocolState(boolean checked) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_USER_PROTOCOL_CHECKED, checked);
		editor.commit();
	}
	
	/**
	 * Storing false here is the only way to turn the switch off, since its getter defaults to
	 * true.
	 */
	public static void updatePushEnable(boolean checked) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_PUSH_ENABLE, checked);
		editor.commit();
	}

	public static void updatePushTimeLimit(boolean checked) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_PUSH_TIME_LIMIT, checked);
		editor.commit();
	}
	
	/**
	 * The key name keeps its own spelling, and the stored data depends on that exact string.
	 */
	public static void updateMakeFreindLimit(boolean checked) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_MAKE_FREIND_LIMIT, checked);
		editor.commit();
	}
	
	public static void updateRecentVideoEnable(boolean checked) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_RECENT_VIDEO_ENABLE, checked);
		editor.commit();
	}
	
	/**
	 * A token missing from the file and a token stored as an empty string both come back as null.
	 */
	public static String getMainUserAuthToken() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		String userAuthToken = sp.getString(KEY_MAIN_USER_TOKEN, null);
		if (TextUtils.isEmpty(userAuthToken)) {
			userAuthToken = null;
		}
		return userAuthToken;
	}
	
	/**
	 * The same empty-to-null rule as for the auth token applies to the cookie.
	 */
	public static String getMainUserAuthCookie() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		String authCookie = sp.getString(KEY_MAIN_USER_COOKIE, null);
		if (TextUtils.isEmpty(authCookie)) {
			authCookie = null;
		}
		return authCookie;
	}
	
	/**
	 * Returns false on a fresh install or after storage is cleared, before updateLogined(true) has
	 * ever run.
	 */
	public static boolean isMainUserLogined() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_MAIN_USER_LOGINED, false);
	}

    /**
     * Returns null when the list was never stored, removed through a null write, or stored as an
     * empty string.
     */
    public static String getSnsList() {
        SharedPreferences sp = Application.getInstance()
                .getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        String snsList = sp.getString(KEY_MAIN_USER_SNS_LIST, null);
        if (TextUtils.isEmpty(snsList)) {
            snsList = null;
        }
        return snsList;
    }

	/**
	 * Each call builds a new model from the three stored strings, so changing the returned object
	 * does not change what is saved; updateMainBaseUserInfo must be called to persist changes.
	 */
	public static BaseUserInfoModel getMainBaseUserInfo() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		String accessToken = sp.getString(KEY_MAIN_USER_ACCESS_TOKEN, null);
		String uid = sp.getString(KEY_MAIN_USER_ID, null);
		String userNick = sp.getString(KEY_MAIN_USER_NICK, null);
		BaseUserInfoModel mBaseUserInfoModel = null;
		// Mirrors the write-side check: if any of the three is missing or empty the result is
		// null, so a non-null result always has all three fields set.
		if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid)
				&& !TextUtils.isEmpty(userNick)) {
			mBaseUserInfoModel = new BaseUserInfoModel();
			mBaseUserInfoModel.setAccessToken(accessToken);
			mBaseUserInfoModel.setUid(uid);
			mBaseUserInfoModel.setUserNick(userNick);
		}
		return mBaseUserInfoModel;
	}
	
	/**
	 * Defaults to false when no binding has been recorded.
	 */
	public static boolean isMainPhoneBinded() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_MAIN_PHONE_BINDED, false);
	}

	public static String getMainPhoneNumber() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		// An empty stored number is turned into null so callers need not test for both.
		String phoneNumber = sp.getString(KEY_MAIN_PHONE_NUMBER, null);
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = null;
		}
		return phoneNumber;
	}
	
	public static boolean isMainUserSinaBinded() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_MAIN_SINA_BINDED, false);
	}
	
	/**
	 * Unlike the phone number getter, this returns the stored text unchanged, so the result may be
	 * an empty string as well as null.
	 */
	public static String getMainUserSinaNick() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_MAIN_SINA_NICK, null);
	}

	public static boolean isMainUserRenrenBinded() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_MAIN_RENREN_BINDED, false);
	}

	/**
	 * Same raw read as the Sina nickname: null only when the key is absent.
	 */
	public static String getMainUserRenrenNick() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_MAIN_RENREN_NICK, null);
	}

	public static boolean isMainUserQQBinded() {
		SharedPreferences sp = Application.getInstance()
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_MAIN_QQ_BINDED, false);
	}

	/**
	 * Same raw read as the other nicknames: an empty stored value comes back as an empty string.
	 */
	public static String getMainUserQQNick() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_MAIN_QQ_NICK, null);
	}
	
	/**
	 * Reads the value written by updateUserProtocolState, with false for a key never written.
	 */
	public static boolean isUserProtocolReaded() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_USER_PROTOCOL_CHECKED, false);
	}
	
	/**
	 * Defaults to true, so push counts as enabled until updatePushEnable(false) is stored.
	 */
	public static boolean isPushEnable() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_PUSH_ENABLE, true);
	}

	/**
	 * Also defaults to true when updatePushTimeLimit has never been called.
	 */
	public static boolean isPushTimeLimit() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_PUSH_TIME_LIMIT, true);
	}
	
	/**
	 * Defaults to true until updateMakeFreindLimit stores a value.
	 */
	public static boolean isMakeFreindLimit() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_MAKE_FREIND_LIMIT, true);
	}
	
	/**
	 * Defaults to true, matching the other switches in this group.
	 */
	public static boolean isRecentVideoEnable() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(
				SP_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_RECENT_VIDEO_ENABLE, true);
	}

}
