package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.server.Comment;
import com.iqiyi.share.server.Video;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.start.OtherClient;
import com.iqiyi.share.start.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The video tabs opened from the capture screen's video button: my cloud videos, friends' videos,
 * and a video's detail screen, against the backend replacement. Videos and the friend reach the
 * server from other clients of it (OtherClient), as they would from other phones.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseVideosTest {

	private static final String PHONE = "13800000001";
	private static final String PASSWORD = "abc123";

	private BackendServer server;
	private Device device;

	@Before
	public void startApp() throws Exception {
		// A new install: no lists kept by an earlier test's app (its files outlive the test).
		deleteTree(new java.io.File(com.iqiyi.share.system.Tools.APP_DIRECTORY));
		java.io.File appFiles = new java.io.File(com.iqiyi.share.system.Tools.LOCAL_DEFAULT_CACHE_DIR).getParentFile();
		deleteTree(new java.io.File(appFiles, "users"));
		deleteTree(new java.io.File(appFiles, "cache"));
		server = Backend.start();
		device = new Device();
		device.playVideosFrom(server.baseUrl());
		device.launch();
		device.back(); // the first-run guide
	}

	private static void deleteTree(java.io.File f) {
		java.io.File[] children = f.listFiles();
		if (children != null) {
			for (java.io.File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Registers me through the app, back on the capture screen; my other client for uploads. */
	private OtherClient registerMe() throws Exception {
		Users.register(device, server, PHONE, "小明", PASSWORD);
		device.back();
		return new OtherClient(server).login(PHONE, PASSWORD);
	}

	/** I have uploaded a video with that title (from another client) and open my cloud videos. */
	private void openMyCloudVideos(String title) throws Exception {
		registerMe().upload(new byte[3000], title, "1");
		device.click("rvl_toolbar_video");
		device.click("btn_my_cloud_video");
		assertTrue(shows("tv_video_title", title));
	}

	/** Opens that video of mine in the detail screen. */
	private void openDetail(String title) throws Exception {
		openMyCloudVideos(title);
		device.click("tv_video_comment");
		assertTrue(device.until(() -> device.top() instanceof TextureVideoDetailActivity));
	}

	private Video video(String title) {
		for (Video v : server.store().videos()) {
			if (title.equals(v.getTitle())) {
				return v;
			}
		}
		return null;
	}

	/** Waits for the view to show that text (a list shows what it kept before the server answers). */
	private boolean shows(String id, String text) {
		return device.until(() -> text.equals(shownText(id)));
	}

	private String shownText(String id) {
		return String.valueOf(((TextView) device.find(id)).getText());
	}

	@Test
	public void loggedOutTheCloudAndFriendsTabsShowTheLoginHeader() {
		device.click("rvl_toolbar_video");
		assertTrue(device.top() instanceof MainActivity);
		device.click("btn_my_cloud_video");
		assertNotNull(device.find("tv_login_button"));
		device.click("btn_friends");
		assertNotNull(device.find("你还没有登录哦～\n先登录吧！"));
		device.click("tv_login_button");
		assertTrue(device.until(() -> device.top() instanceof LoginActivity));
	}

	@Test
	public void backOnATabReturnsToTheCaptureScreen() {
		device.click("rvl_toolbar_video");
		device.back();
		assertTrue(device.top() instanceof CaptureActivity);
	}

	@Test
	public void myCloudVideosListMineAndALikeIsSavedOnTheServer() throws Exception {
		openMyCloudVideos("海边");

		device.click("iv_video_like");
		String myUid = server.store().userByPhone(PHONE).getUid();
		assertTrue(device.until(() -> video("海边").getLikeUids().contains(myUid)));
		assertEquals("1", shownText("tv_video_like_num"));
	}

	/** A friend of mine (小红) has a video (小红的猫), listed in the friends' videos I open. */
	private OtherClient openFriendsVideos() throws Exception {
		OtherClient me = registerMe();
		OtherClient friend = new OtherClient(server).register("13800000002", "小红", PASSWORD);
		friend.upload(new byte[2000], "小红的猫", "1");
		friend.befriend(me);
		device.click("rvl_toolbar_video");
		device.click("btn_friends");
		assertTrue(shows("tv_video_title", "小红的猫"));
		return friend;
	}

	@Test
	public void friendsVideosListTheFriendsVideosAndTheirNameOpensTheirPage() throws Exception {
		openFriendsVideos();
		assertEquals("小红", shownText("tv_video_username"));

		device.click("v_video_name_click");
		assertTrue(device.until(() -> device.top() instanceof AFriendVideosActivity));
		assertTrue(shows("tv_video_title", "小红的猫"));
	}

	@Test
	public void pullingTheFriendsVideosDownReloadsThem() throws Exception {
		OtherClient friend = openFriendsVideos();
		friend.upload(new byte[2000], "小红的狗", "1");
		device.swipeDown();
		assertTrue(shows("tv_video_title", "小红的狗"));
	}

	@Test
	public void theDetailScreenPostsACommentRefusesAnEmptyOneAndDeletesMine() throws Exception {
		openDetail("山顶");
		assertTrue(shows("video_title", "山顶"));

		device.click("btn_comment_send");
		assertTrue(device.toastShown("输入内容为空"));

		device.type("user_input", "好看");
		device.click("btn_comment_send");
		assertTrue(device.until(() -> video("山顶").getComments().size() == 1));
		Comment c = video("山顶").getComments().get(0);
		assertEquals("好看", c.getContent());
		assertNotNull(device.find("好看"));

		device.click("好看");
		device.click("确定");
		assertTrue(device.until(() -> video("山顶").getComments().isEmpty()));
		assertFalse(device.shows("好看"));
	}

	/** A comment that can't be sent for want of a network stays in the input. */
	@Test
	public void aCommentSentWithoutANetworkIsKept() throws Exception {
		openDetail("山顶");
		device.loseNetwork();
		device.type("user_input", "好看");
		device.click("btn_comment_send");
		assertEquals("好看", shownText("user_input"));
	}

	/** The detail screen plays the video the server serves, reports it, and ends on its button. */
	@Test
	public void theDetailScreenPlaysTheVideoToItsEnd() throws Exception {
		device.useWifi();
		openDetail("山顶");
		device.click("player_btn");
		assertFalse(device.shows("player_btn"));
		String tvId = video("山顶").getTvId();
		assertTrue(device.until(() -> server.store().statistics().stream()
				.anyMatch(f -> "play".equals(f.getKind()) && tvId.equals(f.get("tv_id")))));
		device.settle(3500); // the served video is 3 s long
		assertTrue(device.shows("player_btn"));
	}

	/** The count is the video's, not the first page's (the screen loads 20 at a time). */
	@Test
	public void theDetailScreenCountsAllTheVideosComments() throws Exception {
		openDetail("山顶");
		OtherClient me = new OtherClient(server).login(PHONE, PASSWORD);
		for (int i = 0; i < 25; i++) {
			me.comment(video("山顶").getOpid(), "第" + i + "条");
		}
		device.back();
		device.click("tv_video_comment");
		assertTrue(device.until(() -> device.top() instanceof TextureVideoDetailActivity));
		assertTrue(shows("tv_video_comment", "25"));
	}

	/** The detail screen's menu deletes my video, and only this app's lists are told of it. */
	@Test
	public void theDetailScreenDeletesMyVideo() throws Exception {
		openDetail("山顶");
		device.click("ib_titlebar_rightbutton");
		device.click("delete_item");
		device.click("确定");
		assertTrue(device.until(() -> video("山顶").isDeleted()));
		String deleted = "com.iqiyi.share.ui.TextureVideoDetail.delete_cloud_video";
		assertTrue(device.until(() -> broadcast(deleted) != null));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), broadcast(deleted).getPackage());
	}

	private static Intent broadcast(String action) {
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	/** The screen shows the change at once; when the server refuses it, the screen undoes it. */
	@Test
	public void aPrivacyChangeThatTheServerRefusesIsUndone() throws Exception {
		openDetail("山顶");
		new OtherClient(server).login(PHONE, PASSWORD).deleteVideo(video("山顶").getFileId());
		device.click("ib_titlebar_rightbutton");
		device.click("设为私密");
		assertTrue(device.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("改变视频权限失败")));
		assertFalse(device.shows("iv_video_private"));
		device.click("ib_titlebar_rightbutton");
		assertTrue(device.shows("设为私密"));
	}

	@Test
	public void theDetailScreenLikesTheVideo() throws Exception {
		openDetail("山顶");
		device.click("ib_video_like");
		String myUid = server.store().userByPhone(PHONE).getUid();
		assertTrue(device.until(() -> video("山顶").getLikeUids().contains(myUid)));
		assertEquals("1", shownText("tv_video_like_num"));
	}

	@Test
	public void theVideoImageOpensTheFullScreenPlayer() throws Exception {
		openMyCloudVideos("山顶");
		device.click("v_video_click");
		assertTrue(device.until(() -> device.top() instanceof MovieActivity));
		assertEquals("山顶", shownText("full_player_tv_titlebar_title"));
		device.back();
		assertTrue(device.until(() -> device.top() instanceof MainActivity));
	}

	@Test
	public void aLongPressMakesMyVideoPrivateThenDeletesIt() throws Exception {
		openMyCloudVideos("山顶");

		device.longClick("v_video_click");
		device.click("设为私密");
		assertTrue(device.until(() -> "3".equals(video("山顶").getOpenStatus())));

		device.longClick("v_video_click");
		device.click("删除视频");
		assertTrue(device.until(() -> video("山顶").isDeleted()));
		assertFalse(device.shows("山顶"));
	}

	@Test
	public void aVideoIsReSharedToWeiboAfterBindingIt() throws Exception {
		openDetail("山顶");
		device.click("iv_video_share");
		device.click("tv_share_weibo");
		assertTrue(device.until(() -> device.top() instanceof ThirdPartyShareActivity));
		assertTrue(device.toastShown("绑定成功"));
		String fileId = video("山顶").getFileId();
		device.type("write_edit_text", "分享给大家");
		device.click("tv_titlebar_righttextbutton");
		assertTrue(device.toastShown("分享成功"));
		assertEquals(1, server.store().video(fileId).getShareCount());
	}
}
