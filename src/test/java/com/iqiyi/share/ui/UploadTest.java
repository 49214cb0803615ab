package com.iqiyi.share.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.server.Video;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.start.Users;
import com.iqiyi.share.ui.view.UploadView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing and publishing a recorded video: the upload to the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private BackendServer server;
	private Device device;

	@Before
	public void startApp() throws Exception {
		server = Backend.start();
		device = new Device();
		device.useWifi();
		device.launch();
		device.back(); // the first-run guide
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Records a few seconds in standard mode; the edit screen opens with the recording. */
	private File record() {
		device.click("iv_toolbar_record");
		device.settle(4000);
		device.click("iv_toolbar_record");
		assertTrue(device.until(() -> device.top() instanceof EffectActivity));
		device.find("effect_duration_tv");
		return new File(((EffectActivity) device.top()).getIntent().getData() == null ? null
				: com.iqiyi.share.utils.VideoUtil.getDataPath(device.top().getContentResolver(),
						device.top().getIntent().getData()));
	}

	private String shownText(String id) {
		return String.valueOf(((TextView) device.find(id)).getText());
	}

	private Video uploaded() {
		assertTrue("the video reaches the backend", device.until(() -> server.store().videos().size() == 1
				&& server.store().videos().get(0).getFileStatus() == Video.STATUS_PUBLISHED));
		return server.store().videos().get(0);
	}

	/** The edit screen's trim, a song from the phone and the volume, then publishing. */
	@Test
	public void aTrimmedVideoWithASongAndLessOwnSoundIsPublished() throws Exception {
		File recording = record();
		assertTrue(shownText("effect_duration_tv").startsWith("00:00-"));
		device.drag("clipView", 1, 30);
		assertFalse(shownText("effect_duration_tv").startsWith("00:00-"));

		device.putMedia(new File("src/test/resources/song.mp3"), "Music/song.mp3");
		device.click("music_item_view_local");
		assertTrue(device.top() instanceof LocalMusicListActivity);
		device.click("song.mp3");
		assertTrue(device.until(() -> device.top() instanceof EffectActivity));
		assertTrue(device.find("volume_acc_percent").isShown());
		assertEquals("(50%)", shownText("volume_source_percent"));
		device.drag("play_volume_seekbar", 50, 20);
		assertEquals("(20%)", shownText("volume_acc_percent"));
		assertEquals("(80%)", shownText("volume_source_percent"));

		device.click("effect_next_btn");
		device.type("share_title_text", "剪过的");
		device.click("tv_titlebar_righttextbutton");

		Video v = uploaded();
		assertEquals("剪过的", v.getTitle());
		assertTrue(v.getFileSize() < recording.length() * 3 / 4);
	}

	@Test
	public void aRecordedVideoSharedWithATitleIsStoredOnTheBackend() throws Exception {
		File recording = record();
		device.click("effect_next_btn");
		assertTrue(device.top() instanceof ShareActivity);
		device.type("share_title_text", "海边的日落");
		device.click("tv_titlebar_righttextbutton");

		Video v = uploaded();
		assertEquals("海边的日落", v.getTitle());
		assertArrayEquals(Files.readAllBytes(recording.toPath()), v.getData());
		assertEquals("the recording's size goes with it", "640x480", v.getWidth() + "x" + v.getHeight());
	}

	/** The edit screen looks the phone's place up; the upload carries it. */
	@Test
	public void thePhonesPlaceGoesWithTheUpload() {
		device.locate(39.9, 116.4);
		record();
		device.settle(1000); // the lookup starts half a second after the screen opens
		device.click("effect_next_btn");
		device.click("tv_titlebar_righttextbutton");

		assertEquals("39.9,116.4", uploaded().getPlace());
	}

	/** A logged-in user locks the video on the share screen: only they may see it. */
	@Test
	public void aLockedVideoIsPrivateOnTheBackend() {
		Users.register(device, server, "13912345678", "小锁", "abc123");
		device.back();
		record();
		device.click("effect_next_btn");
		device.click("share_lock_video");
		assertTrue(device.shows("share_private_layout"));
		assertFalse(device.shows("share_sns_choose_group"));
		device.click("tv_titlebar_righttextbutton");

		assertEquals(Video.OPEN_SELF, uploaded().getOpenStatus());
	}

	@Test
	public void anEmptyTitleIsReplacedByTheDefaultOne() {
		record();
		device.click("effect_next_btn");
		device.click("tv_titlebar_righttextbutton");

		assertTrue(uploaded().getTitle().startsWith("我的视频 "));
	}

	@Test
	public void withoutANetworkSharingSaysSoAndUploadsNothing() {
		record();
		device.click("effect_next_btn");
		device.loseNetwork();
		device.type("share_title_text", "海边的日落");
		device.click("tv_titlebar_righttextbutton");

		assertTrue(device.top() instanceof ShareActivity);
		assertEquals(device.top().getString(com.iqiyi.share.R.string.http_error_nonet),
				String.valueOf(((TextView) device.find("tv_dialog_message")).getText()));
		device.settle(1000);
		assertEquals(0, server.store().videos().size());
	}

	/**
	 * On mobile data with Wi-Fi-only upload on, publishing asks first: no sends nothing, yes turns
	 * the setting off and uploads.
	 */
	@Test
	public void onMobileDataPublishingAsksFirst() {
		com.iqiyi.share.utils.GlobalSettingUtil.updateOnlyWifiUpload(true); // as installed
		device.useMobileData();
		record();
		device.click("effect_next_btn");
		device.type("share_title_text", "流量");
		device.click("tv_titlebar_righttextbutton");
		device.click("否");
		device.settle(1000);
		assertEquals(0, server.store().videos().size());

		device.click("tv_titlebar_righttextbutton");
		device.click("是");
		assertEquals("流量", uploaded().getTitle());
		assertFalse(com.iqiyi.share.controller.observer.observable.GlobalSettingObservable.getInstance().getData().isOnlyWifiUpload());
	}

	/** On Wi-Fi, a mobile connection that stays up beside it doesn't make publishing ask. */
	@Test
	public void onWifiBesideMobileDataPublishingGoesStraightOn() {
		com.iqiyi.share.utils.GlobalSettingUtil.updateOnlyWifiUpload(true); // as installed
		device.useWifiBesideMobileData();
		record();
		device.click("effect_next_btn");
		device.type("share_title_text", "无线");
		device.click("tv_titlebar_righttextbutton");
		assertEquals("无线", uploaded().getTitle());
	}

	/** A file one byte longer than whole pieces: its last byte is sent too, as a piece of its own. */
	@Test
	public void theLastByteAfterWholePiecesIsUploadedToo() throws Exception {
		File recording = record();
		long size = (recording.length() / 100000 + 1) * 100000 + 1;
		RandomAccessFile f = new RandomAccessFile(recording, "rw");
		try {
			f.seek(size - 1);
			f.write(7);
		} finally {
			f.close();
		}
		device.click("effect_next_btn");
		device.type("share_title_text", "一字节");
		device.click("tv_titlebar_righttextbutton");

		Video v = uploaded();
		assertEquals(size, v.getFileSize());
		assertEquals(size, v.getReceivedBytes());
		assertEquals(7, v.getData()[(int) size - 1]);
	}

	/** The upload's notification opens the cloud list, where a failed upload is tried again. */
	@Test
	public void aFailedUploadIsRetriedFromTheCloudList() {
		record();
		device.click("effect_next_btn");
		device.type("share_title_text", "断网时上传");
		int port = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
		server.stop();
		device.click("tv_titlebar_righttextbutton");
		assertTrue(device.until(() -> device.shows("上传失败!")));
		assertTrue(device.openNotification());
		assertTrue(device.top() instanceof MainActivity);
		assertTrue(device.shows("上传失败!"));

		server.start(port);
		device.click("ib_upload_button");
		assertEquals("断网时上传", uploaded().getTitle());
		assertTrue(device.until(() -> !device.shows("上传失败!") && device.shows("断网时上传")));
	}

	/**
	 * While the backend holds the first piece, the row's button pauses the upload; nothing more is
	 * sent until the button is tapped again.
	 */
	@Test
	public void anUploadIsPausedAndGoesOnWhenTappedAgain() {
		record();
		device.click("effect_next_btn");
		device.type("share_title_text", "暂停");
		synchronized (server.store()) {
			device.click("tv_titlebar_righttextbutton");
			assertTrue(device.shows("正在上传..."));
			device.click("ib_upload_button");
			assertTrue(device.shows("已暂停上传"));
		}
		device.settle(2000);
		assertTrue(device.shows("已暂停上传"));
		assertEquals(0, server.store().videos().get(0).getReceivedBytes());

		device.click("ib_upload_button");
		assertEquals("暂停", uploaded().getTitle());
	}

	/** A paused upload deleted from its long-press menu leaves the list and the backend. */
	@Test
	public void aPausedUploadIsDeletedFromItsMenu() {
		record();
		device.click("effect_next_btn");
		device.type("share_title_text", "不要了");
		synchronized (server.store()) {
			device.click("tv_titlebar_righttextbutton");
			device.click("ib_upload_button");
		}
		device.longClick("tv_upload_status");
		device.click("删除");

		assertTrue(device.until(() -> device.toastShown("删除成功")));
		assertFalse(device.shows("已暂停上传"));
		assertTrue(server.store().videos().get(0).isDeleted());
	}

	/** The vertical mode's quick share screen hands its recording to the same publishing. */
	@Test
	public void aVerticalRecordingIsPublishedFromTheQuickShareScreen() {
		device.click("iv_toolbar_setting");
		device.click("short_record_mode");
		device.hold("lay_toolbar_touch", 3500);
		device.click("iv_toolbar_vok");
		assertTrue(device.until(() -> device.top() instanceof CaptureShareActivity));
		device.click("capture_share_image");
		assertTrue(device.top() instanceof ShareActivity);
		device.type("share_title_text", "竖屏");
		device.click("tv_titlebar_righttextbutton");

		assertEquals("竖屏", uploaded().getTitle());
	}

	/** An upload row that showed a failed upload shows the progress again for a running one. */
	@Test
	public void anUploadRowReusedAfterAFailureShowsProgressAgain() {
		UploadView row = new UploadView(device.top());
		UploadItem item = new UploadItem();
		item.setStatusIndex(5);
		row.setUploadItem(item);
		item.setStatusIndex(1);
		row.setUploadItem(item);
		assertEquals(View.VISIBLE, row.findViewById(R.id.upload_progress_layout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.upload_error_text).getVisibility());
	}
}
