/*
 * Reads and writes one private SharedPreferences file through static methods that take any Context
 * and use its application context. It holds on/off flags, the logged-in user as a Base64-encoded
 * Parcel, the last account name, bound social accounts as tab/newline text, unread push counts,
 * and the push token. Writes use apply, so they are asynchronous.
 */
package com.iqiyi.share.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.share.model.SnsAccount;
import com.iqiyi.share.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的各种提示开关，保存在 push_preferences 偏好中。开关默认打开（提示还没被用户消掉）。
 * 也保存登录用户的资料、最近登录用的账号名和绑定的社交账号。
 */
public class PushPreferences {

	private static final String PREFS = "push_preferences";

	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_LAST_ACCOUNT_NAME = "last_account_name";
	private static final String KEY_BOUND_ACCOUNTS = "bound_accounts";
	private static final String KEY_COMMENT_COUNT = "push_comment_count";
	private static final String KEY_FRIEND_REQUEST_COUNT = "push_friend_request_count";
	private static final String KEY_PUSH_TOKEN = "push_token";

	private PushPreferences() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		// An unsaved key reads as true, so a tip stays on until it has been turned off explicitly.
		return prefs(context).getBoolean(key, true);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 保存登录用户的资料（null 为清除），有账号名时也记为最近登录的账号名
	 */
	public static void saveUserInfo(Context context, UserInfo user) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (user == null) {
			editor.remove(KEY_USER_INFO);
		} else {
			// The user is written to a Parcel and its bytes are Base64-encoded, because
			// SharedPreferences stores only strings; getUserInfo reverses these steps.
			Parcel parcel = Parcel.obtain();
			try {
				user.writeToParcel(parcel, 0);
				editor.putString(KEY_USER_INFO, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
			} finally {
				parcel.recycle();
			}
			// The last account name is set only when the user has a name, and clearing the user
			// info leaves the last name as it was.
			if (!TextUtils.isEmpty(user.getUserName())) {
				editor.putString(KEY_LAST_ACCOUNT_NAME, user.getUserName());
			}
		}
		editor.apply();
	}

	/**
	 * 同 saveUserInfo
	 */
	public static void saveUser(Context context, UserInfo user) {
		saveUserInfo(context, user);
	}

	/**
	 * saveUserInfo 保存的用户资料，没有时为 null
	 */
	public static UserInfo getUserInfo(Context context) {
		String saved = prefs(context).getString(KEY_USER_INFO, null);
		if (saved == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the read position at the end, so it must be reset to 0 before
			// CREATOR reads.
			parcel.setDataPosition(0);
			return (UserInfo) UserInfo.CREATOR.createFromParcel(parcel);
		} catch (RuntimeException e) {
			// 旧版本写下的、格式不同的资料
			return null;
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * 最近一次登录用的账号名，没有时为 null
	 */
	public static String getLastAccountName(Context context) {
		return prefs(context).getString(KEY_LAST_ACCOUNT_NAME, null);
	}

	/**
	 * 保存绑定的社交账号（null 或空列表为清除），按列表顺序
	 */
	public static void saveBoundAccounts(Context context, ArrayList<SnsAccount> accounts) {
		StringBuilder sb = new StringBuilder();
		if (accounts != null) {
			// Each kept account becomes one "type<TAB>name" line, with lines joined by '\n'. Null
			// accounts and those without a name are dropped, so an empty or null list saves "".
			for (SnsAccount account : accounts) {
				if (account == null || TextUtils.isEmpty(account.getName())) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('\n');
				}
				// 账号名中的换行不保存
				sb.append(account.getType()).append('\t').append(account.getName().replace('\n', ' '));
			}
		}
		prefs(context).edit().putString(KEY_BOUND_ACCOUNTS, sb.toString()).apply();
	}

	/**
	 * 绑定的社交账号名，按保存的顺序。数组至少有一个元素：没有绑定时唯一的元素为 null。
	 */
	public static String[] getBoundAccounts(Context context) {
		String saved = prefs(context).getString(KEY_BOUND_ACCOUNTS, "");
		List<String> names = new ArrayList<String>();
		// Only the text after the first tab is returned. For example, "1\tfoo\n2\tbar" gives
		// {"foo","bar"}, while "" splits into one line with no tab and gives nothing.
		for (String line : saved.split("\n")) {
			int tab = line.indexOf('\t');
			if (tab >= 0 && tab + 1 < line.length()) {
				names.add(line.substring(tab + 1));
			}
		}
		// Callers therefore always get at least one element and must check element 0 for null.
		if (names.isEmpty()) {
			return new String[] { null };
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 通知栏中还没看的评论推送的条数
	 */
	public static int getCommentCount(Context context) {
		return prefs(context).getInt(KEY_COMMENT_COUNT, 0);
	}

	public static void setCommentCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_COMMENT_COUNT, count).apply();
	}

	/**
	 * 通知栏中还没看的好友请求推送的条数
	 */
	public static int getFriendRequestCount(Context context) {
		return prefs(context).getInt(KEY_FRIEND_REQUEST_COUNT, 0);
	}

	public static void setFriendRequestCount(Context context, int count) {
		prefs(context).edit().putInt(KEY_FRIEND_REQUEST_COUNT, count).apply();
	}

	/**
	 * 推送服务给这台设备的凭据（null 为清除）
	 */
	public static void setPushToken(Context context, String token) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (token == null) {
			editor.remove(KEY_PUSH_TOKEN);
		} else {
			editor.putString(KEY_PUSH_TOKEN, token);
		}
		editor.apply();
	}

	public static String getPushToken(Context context) {
		return prefs(context).getString(KEY_PUSH_TOKEN, null);
	}
}
