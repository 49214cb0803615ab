/*
 * Reads the device's OpenUDID only once it has been synced, giving null before that rather than
 * calling OpenUDID early.
 */
package com.iqiyi.share.controller.openid;

import com.iqiyi.share.controller.http.OpenUDID;

/**
 * 设备的 OpenUDID（见 controller.http.OpenUDID，应用启动时同步）。
 */
public class OpenIdHelper {

	private OpenIdHelper() {
	}

	/**
	 * OpenUDID 已经同步好
	 */
	public static boolean isAvailable() {
		return OpenUDID.isInitialized();
	}

	/**
	 * 设备的 OpenUDID，还没有同步好时为 null
	 */
	public static String getOpenId() {
		return OpenUDID.isInitialized() ? OpenUDID.getOpenUDID() : null;
	}
}
