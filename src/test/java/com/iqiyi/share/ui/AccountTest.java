/*
 * Each test starts the backend replacement and launches the app with its first-run guide
 * dismissed. It then drives the screens through Device by view id or shown text, and checks both
 * the screen and the server's store. Users.register is the usual start and leaves the app logged
 * in on the settings screen. Tests that need no account go in through the capture screen's
 * settings button instead. Checks that follow a server round trip wait with device.until rather
 * than reading once. The server is stopped after every test.
 */
package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.server.SnsAccount;
import com.iqiyi.share.server.User;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.start.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Register, log in and out, the account screen's settings and social accounts, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * PHONE serves the plain register and login tests; SNS_PHONE serves the tests where a social
	 * account is tied to the user.
	 */
	private static final String PHONE = "13800000001";
	private static final String SNS_PHONE = "13800000021";

	private BackendServer server;
	private Device device;

	@Before
	public void startApp() throws Exception {
		server = Backend.start();
		device = new Device();
		device.launch();
		device.back(); // the first-run guide
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads the top activity's view by its resource id and returns isShown, so a test can compare
	 * visibility before and after a switch without assuming a starting value.
	 */
	private boolean pushTimesShown() {
		return device.top().findViewById(com.iqiyi.share.R.id.push_hide_layout).isShown();
	}

	/**
	 * String.valueOf turns the view's CharSequence into a String, so assertEquals compares plain
	 * text; the cast fails if the id names a view that is not a TextView.
	 */
	private String shownText(String id) {
		return String.valueOf(((TextView) device.find(id)).getText());
	}

	@Test
	public void registerByPhoneCreatesTheUserAndLogsIn() {
		Users.register(device, server, PHONE, "小明", "abc123");

		// The new user is looked up by phone in the store; the password is checked through
		// passwordMatches rather than by reading a stored value.
		User user = server.store().userByPhone(PHONE);
		assertNotNull(user);
		assertEquals("小明", user.getNickname());
		assertTrue(user.passwordMatches("abc123"));
		assertTrue(device.top() instanceof GlobalSettingActivity);
		assertEquals("小明", shownText("setting_label_main_account_nick"));
	}

	@Test
	public void aWrongPinIsRefusedAndTheScreenWaitsForTheRightOne() {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_login");
		device.click("tv_titlebar_righttextbutton");
		device.type("et_register_phone", PHONE);
		device.click("imgbtn_register");
		device.until(() -> server.lastPin(PHONE) != null);
		String pin = server.lastPin(PHONE);
		// Types a PIN that always differs from the one sent: if the server sent 000000, 111111 is
		// typed, and any other PIN gets 000000.
		device.type("et_register_verifycode", pin.equals("000000") ? "111111" : "000000");
		device.click("imgbtn_verify");

		assertTrue(device.toastShown("验证码错误或已过期"));
		assertNotNull(device.find("imgbtn_verify"));
		// A refused PIN must not create the user, and the verify button must still be on screen.
		assertNull(server.store().userByPhone(PHONE));
	}

	@Test
	public void logOutThenLogInAgainAndAWrongPasswordIsRefused() {
		Users.register(device, server, PHONE, "小明", "abc123");
		device.click("layout_setting_main_account");
		device.click("account_logout");
		device.click("确定");
		assertTrue(device.toastShown("已退出登录"));
		assertNotNull(device.find("layout_setting_login"));

		device.click("layout_setting_login");
		// Clicking with both fields empty must give 请输入账号 before anything is typed.
		device.click("login_try_to_login");
		assertTrue(device.toastShown("请输入账号"));
		device.type("login_username_text", PHONE);
		device.type("login_password_text", "wrong1");
		device.click("login_try_to_login");
		assertTrue(device.top() instanceof LoginActivity);
		assertTrue(device.toastShown("用户名或密码错误"));

		// Only the password is retyped; the username typed before the refused attempt is still in
		// its field.
		device.type("login_password_text", "abc123");
		device.click("login_try_to_login");
		assertTrue(device.until(() -> device.top() instanceof GlobalSettingActivity));
		assertEquals("小明", shownText("setting_label_main_account_nick"));
	}

	@Test
	public void aChangedNicknameIsSavedOnTheServerAndAnEmptyOneRefused() {
		Users.register(device, server, PHONE, "小明", "abc123");
		device.click("layout_setting_main_account");
		device.click("layout_account_nick");
		// Typing an empty string clears the field, so the empty-nickname refusal is what gets
		// tested.
		device.type("change_nick_edit", "");
		device.click("change_nick_done");
		assertTrue(device.toastShown("昵称不能为空"));

		device.type("change_nick_edit", "大明");
		device.click("change_nick_done");
		// The server's copy and the screen are waited on separately, since each changes in its own
		// time.
		assertTrue(device.until(() -> "大明".equals(server.store().userByPhone(PHONE).getNickname())));
		assertTrue(device.until(() -> device.top() instanceof AccountActivity
				&& "大明".equals(shownText("account_nick_text"))));
	}

	@Test
	public void privacySwitchesAreSavedOnTheServer() {
		Users.register(device, server, PHONE, "小明", "abc123");
		// user is the store's own record, read again inside the lambdas; the modes are captured
		// first so each wait only needs a change, whichever value the switch starts from.
		User user = server.store().userByPhone(PHONE);
		String verify = user.getVerifyMode();
		String file = user.getFileMode();
		device.click("layout_setting_main_account");
		device.click("layout_setting_privacy");
		device.click("privacy_freind_limit_switch");
		assertTrue(device.until(() -> !verify.equals(user.getVerifyMode())));
		device.click("privacy_recent_video_limit_switch");
		assertTrue(device.until(() -> !file.equals(user.getFileMode())));

		assertTrue(device.toastShown("保存成功"));
	}

	@Test
	public void pushSettingsAreKeptAfterTheScreenCloses() {
		Users.register(device, server, PHONE, "小明", "abc123");
		device.click("layout_setting_main_account");
		device.click("layout_setting_push_msg");
		// Recording the starting state means the test holds for either default; reopening after
		// back shows the flipped state was kept.
		boolean shownBefore = pushTimesShown();
		device.click("push_enable_switch");
		assertEquals(!shownBefore, pushTimesShown());
		device.back();
		device.click("layout_setting_push_msg");
		assertEquals(!shownBefore, pushTimesShown());
	}

	// ---- social accounts: bound and unbound through the platforms' web pages, and SNS login ----

	private SnsAccount deviceSns(String source) {
		// Looks up a social account in the store by the app's current main auth token and a source
		// code, which is how binding without logging in is found. The tests treat null as unbound.
		return server.store().deviceSns(GlobalSettingObservable.getInstance().getData().getMainAuthToken(), source);
	}

	@Test
	public void sinaIsBoundThroughItsWebPageAndUnboundAfterConfirming() {
		Users.register(device, server, SNS_PHONE, "小红", "abc123");
		User user = server.store().userByPhone(SNS_PHONE);

		device.click("layout_setting_main_account");
		device.click("layout_setting_account_sina");
		assertTrue(device.toastShown("绑定成功"));
		assertTrue(device.until(() -> device.top() instanceof AccountActivity));
		// The same user object fetched before binding now has a source "1" account.
		assertNotNull(user.getSnsAccount("1"));
		assertEquals("已绑定", shownText("setting_label_sina_nick"));

		device.click("layout_setting_account_sina");
		device.click("确定");
		assertTrue(device.toastShown("已解除绑定"));
		assertNull(user.getSnsAccount("1"));
		assertEquals("未绑定", shownText("setting_label_sina_nick"));
	}

	@Test
	public void withoutLoggingInQqIsSavedByTheAppAndRenrenByItsPage() {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_sns");
		device.click("layout_setting_account_qq");
		assertTrue(device.toastShown("绑定成功"));
		// Waits until the store has the account and the app is back on the share settings screen.
		assertTrue(device.until(() -> deviceSns("2") != null && device.top() instanceof ShareSettingActivity));
		assertEquals("已绑定", shownText("setting_label_qq_nick"));

		device.click("layout_setting_account_renren");
		assertTrue(device.toastShown("绑定成功"));
		assertTrue(device.until(() -> device.top() instanceof ShareSettingActivity));
		assertNotNull(deviceSns("4"));
		assertEquals("已绑定", shownText("setting_label_renren_nick"));
	}

	@Test
	public void backingOutOfTheBindPageLeavesTheAccountUnbound() {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_sns");
		// With the server stopped, the bind page cannot complete, so backing out must leave 未绑定.
		server.stop();
		device.click("layout_setting_account_qq");
		assertTrue(device.top() instanceof QqBindWebActivity);
		device.back();
		assertTrue(device.until(() -> device.top() instanceof ShareSettingActivity));
		assertEquals("未绑定", shownText("setting_label_qq_nick"));
	}

	@Test
	public void aNewWeiboUserLogsInAndIsAskedToBindAPhone() {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_login");
		device.click("login_by_sina_text");
		assertTrue(device.toastShown("登录成功"));
		assertTrue(device.until(() -> device.top() instanceof RegisterActivity));
		// The Weibo login alone creates exactly one user, before any phone is given.
		assertEquals(1, server.store().users().size());
		User user = server.store().users().get(0);
		assertNotNull(user.getSnsAccount("1"));

		device.type("et_register_phone", SNS_PHONE);
		device.click("imgbtn_register");
		device.until(() -> server.lastPin(SNS_PHONE) != null);
		device.type("et_register_verifycode", server.lastPin(SNS_PHONE));
		device.click("imgbtn_verify");
		assertTrue(device.until(() -> device.top() instanceof GlobalSettingActivity));
		assertTrue(device.shows("layout_setting_main_account"));
		// An identity check: the user found by phone must be the very object the Weibo login
		// created, not a second user.
		assertTrue(device.until(() -> user == server.store().userByPhone(SNS_PHONE)));
	}

	@Test
	public void aQqUserLogsInThroughTheQqPage() {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_login");
		device.click("login_by_tencent_text");
		assertTrue(device.toastShown("登录成功"));
		// The QQ login creates one user carrying a source "2" account.
		assertEquals(1, server.store().users().size());
		assertNotNull(server.store().users().get(0).getSnsAccount("2"));
	}
}
