package com.iqiyi.share.start;

import com.iqiyi.share.server.BackendServer;

/** Users made the way a person makes them: through the app's own register screens. */
public final class Users {

	private Users() {
	}

	/**
	 * From the capture screen: settings, log in, register by phone with the PIN the server sent,
	 * then nickname and password. The app logs the new user in and is left on the settings screen.
	 */
	public static void register(final Device device, final BackendServer server, final String phone, final String nick,
			String password) {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_login");
		device.click("tv_titlebar_righttextbutton");
		device.type("et_register_phone", phone);
		device.click("imgbtn_register");
		device.until(() -> server.lastPin(phone) != null);
		device.type("et_register_verifycode", server.lastPin(phone));
		device.click("imgbtn_verify");
		device.type("et_register_nickname", nick);
		device.type("et_register_password", password);
		device.click("imgbtn_register_done");
		device.find("layout_setting_main_account");
	}

	/** From the settings screen: account, 退出登录, confirmed. Leaves the settings screen logged out. */
	public static void logOut(final Device device) {
		device.click("layout_setting_main_account");
		device.click("account_logout");
		device.click("确定");
		device.toastShown("已退出登录");
		device.find("layout_setting_login");
	}

	/** From the settings screen while logged out: log in with that phone and password. */
	public static void logIn(final Device device, final String phone, final String password) {
		device.click("layout_setting_login");
		device.type("login_username_text", phone);
		device.type("login_password_text", password);
		device.click("login_try_to_login");
		device.find("layout_setting_main_account");
	}
}
