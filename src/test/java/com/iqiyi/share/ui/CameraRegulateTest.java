/*
 * Each test starts the backend, launches the app and opens the camera calibration screen from the
 * capture screen's settings. The calibration flow is: start, turn the preview right, next twice,
 * wait out a three-second clip, turn the output left, finish. The tests check the angles saved
 * through SPGlobalSettingUtil and that the calibration clip leaves no file. They also check that
 * later recordings carry the saved output angle and that undo clears a stored angle.
 */
package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.shadows.PlainMedia;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.system.Tools;
import com.iqiyi.share.utils.sharedpref.SPGlobalSettingUtil;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Calibrating the camera's orientation, from the capture screen's settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraRegulateTest {

	private BackendServer server;
	private Device device;

	@Before
	public void openTheCalibration() throws Exception {
		// The app's server (its requests, as the one at launch, are answered at once)
		server = Backend.start();
		device = new Device();
		device.launch();
		// the first-run guide
		device.back();
		device.click("iv_toolbar_setting");
		device.click("layout_setting_camera");
		assertTrue(device.top() instanceof CameraRegulateActivity);
	}

	@After
	public void stopTheServer() {
		server.stop();
	}

	@Test
	public void calibratingSavesThePreviewAndVideoAnglesOfTheCamera() {
		// The file count is taken before calibrating; the clip recorded during calibration must be
		// gone afterwards, so the count must come out equal.
		int files = videoFiles();
		device.click("tv_regulate_start");
		device.click("iv_regulate_right");
		device.click("下一步");
		// the explanation, then a three-second clip
		device.click("下一步");
		// Five seconds covers the three-second clip with margin before its picture is checked.
		device.settle(5000);

		ImageView cover = (ImageView) device.find("iv_regulate_output");
		assertNotNull("the clip's picture is shown", cover.getDrawable());
		device.click("iv_regulate_left");
		device.click("完成");

		assertEquals("校正成功", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof GlobalSettingActivity);
		// One right turn saves 90 for the back preview, and one left turn saves 270 for the back
		// output; the front preview is untouched and stays 0.
		assertEquals(90, SPGlobalSettingUtil.getBackPreviewRegulateDegree());
		assertEquals(270, SPGlobalSettingUtil.getBackOutputRegulateDegree());
		assertEquals(0, SPGlobalSettingUtil.getFrontPreviewRegulateDegree());
		assertEquals("the clip is thrown away", files, videoFiles());
	}

	@Test
	public void theCaptureScreenRecordsByTheSavedAngle() {
		// The first back leaves calibration for settings, and the second leaves settings for the
		// capture screen.
		device.back();
		device.back();
		assertTrue(device.top() instanceof CaptureActivity);
		// Baseline rotation before calibrating; afterwards a recording must be turned 270 further,
		// modulo 360, e.g. 90 becomes (90 + 270) % 360 = 0.
		int before = PlainMedia.probe(recordAClip()).rotation;

		device.click("iv_toolbar_setting");
		device.click("layout_setting_camera");
		device.click("tv_regulate_start");
		device.click("iv_regulate_right");
		device.click("下一步");
		device.click("下一步");
		device.settle(5000);
		device.click("iv_regulate_left");
		device.click("完成");
		device.back();
		assertTrue(device.top() instanceof CaptureActivity);

		// the video angle saved (270) turns what the capture screen records
		assertEquals((before + 270) % 360, PlainMedia.probe(recordAClip()).rotation);
	}

	/** A standard recording from the capture screen, then back to it; the recording's path. */
	private String recordAClip() {
		device.click("iv_toolbar_record");
		device.settle(4000);
		device.click("iv_toolbar_record");
		assertTrue(device.until(() -> device.top() instanceof EffectActivity));
		// Resolves the recording's path from the edit screen's intent data before leaving it,
		// since the cancel click replaces the top activity.
		String path = com.iqiyi.share.utils.VideoUtil.getDataPath(device.top().getContentResolver(),
				device.top().getIntent().getData());
		device.click("effect_cancel_btn");
		return path;
	}

	@Test
	public void aSavedCalibrationCanBeUndone() {
		// A stored angle is set directly, then the screen is closed and reopened so it reads the
		// new value; 还原 must reset both back angles to 0.
		SPGlobalSettingUtil.setBackPreviewRegulateDegree(180);
		device.back();
		device.click("layout_setting_camera");

		device.click("还原");
		assertEquals("还原成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SPGlobalSettingUtil.getBackPreviewRegulateDegree());
		assertEquals(0, SPGlobalSettingUtil.getBackOutputRegulateDegree());
	}

	private static int videoFiles() {
		// listFiles returns null when the directory does not exist, which counts as zero files.
		File[] files = new File(Tools.QIYI_CAMERA_DIRECTORY).listFiles();
		return files == null ? 0 : files.length;
	}
}
