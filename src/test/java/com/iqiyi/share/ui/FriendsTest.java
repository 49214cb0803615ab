package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.server.User;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.start.OtherClient;
import com.iqiyi.share.start.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends: search and requests, accepting, deleting, contacts and SMS invites, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private static final String RED_PHONE = "13800000011";
	private static final String MING_PHONE = "13800000012";

	private BackendServer server;
	private Device device;

	@Before
	public void startApp() throws Exception {
		server = Backend.start();
		device = new Device();
		device.launch();
		device.back(); // the first-run guide
	}

	/** On a failure, what the phone showed. */
	@Rule
	public TestWatcher showScreen = new TestWatcher() {
		@Override
		protected void failed(Throwable e, Description description) {
			if (device != null) {
				System.out.println(description.getMethodName() + " failed on:\n" + device.screen());
			}
		}
	};

	@After
	public void stopServer() {
		// The person closes the app, so its screens let go of the app-wide observers (the next
		// test's app runs in the same JVM).
		for (int i = 0; i < 12 && device.top() != null; i++) {
			device.back();
		}
		server.stop();
	}

	/** 小红 registers and logs out, then 小明 registers (and stays logged in). */
	private void twoUsers() {
		Users.register(device, server, RED_PHONE, "小红", "abc123");
		Users.logOut(device);
		device.back();
		Users.register(device, server, MING_PHONE, "小明", "abc123");
	}

	/** From the settings screen: back to the capture screen, its video button, the friends tab, my friends. */
	private void openMyFriends() {
		device.back();
		device.click("rvl_toolbar_video");
		device.click("btn_friends");
		device.click("ib_titlebar_rightbutton");
		device.find("我的好友");
	}

	private void searchAndRequest(String name) {
		device.click("ib_titlebar_rightbutton");
		device.click("rl_add_search");
		device.type("et_search_input", name); // the app searches as one types
		device.click("加为好友");
		device.click("确定");
	}

	/** 小明 (logged in) searches 小红 and sends her a request; 小红 logs in and opens her friends. */
	private void requestThenLogInAsRed() {
		twoUsers();
		User red = server.store().userByPhone(RED_PHONE);
		User ming = server.store().userByPhone(MING_PHONE);
		openMyFriends();
		searchAndRequest("小红");
		assertTrue(device.until(() -> server.store().pendingRequestsTo(red.getUid()).contains(ming.getUid())));
		assertTrue(device.until(() -> device.screen().contains("请求已发送")));

		device.back(); // the search screen
		device.back(); // add friends
		device.back(); // my friends
		device.back(); // the tabs
		device.click("iv_toolbar_setting");
		Users.logOut(device);
		Users.logIn(device, RED_PHONE, "abc123");
		openMyFriends();
	}

	@Test
	public void aRequestFoundBySearchReachesTheOtherUser() {
		requestThenLogInAsRed();
		// the new-friends row, with one unread request (from the service's poll)
		assertTrue(device.until(() -> device.screen().contains("tv_msg_count TextView \"1\"")));
	}

	@Test
	public void anAcceptedRequestPutsTheFriendOnBothLists() {
		requestThenLogInAsRed();
		User red = server.store().userByPhone(RED_PHONE);
		User ming = server.store().userByPhone(MING_PHONE);
		device.click("新的朋友");
		device.find("小明");
		device.click("通过验证");
		assertTrue(device.until(() -> device.screen().contains("已成为好友")));
		assertTrue(device.until(() -> server.store().friendsOf(red.getUid()).contains(ming.getUid())));
		assertTrue(server.store().friendsOf(ming.getUid()).contains(red.getUid()));
		device.back(); // my friends
		assertTrue(device.until(() -> device.screen().contains("tv_friends_username TextView \"小明\"")));
	}

	@Test
	public void searchingWithAnEmptyNameAsksForOne() {
		Users.register(device, server, MING_PHONE, "小明", "abc123");
		openMyFriends();
		device.click("ib_titlebar_rightbutton");
		device.click("rl_add_search");
		device.click("tv_search_button");
		assertTrue(device.toastShown("请输入搜索内容"));
	}

	@Test
	public void aDeletedFriendLeavesTheList() {
		requestThenLogInAsRed();
		User red = server.store().userByPhone(RED_PHONE);
		User ming = server.store().userByPhone(MING_PHONE);
		device.click("新的朋友");
		device.click("通过验证");
		assertTrue(device.until(() -> device.screen().contains("已成为好友")));
		device.back();

		device.longClick("小明");
		device.click("确定");
		assertTrue(device.until(() -> server.store().friendsOf(red.getUid()).isEmpty()));
		assertTrue(device.until(() -> !device.screen().contains("tv_friends_username TextView \"小明\"")));
		assertFalse(server.store().friendsOf(ming.getUid()).contains(red.getUid()));
	}

	@Test
	public void contactsOnThePhoneAreMatchedWithUsers() {
		twoUsers();
		device.addContact("红红", RED_PHONE);
		device.addContact("老王", "13900000000");
		openMyFriends();
		device.click("ib_titlebar_rightbutton");
		device.click("rl_add_contact");
		device.click("bt_contact_button");
		User ming = server.store().userByPhone(MING_PHONE);
		assertTrue(device.until(() -> ming.getContactPhones().contains(RED_PHONE)));
		// shown by the name in the address book, with the button to add; the other one can be invited
		assertTrue(device.until(() -> device.screen().contains("tv_new_username TextView \"红红\"")));
		assertTrue(device.screen().contains("tv_new_button_invide TextView \"邀请\""));

		// one in my address book is added at once, on both sides
		device.click("加为好友");
		User red = server.store().userByPhone(RED_PHONE);
		assertTrue(device.until(() -> server.store().friendsOf(ming.getUid()).contains(red.getUid())
				&& server.store().friendsOf(red.getUid()).contains(ming.getUid())));
	}

	@Test
	public void aContactNotYetHereIsInvitedBySms() {
		Users.register(device, server, MING_PHONE, "小明", "abc123");
		device.addContact("老王", "13900000000");
		openMyFriends();
		device.click("ib_titlebar_rightbutton");
		device.click("rl_add_contact");
		device.click("bt_contact_button");
		device.click("邀请");
		assertTrue(device.top() instanceof com.iqiyi.share.start.SmsApp);
		assertTrue(device.screen().contains("sms to 13900000000"));
		User ming = server.store().userByPhone(MING_PHONE);
		assertTrue(device.until(() -> server.store().invitedPhones(ming.getUid()).contains("13900000000")));
	}

	@Test
	public void aCommentOnMyVideoShowsAsAMessageUntilItIsRead() throws Exception {
		Users.register(device, server, MING_PHONE, "小明", "abc123");
		OtherClient me = new OtherClient(server).login(MING_PHONE, "abc123");
		String fileId = me.upload(new byte[3000], "山顶", "1");
		new OtherClient(server).register(RED_PHONE, "小红", "abc123").comment(server.store().video(fileId).getOpid(), "真美");
		device.back();
		device.click("rvl_toolbar_video");
		device.click("btn_my_cloud_video");
		device.leaveAlone(5 * 60 * 1000); // the app asks for new messages every five minutes
		assertTrue(device.until(() -> device.shows("tv_local_cloud_video")));
		assertEquals("1", ((TextView) device.find("tv_msg_num")).getText().toString());
		device.click("tv_msg_num");
		assertTrue(device.until(() -> device.top() instanceof VideoMessageActiviy));
		assertTrue(device.shows("真美"));
		device.back();
		assertTrue(device.until(() -> !device.shows("tv_local_cloud_video")));
	}

	@Test
	public void weiboFriendsAreListedOnceMyWeiboIsBound() throws Exception {
		new OtherClient(server).register(RED_PHONE, "小红", "abc123").bindWeibo("红红");
		Users.register(device, server, MING_PHONE, "小明", "abc123");
		openMyFriends();
		device.click("ib_titlebar_rightbutton");
		device.click("rl_add_sina");
		device.click("确定"); // to bind Weibo first
		assertTrue(device.toastShown("绑定成功"));
		assertTrue(device.until(() -> device.shows("小红")));
		device.click("加为好友");
		device.click("确定");
		User red = server.store().userByPhone(RED_PHONE);
		User ming = server.store().userByPhone(MING_PHONE);
		assertTrue(device.until(() -> server.store().pendingRequestsTo(red.getUid()).contains(ming.getUid())));
	}
}
