/*
 * Stores the message settings and the last TV device id in one private SharedPreferences file,
 * opened through the application context. Writes use apply, so they return before the disk write
 * finishes.
 */
package com.iqiyi.share.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.share.model.MessageSettings;

/**
 * 保存在 app_preferences 偏好中的用户设置。
 */
public class AppPreferences {

	private static final String PREFS = "app_preferences";

	private static final String KEY_PUSH_MODE = "message_push_mode";
	private static final String KEY_FILE_MODE = "message_file_mode";
	private static final String KEY_PUSH_USER_ID = "push_tv_device_id";

	private AppPreferences() {
	}

	private static SharedPreferences prefs(Context context) {
		// Using the application context gives every caller, whether an activity or a service, the
		// same preferences file.
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 服务器接受了的消息设置
	 */
	public static void saveMessageSettings(Context context, MessageSettings settings) {
		if (settings == null) {
			return;
		}
		prefs(context).edit()
				.putString(KEY_PUSH_MODE, settings.getPushMode())
				.putBoolean(KEY_FILE_MODE, settings.isFileModeEnabled())
				.apply();
	}

	/**
	 * 保存的消息设置；没有保存过时为默认设置（推送、加好友要验证）
	 */
	public static MessageSettings getMessageSettings(Context context) {
		SharedPreferences prefs = prefs(context);
		MessageSettings settings = new MessageSettings();
		// Without a saved value, the push mode falls back to MessageSettings' own default, and the
		// file mode falls back to true.
		settings.setPushMode(prefs.getString(KEY_PUSH_MODE, settings.getPushMode()));
		settings.setFileModeEnabled(prefs.getBoolean(KEY_FILE_MODE, true));
		return settings;
	}

	/**
	 * 上次推送视频的电视的设备号，没有时为 null
	 */
	public static String getPushUserId(Context context) {
		return prefs(context).getString(KEY_PUSH_USER_ID, null);
	}

	/**
	 * 记下推送视频的电视（null 为清除）
	 */
	public static void setPushUserId(Context context, String deviceId) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// A null id removes the key, so getPushUserId returns null again rather than a stored
		// string.
		if (deviceId == null) {
			editor.remove(KEY_PUSH_USER_ID);
		} else {
			editor.putString(KEY_PUSH_USER_ID, deviceId);
		}
		editor.apply();
	}
}
