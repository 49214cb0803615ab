/*
 * Keeps two strings in a private preference file, a device id and one device-unique identifier;
 * each reads back as null until it is saved.
 */
package com.iqiyi.share.controller.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存设备标识（device id）和设备唯一标识（IMEI、MAC 或 device id，见 PapaqiTools.getDeviceIdentifier），
 * 在 device_id_store 偏好中。
 */
public class DeviceIdStore {

	private static final String PREFS = "device_id_store";
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_IMEI_OR_MAC = "imei_or_mac";

	private final SharedPreferences prefs;

	public DeviceIdStore(Context context) {
		// The application context keeps this object from holding an activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 保存的设备标识，没有时为 null
	 */
	public String loadDeviceId() {
		return prefs.getString(KEY_DEVICE_ID, null);
	}

	public void saveDeviceId(String deviceId) {
		// apply writes to disk in the background; the new value can be read at once from the same
		// prefs.
		prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
	}

	/**
	 * 保存的设备唯一标识，没有时为 null
	 */
	public String loadImei() {
		// Reads the same key that saveImeiOrMacId writes.
		return prefs.getString(KEY_IMEI_OR_MAC, null);
	}

	public void saveImeiOrMacId(String id) {
		prefs.edit().putString(KEY_IMEI_OR_MAC, id).apply();
	}
}
