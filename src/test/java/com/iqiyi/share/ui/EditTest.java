package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.server.Video;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edit screen after recording: trim, a song from the phone, volume, then publishing. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

	private BackendServer server;
	private Device device;

	@Before
	public void recordAVideo() throws Exception {
		server = Backend.start();
		device = new Device();
		device.useWifi();
		device.launch();
		device.back(); // the first-run guide
		device.click("iv_toolbar_record");
		device.settle(4000);
		device.click("iv_toolbar_record");
		assertTrue(device.top() instanceof EffectActivity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String shownText(String id) {
		return String.valueOf(((TextView) device.find(id)).getText());
	}

	@Test
	public void aTrimmedVideoWithASongAndLessOwnSoundIsPublished() throws Exception {
		File recording = new File(com.iqiyi.share.utils.VideoUtil.getDataPath(device.top().getContentResolver(),
				device.top().getIntent().getData()));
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
		try {
			device.click("tv_titlebar_righttextbutton");
		} catch (NullPointerException e) {
			// MainActivity's go-top, see UploadTest.pressOk
		}
		assertTrue(device.until(() -> server.store().videos().size() == 1
				&& server.store().videos().get(0).getFileStatus() == Video.STATUS_PUBLISHED));
		Video v = server.store().videos().get(0);
		assertEquals("剪过的", v.getTitle());
		assertTrue(v.getFileSize() < recording.length() * 3 / 4);
	}
}
