/*
 * Static helpers over one private SharedPreferences file, plus two read-throughs (user id from
 * UserSession, device id from DeviceUtil) and a connectivity check. Each setter commits with
 * apply(), so the value is visible in memory at once and written to disk later. Keys changed
 * through one editor, as in clearLoginInfo, change together. Several methods are aliases over the
 * same key: coins and sign points read the same value, and so do the mobile-alert check and the
 * first toggle.
 */
package com.iqiyi.share.controller.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.share.controller.account.session.UserSession;
import com.iqiyi.share.model.UserInfo;
import com.iqiyi.share.utils.DeviceUtil;

import java.util.ArrayList;

/**
 * 账号与设置界面用到的本机信息和开关，保存在 network_utils 偏好中：登录的用户和设备标识、两个设置
 * 开关（默认打开）、最近一次登录的凭据、账号名、方式和时间。
 */
public class NetworkUtils {

	private static final String PREFS = "network_utils";

	/**
	 * Both toggles default to on when never set.
	 */
	private static final String KEY_FIRST_TOGGLE = "first_toggle_on";
	private static final String KEY_SECOND_TOGGLE = "second_toggle_on";
	private static final String KEY_LOGIN_TOKEN = "login_token";
	private static final String KEY_LOGIN_ACCOUNT = "login_account";
	private static final String KEY_LOGIN_TYPE = "login_type";
	private static final String KEY_LOGIN_TIME = "login_time";
	private static final String KEY_PUSH_TOKEN = "push_token";
	private static final String KEY_SIGN_DAYS = "sign_days";
	private static final String KEY_SIGN_POINTS = "sign_points";
	private static final String KEY_LAST_SIGN_TIME = "last_sign_time";
	private static final String KEY_SERVER_TIME_OFFSET = "server_time_offset";
	private static final String KEY_UNLOCKED_UIDS = "unlocked_uids";
	private static final String KEY_SHOW_CAMERA_GUIDE = "show_camera_guide";
	private static final String KEY_TEXT_PUSH_COUNT = "text_push_count";
	private static final String KEY_LINK_PUSH_COUNT = "link_push_count";
	private static final String KEY_REPLY_PUSH_COUNT = "reply_push_count";

	private NetworkUtils() {
	}

	/**
	 * Going through the application context means any Context argument works, and every call
	 * reaches the same named preferences.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 登录用户的 uid，未登录时为 null
	 */
	public static String getUserId(Context context) {
		// context is unused here; the value comes from the live session.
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
		// A single editor removes all four login keys in one apply.
		prefs(context).edit()
				.remove(KEY_LOGIN_TOKEN)
				.remove(KEY_LOGIN_ACCOUNT)
				.remove(KEY_LOGIN_TYPE)
				.remove(KEY_LOGIN_TIME)
				.apply();
	}

	/**
	 * A null value removes the key instead of storing null, so getters fall back to their
	 * defaults.
	 */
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

	/**
	 * 连续签到的天数
	 */
	public static int getSignDays(Context context) {
		return prefs(context).getInt(KEY_SIGN_DAYS, 0);
	}

	public static void setSignDays(Context context, int days) {
		prefs(context).edit().putInt(KEY_SIGN_DAYS, days).apply();
	}

	/**
	 * 签到得到的积分（即金币，见 getCoins）
	 */
	public static int getSignPoints(Context context) {
		return prefs(context).getInt(KEY_SIGN_POINTS, 0);
	}

	public static void setSignPoints(Context context, int points) {
		prefs(context).edit().putInt(KEY_SIGN_POINTS, points).apply();
	}

	/**
	 * 金币余额：签到的积分，解锁卡片时花掉
	 */
	public static int getCoins(Context context) {
		// Coins and sign points share KEY_SIGN_POINTS, so setCoins after spending overwrites the
		// sign points.
		return getSignPoints(context);
	}

	public static void setCoins(Context context, int coins) {
		setSignPoints(context, coins);
	}

	/**
	 * 上次签到的时间（毫秒，按服务器的时间），没有签过时为 0
	 */
	public static long getLastSignTime(Context context) {
		return prefs(context).getLong(KEY_LAST_SIGN_TIME, 0);
	}

