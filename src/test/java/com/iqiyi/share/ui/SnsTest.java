package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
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
 * Social accounts bound and unbound from the share settings screen, through the platforms' web
 * pages (served by the backend replacement) and the app's bind requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsTest {

	private static final String PHONE = "13800000021";

	private BackendServer server;
	private Device device;

	@Before
	public void openSettings() throws Exception {
		server = Backend.start();
		device = new Device();
		device.launch();
		device.back(); // the first-run guide
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String shownText(String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	private SnsAccount deviceSns(String source) {
		return server.store().deviceSns(GlobalSettingObservable.getInstance().getData().getMainAuthToken(), source);
	}

	@Test
	public void sinaIsBoundThroughItsWebPageAndUnboundAfterConfirming() {
		Users.register(device, server, PHONE, "小红", "abc123");
		User user = server.store().userByPhone(PHONE);

		device.click("layout_setting_main_account");
		device.click("layout_setting_account_sina");
		assertTrue(device.toastShown("绑定成功"));
		assertTrue(device.until(() -> device.top() instanceof AccountActivity));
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
		assertEquals(1, server.store().users().size());
		User user = server.store().users().get(0);
		assertNotNull(user.getSnsAccount("1"));

		device.type("et_register_phone", PHONE);
		device.click("imgbtn_register");
		device.until(() -> server.lastPin(PHONE) != null);
		device.type("et_register_verifycode", server.lastPin(PHONE));
		device.click("imgbtn_verify");
		assertTrue(device.until(() -> device.top() instanceof GlobalSettingActivity));
		assertTrue(device.shows("layout_setting_main_account"));
		assertTrue(device.until(() -> user == server.store().userByPhone(PHONE)));
	}

	@Test
	public void aQqUserLogsInThroughTheQqPage() {
		device.click("iv_toolbar_setting");
		device.click("layout_setting_login");
		device.click("login_by_tencent_text");
		assertTrue(device.toastShown("登录成功"));
		assertEquals(1, server.store().users().size());
		assertNotNull(server.store().users().get(0).getSnsAccount("2"));
	}
}
