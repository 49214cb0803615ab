package com.iqiyi.share.controller.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.iqiyi.share.utils.QLog;

import java.security.SecureRandom;

/**
 * 设备的开放唯一标识：首次同步时生成并保存在本应用的 SharedPreferences 中，之后保持不变
 */
public class OpenUDID {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	/**
	 * The ANDROID_ID that many devices of one old release share; it identifies nothing.
	 */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static String openUDID = null;
	private static boolean initialized = false;

	/**
	 * Loads the stored id, or makes one from ANDROID_ID (or 64 random bits when that is missing
	 * or known to be shared) and stores it. Safe to call more than once.
	 */
	public static synchronized void sync(Context context) {
		if (initialized || context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String stored = prefs.getString(PREF_KEY, null);
		if (TextUtils.isEmpty(stored)) {
			stored = generateOpenUDID(context);
			prefs.edit().putString(PREF_KEY, stored).commit();
		}
		openUDID = stored;
		initialized = true;
		QLog.d("OpenUDID", "OpenUDID = " + openUDID);
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Null until sync has run.
	 */
	public static String getOpenUDID() {
		return openUDID;
	}

	private static String generateOpenUDID(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (RuntimeException e) {
			QLog.e(e);
		}
		if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)
				|| androidId.length() < 15) {
			androidId = Long.toHexString(new SecureRandom().nextLong());
		}
		return androidId;
	}
}