	public static void setLastSignTime(Context context, long time) {
		prefs(context).edit().putLong(KEY_LAST_SIGN_TIME, time).apply();
	}

	/**
	 * 服务器的当前时间（毫秒）：按最近一次 setSystemTime 记下的服务器与本机的时差推算；还没有从服务器得到
	 * 时间时为 0
	 */
	public static long getSystemTime(Context context) {
		SharedPreferences prefs = prefs(context);
		// No stored offset means no server time has been seen yet, so 0 is returned instead of the
		// local clock.
		if (!prefs.contains(KEY_SERVER_TIME_OFFSET)) {
			return 0;
		}
		// Adds the saved offset to the local clock. For example, a server time of 1,000,500
		// recorded at local 1,000,000 stores 500; at local 2,000,000 this returns 2,000,500.
		return System.currentTimeMillis() + prefs.getLong(KEY_SERVER_TIME_OFFSET, 0);
	}

	/**
	 * 记下服务器回复中的当前时间（毫秒）
	 */
	public static void setSystemTime(Context context, long serverTime) {
		// Only the difference is stored, so later reads move with the local clock.
		prefs(context).edit().putLong(KEY_SERVER_TIME_OFFSET, serverTime - System.currentTimeMillis()).apply();
	}

	/**
	 * 用金币解锁了视频的用户的 uid，按解锁的顺序
	 */
	public static ArrayList<String> getUnlockList(Context context) {
		ArrayList<String> uids = new ArrayList<String>();
		// Stored as newline-terminated uids. Empty pieces are skipped, so an absent value gives an
		// empty list and "a\nb\n" gives [a, b].
		String saved = prefs(context).getString(KEY_UNLOCKED_UIDS, "");
		for (String uid : saved.split("\n")) {
			if (uid.length() > 0) {
				uids.add(uid);
			}
		}
		return uids;
	}

	public static void addUnlockedUid(Context context, String uid) {
		// Null, empty and already-listed uids leave the stored list unchanged.
		if (uid == null || uid.length() == 0) {
			return;
		}
		ArrayList<String> uids = getUnlockList(context);
		if (uids.contains(uid)) {
			return;
		}
		// The whole list is rewritten with the new uid at the end, keeping unlock order.
		uids.add(uid);
		StringBuilder sb = new StringBuilder();
		for (String u : uids) {
			sb.append(u).append('\n');
		}
		putString(context, KEY_UNLOCKED_UIDS, sb.toString());
	}

	public static void setShowCameraGuide(Context context, boolean show) {
		prefs(context).edit().putBoolean(KEY_SHOW_CAMERA_GUIDE, show).apply();
	}

	/**
	 * 用移动网络播放前先询问（设置的第一个开关）
	 */
	public static boolean isMobileAlertEnabled(Context context) {
		return isFirstToggleOn(context);
	}

	/**
	 * 同 isMobileAlertEnabled
	 */
	public static boolean isMobilePromptEnabled(Context context) {
		return isMobileAlertEnabled(context);
	}

	/**
	 * 允许用移动网络上传（设置的第二个开关）
	 */
	public static boolean isMobileDataEnabled(Context context) {
		return isSecondToggleOn(context);
	}

	/**
	 * 有已连接的网络
	 */
	public static boolean isNetworkConnected(Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Reports only whether the active network is connected, not what type it is.
		return info != null && info.isConnected();
	}

	/**
	 * 同 isNetworkConnected
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	/**
	 * 上次启动应用的时刻（毫秒），没有记录时为 0
	 */
	public static long getLastLaunchTime(Context context) {
		return prefs(context).getLong("last_launch_time", 0);
	}

	/**
	 * 上次看过“新记录”的时刻（毫秒），没有记录时为 0
	 */
	public static long getLastRecordTime(Context context) {
		return prefs(context).getLong("last_record_time", 0);
	}

	/**
	 * 记下一次成功的登录：方式（如 4 为 QQ 网页登录）和时间
	 */
	public static void onLoginSuccess(Context context, int loginType) {
		setLoginType(context, loginType);
		// The login time comes from the local clock, not from getSystemTime.
		setLoginTime(context, System.currentTimeMillis());
	}
}
