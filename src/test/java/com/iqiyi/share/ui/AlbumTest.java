/*
 * Each test first records a clip from the capture screen, leaves the edit screen and opens the
 * album tab, so the list holds that recording at position 0. The recording's file is kept in a
 * field for the checks. Tests then open, play or delete it, or add an outside MP4 and check its
 * listed length.
 */
package com.iqiyi.share.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album tab: the phone's videos, opened in the edit screen or deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	private BackendServer server;
	private Device device;
	private File recording;

	@Before
	public void recordAndOpenTheAlbum() throws Exception {
		server = Backend.start();
		device = new Device();
		device.launch();
		device.back(); // the first-run guide
		device.click("iv_toolbar_record");
		// Lets the recording run for four seconds between the start and stop clicks.
		device.settle(4000);
		device.click("iv_toolbar_record");
		assertTrue(device.until(() -> device.top() instanceof EffectActivity));
		// The file path comes from the edit screen's intent data through VideoUtil, the same way
		// the first test compares it.
		recording = new File(com.iqiyi.share.utils.VideoUtil.getDataPath(device.top().getContentResolver(),
				device.top().getIntent().getData()));
		device.click("effect_cancel_btn");
		device.click("rvl_toolbar_video");
		device.click("btn_local_video");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aRecordingIsListedAndOpensInTheEditScreen() {
		assertTrue(device.until(() -> device.shows("album_layout_0_duration")));
		device.click("album_layout_0_click_image");
		assertTrue(device.top() instanceof EffectActivity);
		assertTrue(recording.getPath().equals(com.iqiyi.share.utils.VideoUtil.getDataPath(
				device.top().getContentResolver(), device.top().getIntent().getData())));
	}

	@Test
	public void aLongPressPlaysTheRecordingInThePlayer() {
		assertTrue(device.until(() -> device.shows("album_layout_0_duration")));
		device.longClick("album_layout_0_click_image");
		device.click("播放");
		assertTrue(device.until(() -> device.top() instanceof MovieActivity));
		String name = recording.getName();
		// The player shows the file name without its extension, e.g. "clip.mp4" gives "clip".
		assertTrue(device.shows(name.substring(0, name.lastIndexOf('.'))));
		// played to its end: the time shown is the recording's length
		String end = String.format("00:%02d", com.iqiyi.share.shadows.PlainMedia.probe(recording.getPath()).durationMs / 1000);
		// The end label has minutes fixed at 00 and whole seconds from the probed duration, e.g.
		// 4200 ms gives 4 and "00:04". The format only fits clips under a minute.
		device.settle(6000);
		assertTrue(device.shows(end));
	}

	/** An MP4 from elsewhere (clip.mp4: a 1:05 movie's header) is listed with its length. */
	@Test
	public void anMp4PutOnThePhoneShowsItsLength() throws Exception {
		device.putMedia(new File("src/test/resources/clip.mp4"), "DCIM/clip.mp4");
		// Leaving and reopening the tab makes the list load again and include the new file.
		device.back();
		device.click("rvl_toolbar_video");
		device.click("btn_local_video");
		assertTrue(device.until(() -> device.shows("01:05")));
	}

	@Test
	public void aSelectedVideoIsDeletedFromThePhone() {
		// 删除 is clicked before item 0, so the next click selects it for album_delete_text rather
		// than opening the edit screen.
		device.click("删除");
		device.click("album_layout_0_click_image");
		device.click("album_delete_text");
		device.click("确定");
		// Waits for both the file's removal and the list losing its first entry.
		assertTrue(device.until(() -> !recording.exists() && !device.shows("album_layout_0_duration")));
		assertFalse(recording.exists());
	}
}
