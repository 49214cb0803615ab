/*
 * Exercises the global settings screen on a simulated device against a local backend. Each test
 * starts with the backend up, the app launched, the guide dismissed and settings opened from the
 * capture toolbar. The tests cover the Wi-Fi switches kept in the global setting observable, the
 * update check before and after the server store offers an upgrade, and feedback validation and
 * storage. They also cover the web and about pages, the invite chooser, and the device and open
 * ids kept under separate preference keys.
 */
package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.controller.observer.observable.GlobalSettingObservable;
import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The global settings screen and the pages it opens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private BackendServer server;
	private Device device;

	@Before
	public void openSettings() throws Exception {
		server = Backend.start();
		device = new Device();
		device.launch();
		device.back(); // the first-run guide
		device.click("iv_toolbar_setting");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void wifiOnlySwitchesAreKept() {
		// The current values are read first, so the test holds whatever state it starts in; each
		// click flips one switch.
		boolean upload = GlobalSettingObservable.getInstance().getData().isOnlyWifiUpload();
		boolean play = GlobalSettingObservable.getInstance().getData().isOnlyWifiPlay();
		device.click("setting_wifi_upload_check");
		device.click("setting_wifi_play_check");
		// Leaving settings and opening them again shows that the new values are kept, not just
		// displayed.
		device.back();
		device.click("iv_toolbar_setting");

		assertEquals(!upload, GlobalSettingObservable.getInstance().getData().isOnlyWifiUpload());
		assertEquals(!play, GlobalSettingObservable.getInstance().getData().isOnlyWifiPlay());
	}

	@Test
	public void checkForUpdateSaysUpToDateUntilTheServerOffersANewVersion() {
		device.click("layout_setting_update");
		assertTrue(device.toastShown("已是最新版本"));

		server.store().setUpgrade("9.9.9", server.baseUrl() + "/files/app.apk", "新版本", false);
		device.click("layout_setting_update");
		// After the store offers a version, the same click ends in a dialog; the test polls for
		// it, since the dialog may appear only after the server answers.
		assertTrue(device.until(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void feedbackIsStoredOnTheServerAndAnEmptyOneRefused() {
		device.click("layout_setting_feedback");
		// An empty message is refused with a toast; the later check of exactly one stored feedback
		// shows that the refused one was never sent.
		device.click("发送");
		assertTrue(device.toastShown("请输入反馈内容"));

		device.type("feedback_msg_text", "录制时有时会卡一下");
		device.type("feedback_user_contact_text", "13800000009");
		device.click("发送");
		assertTrue(device.toastShown("感谢您的反馈！"));
		assertEquals(1, server.store().feedback().size());
		assertTrue(server.store().feedback().get(0).toString().contains("录制时有时会卡一下"));
	}

	@Test
	public void protocolAndAboutPagesOpen() {
		device.click("layout_setting_protocol");
		assertTrue(device.top() instanceof PhpActivity);
		// The protocol page's URL, passed as an intent extra, points at the local backend.
		assertTrue(device.top().getIntent().getStringExtra("php_url").startsWith(server.baseUrl()));
		assertTrue(device.until(() -> device.screen().contains("php_webview WebView \"用户服务协议")));
		device.back();
		device.click("layout_setting_about");
		assertTrue(device.top() instanceof AboutActivity);
		assertTrue("a header with the screen's name", device.shows("关于"));
	}

	/** The account settings screen (other versions open it) sends its feedback row to feedback. */
	@Test
	public void theAccountSettingsFeedbackRowOpensFeedback() {
		// SettingActivity is started directly from the top activity, because no control shown in
		// this test opens it.
		device.top().startActivity(new Intent(device.top(), SettingActivity.class));
		device.click("src_setting_feedback_row");
		assertTrue(device.until(() -> device.top() instanceof FeedbackActivity));
	}

	/** Every request carries both ids; reading the open id leaves the kept device id alone. */
	@Test
	public void theOpenIdIsKeptApartFromTheDeviceId() {
		// The cached static ids and their preference keys are cleared, so both ids are created
		// fresh in this test.
		ReflectionHelpers.setStaticField(DeviceUtil.class, "DEVICE_ID", null);
		ReflectionHelpers.setStaticField(DeviceUtil.class, "OPEN_ID", null);
		Device.app().getSharedPreferences(SPGlobalSettingUtil.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
				.remove(SPGlobalSettingUtil.KEY_DEVICE_ID).remove(SPGlobalSettingUtil.KEY_OPEN_ID).commit();
		// The device id is read before the open id, so the last check shows that reading the open
		// id left the stored device id unchanged.
		String deviceId = DeviceUtil.getDeviceId();
		String openId = DeviceUtil.getOpenId();
		assertNotNull(openId);
		assertEquals(openId, SPGlobalSettingUtil.getOpenId());
		assertEquals(deviceId, SPGlobalSettingUtil.getDeviceId());
	}

	@Test
	public void inviteAsksTheSystemToChooseWhereToSend() {
		device.click("layout_setting_invite");
		// The screen dump includes the chooser intent's action, so the invite went to the system
		// chooser.
		assertTrue(device.screen().contains("android.intent.action.CHOOSER"));
	}
}
