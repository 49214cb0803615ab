package com.iqiyi.share.controller.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.utils.DeviceUtil;

/**
 * 账号与设置界面用到的本机信息和开关，保存在 network_utils 偏好中：登录的用户和设备标识、两个设置
 * 开关（默认打开）、最近一次登录的凭据、账号名、方式和时间。
 */
public class NetworkUtils {

	private static final String PREFS = "network_utils";

	private static final String KEY_FIRST_TOGGLE = "first_toggle_on";
	private static final String KEY_SECOND_TOGGLE = "second_toggle_on";
	private static final String KEY_LOGIN_TOKEN = "login_token";
	private static final String KEY_LOGIN_ACCOUNT = "login_account";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_LOGIN_TIME = "login_time";
	private static final String KEY_PUSH_TOKEN = "push_token";
	private static final String KEY_TEXT_PUSH_COUNT = "text_push_count";
	private static final String KEY_LINK_PUSH_COUNT = "link_push_count";
	private static final String KEY_REPLY_PUSH_COUNT = "reply_push_count";

	private NetworkUtils() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 登录用户的 uid，未登录时为 null
	 */
	public static String getUserId(Context context) {
		UserInfo user = UserSession.getInstance().getCurrentUser();
		return user == null ? null : user.getUid();
	}

	/**
	 * 本设备的标识（见 DeviceUtil.getDeviceId）
	 */
	public static String getDeviceId(Context context) {
		return DeviceUtil.getDeviceId();
	}

	public static boolean isFirstToggleOn(Context context) {
		return prefs(context).getBoolean(KEY_FIRST_TOGGLE, true);
	}

	public static void setFirstToggleOn(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_FIRST_TOGGLE, on).apply();
	}

	public static boolean isSecondToggleOn(Context context) {
		return prefs(context).getBoolean(KEY_SECOND_TOGGLE, true);
	}

	public static void setSecondToggleOn(Context context, boolean on) {
		prefs(context).edit().putBoolean(KEY_SECOND_TOGGLE, on).apply();
	}

	/**
	 * 最近一次登录的凭据，null 为清除
	 */
	public static void setLoginToken(Context context, String token) {
		putString(context, KEY_LOGIN_TOKEN, token);
	}

	/**
	 * 最近一次登录的账号名，null 为清除
	 */
	public static void setLoginAccount(Context context, String account) {
		putString(context, KEY_LOGIN_ACCOUNT, account);
	}

	/**
	 * 登录方式，-1 为未登录
	 */
	public static void setLoginType(Context context, int type) {
		prefs(context).edit().putInt(KEY_LOGIN_TYPE, type).apply();
	}

	/**
	 * 登录时刻（毫秒），0 为未登录
	 */
	public static void setLoginTime(Context context, long time) {
		prefs(context).edit().putLong(KEY_LOGIN_TIME, time).apply();
	}

	/**
	 * 清除最近一次登录的全部信息
	 */
	public static void clearLoginInfo(Context context) {
		prefs(context).edit()
				.remove(KEY_LOGIN_TOKEN)
				.remove(KEY_LOGIN_ACCOUNT)
				.remove(KEY_LOGIN_TYPE)
				.remove(KEY_LOGIN_TIME)
				.apply();
	}

	private static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
	}

	/**
	 * 推送服务绑定后给这台设备的凭据（channel id）
	 */
	public static void savePushToken(Context context, String token) {
		putString(context, KEY_PUSH_TOKEN, token);
	}

	public static String getPushToken(Context context) {
		return prefs(context).getString(KEY_PUSH_TOKEN, null);
	}

	/**
	 * 通知栏中文字推送的条数
	 */
	public static int getTextPushCount(Context context) {
		return prefs(context).getInt(KEY_TEXT_PUSH_COUNT, 0);
	}

	public static void setTextPushCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_TEXT_PUSH_COUNT, count).apply();
	}

	/**
	 * 通知栏中链接推送的条数
	 */
	public static int getLinkPushCount(Context context) {
		return prefs(context).getInt(KEY_LINK_PUSH_COUNT, 0);
	}

	public static void setLinkPushCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_LINK_PUSH_COUNT, count).apply();
	}

	/**
	 * 通知栏中回复推送的条数
	 */
	public static int getReplyPushCount(Context context) {
		return prefs(context).getInt(KEY_REPLY_PUSH_COUNT, 0);
	}

	public static void setReplyPushCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_REPLY_PUSH_COUNT, count).apply();
	}
}
