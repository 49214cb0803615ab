/*
 * Drives the capture screen on a simulated device, against a local backend that is started before
 * each test and stopped after it. Each test begins on the capture screen, which the setup reaches
 * by dismissing the first-run guide. Each test then checks what a user flow leaves behind: the top
 * screen, toasts, the views shown, the camera's parameters, and the media store rows and files.
 * assertRecorded cross-checks a recording's media store row against its file and a probe of that
 * file. The two counting helpers show that a cancelled, too-short or unwritable recording leaves
 * nothing behind.
 */
package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.camera.MediaAdapter;
import com.iqiyi.share.shadows.PlainMedia;
import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.start.OtherApp;
import com.iqiyi.share.start.ShadowPhoneCamera;
import com.iqiyi.share.system.Tools;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Recording with the capture screen, driven from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	/**
	 * Created fresh in each test's setup and stopped after the test, so no test sees another's
	 * store.
	 */
	private BackendServer server;
	private Device device;

	/**
	 * The backend is started before launch, so the app's launch-time request already has a server
	 * to answer it.
	 */
	@Before
	public void openTheCaptureScreen() throws Exception {
		// The app's server (its requests, as the one at launch, are answered at once)
		server = Backend.start();
		device = new Device();
		device.launch();
		// the first-run guide
		device.back();
		// A single back leaves the capture screen on top, so that back closed the guide and not
		// the app.
		assertTrue(device.top() instanceof CaptureActivity);
		// The phone (a multi-core arm64 one, Device) records both modes through the realtime
		// encoder (the GL mode), on every host.
		assertEquals(MediaAdapter.SupportType.LANDSCAPE_SOFTWARE_PORTRAIT_SOFTWARE,
				MediaAdapter.getInstance().getSupportType());
	}

	// ---- the jobs ----------------------------------------------------------------------------

	@After
	public void stopTheServer() {
		// Runs even when a test fails, so each test's server is always stopped.
		server.stop();
	}

	@Test
	public void recordingInStandardModeWithAPauseSavesBothSegmentsAndOpensTheEditScreen() {
		device.click("iv_toolbar_record");
		device.settle(2000);
		assertTrue("the timer runs", shown("it_capture_time"));
		// Recorded time is 2 s before the pause plus 2.5 s after it, 4.5 s in all; the 4 s pause
		// would push the file to 8.5 s, which the upper bound of 6000 ms rejects.
		device.click("iv_toolbar_pause");
		device.settle(4000);
		device.click("iv_toolbar_pause");
		device.settle(2500);
		// This second press of the record button stops recording; it is honoured because 4.5 s is
		// past the 3 s minimum that the stop-press rule test relies on.
		device.click("iv_toolbar_record");

		// The edit screen opens only after the file is saved, so the test waits for it instead of
		// checking at once.
		assertTrue(device.until(() -> device.top() instanceof EffectActivity));
		assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
		// The edit screen receives the saved recording as its intent's data URI.
		Uri video = device.top().getIntent().getData();
		String path = assertRecorded(video);
		PlainMedia.Info info = PlainMedia.probe(path);
		assertTrue(info.videoFrames > 0);
		assertTrue(info.audioSamples > 0);
		// both segments are in the file, the pause is not
		assertTrue(String.valueOf(info.durationMs), info.durationMs >= 3000 && info.durationMs < 6000);
	}

	@Test
	public void recordingInVerticalModeWhileHoldingOpensTheQuickShareScreen() {
		switchToVerticalMode();
		device.hold("lay_toolbar_touch", 2500);
		// Two holds of 2.5 s give 5 s of finger-down time, which is past the 3 s at which OK
		// appears.
		device.hold("lay_toolbar_touch", 2500);
		assertTrue("OK is offered from 3 s on", shown("iv_toolbar_vok"));
		device.click("iv_toolbar_vok");
		device.settle(500);

		// The quick share screen, like the edit screen, receives the recording as its intent data.
		assertTrue(device.top() instanceof CaptureShareActivity);
		String path = assertRecorded(device.top().getIntent().getData());
		PlainMedia.Info info = PlainMedia.probe(path);
		assertTrue(info.videoFrames > 0);
		// only the time the finger was down is in the file
		assertTrue(String.valueOf(info.durationMs), info.durationMs >= 3000 && info.durationMs < 7000);
	}

	@Test
	public void deletingTheRecordingInVerticalModeThrowsItAway() {
		switchToVerticalMode();
		// Counted before recording, so the later equality shows that the segment's file was
		// removed and not merely left out of the media store.
		int files = videoFiles();
		device.hold("lay_toolbar_touch", 1500);
		device.click("iv_toolbar_vcancel");
		// Confirms the delete dialog that the cancel button opens.
		device.click("确定");
		device.settle(500);

		assertTrue(device.top() instanceof CaptureActivity);
		assertEquals(0, mediaStoreVideos());
		assertEquals(files, videoFiles());
		// After deletion the toolbar is back in its idle state: no cancel button, no timer, and
		// the video entry shown again.
		assertFalse(shown("iv_toolbar_vcancel"));
		assertFalse(shown("tv_toolbar_vtimer"));
		assertTrue(shown("rvl_toolbar_vvideo"));
	}

	@Test
	public void anotherAppAskingForAVideoGetsTheRecordedOne() {
		// Starts the capture screen the way another app's ACTION_VIDEO_CAPTURE request would, so
		// the result goes back to that caller.
		OtherApp other = device.requestFromOtherApp(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
		assertTrue(device.top() instanceof CaptureActivity);
		// no way into the rest of the app from here
		assertFalse(shown("iv_toolbar_setting"));
		assertFalse(shown("rvl_toolbar_video"));

		recordInStandardMode();
		// On the edit screen this button ends the flow and returns the recording to the caller
		// instead of opening the share screen.
		device.click("完成");
		device.settle(500);

		assertTrue(device.top() instanceof OtherApp);
		assertTrue(other.answered());
		assertEquals(Activity.RESULT_OK, other.resultCode());
		assertRecorded(other.result().getData());
	}

	@Test
	public void aTooShortVerticalRecordingShowsItsTipAndNoOk() {
		switchToVerticalMode();
		// A 1 s hold is under the 3 s minimum, so the short-recording tip shows, there is no OK
		// button and nothing is saved.
		device.hold("lay_toolbar_touch", 1000);

		assertTrue(device.top() instanceof CaptureActivity);
		assertEquals(R.drawable.capture_tips_3, tip());
		assertFalse(shown("iv_toolbar_vok"));
		assertEquals(0, mediaStoreVideos());

		// holding on makes it long enough
		device.hold("lay_toolbar_touch", 3500);
		// 1 s plus 3.5 s makes 4.5 s, past 3 s, so the tip changes and OK appears.
		assertEquals(R.drawable.capture_tips_4, tip());
		assertTrue(shown("iv_toolbar_vok"));
	}

	// ---- the rules the jobs rest on ----------------------------------------------------------

	@Test
	public void aStopPressBeforeThreeSecondsIsIgnoredInStandardMode() {
		device.click("iv_toolbar_record");
		device.settle(1000);
		// Pressed after only 1 s, so the press is ignored; the timer still shows and nothing is
		// saved.
		device.click("iv_toolbar_record");
		device.settle(300);
		assertTrue(device.top() instanceof CaptureActivity);
		assertTrue("still recording", shown("it_capture_time"));
		assertEquals(0, mediaStoreVideos());
	}

	@Test
	public void flashFilterAndCameraSwitchChangeTheCameraAndTheScreen() {
		// Reads the camera that the shadow reports as in use; the back camera opens with its flash
		// off.
		Camera.Parameters back = openCamera().getParameters();
		assertEquals("off", back.getFlashMode());

		device.click("iv_toolbar_flash");
		// Each read goes through openCamera again, so the check sees the camera that is in use
		// after the click.
		assertEquals("torch", openCamera().getParameters().getFlashMode());
		// The flash icon switches to the drawable that offers to turn the torch off again.
		assertEquals(R.drawable.capture_toolbar_ban_flash, image("iv_toolbar_flash"));

		device.click("iv_toolbar_filter");
		assertTrue(shown("sv_filter_list"));
		// the GL view draws the filter (the camera's own effects stay off)
		device.click("黑白");
		assertTrue(device.find("黑白").isSelected());

		device.back();
		assertFalse(shown("sv_filter_list"));
		device.click("iv_toolbar_ba");
		device.settle(100);
		// Switching cameras reopens the camera by its id, so the id opened last shows which camera
		// is now active.
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		assertFalse("the front camera has no torch", shown("iv_toolbar_flash"));
	}

	@Test
	public void aTapShowsTheZoomBarAndDraggingItZoomsTheCamera() {
		assertFalse(shown("fsv_toolbar_zoom"));
		// A 50 ms hold on the preview acts as a tap and brings up the zoom bar.
		device.hold("rl_toolbar_actual_parent", 50);
		assertTrue(shown("fsv_toolbar_zoom"));

		// the knob starts at the bottom (no zoom); drag it to the top
		View bar = device.find("fsv_toolbar_zoom");
		// The touch stays at the horizontal centre. It starts 10 px above the bottom edge and
		// moves up in ten steps of bottom/10, 20 ms apart. For example, a 210 px bar gives moves
		// to 180, 160 and so on down to 0.
		float x = bar.getWidth() / 2f;
		float bottom = bar.getHeight() - 10;
		long t0 = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int i = 1; i <= 10; i++) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 20, MotionEvent.ACTION_MOVE, x,
					bottom - bottom * i / 10, 0));
		}
		// The finger lifts at the top edge at 240 ms, after the last move at 200 ms.
		bar.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 240, MotionEvent.ACTION_UP, x, 0, 0));
		// Lets queued main-thread work run, so the zoom has reached the camera before its
		// parameters are read.
		device.settle(0);
		Camera.Parameters p = openCamera().getParameters();
		// Dragging the knob all the way to the top means the maximum zoom.
		assertEquals(p.getMaxZoom(), p.getZoom());

		// and it goes away again
		device.settle(4500);
		assertFalse(shown("fsv_toolbar_zoom"));
	}

	@Test
	public void aRecordingThatCannotBeWrittenRecordsNothingAndTheScreenStaysReady() {
		// the caller's file name is a folder, which no recorder can write
		File folder = new File(storage(), "Movies/taken");
		// mkdirs returns true only if it creates the folder, so the folder did not exist before
		// this test.
		assertTrue(folder.mkdirs());
		Intent ask = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		ask.putExtra(MediaStore.EXTRA_OUTPUT, folder.getPath());
		OtherApp other = device.requestFromOtherApp(ask);

		device.click("iv_toolbar_record");
		device.settle(1000);
		assertTrue(device.top() instanceof CaptureActivity);
		// The recorder could not start: no timer, the record button still offered, no media store
		// row, the folder untouched and no answer sent to the caller.
		assertFalse(shown("it_capture_time"));
		assertTrue(shown("iv_toolbar_record"));
		assertEquals(0, mediaStoreVideos());
		assertTrue(folder.isDirectory());
		assertFalse(other.answered());
	}

	@Test
	public void aCallersFileNameIsUsedOnlyInsideTheStorage() {
		// a name without an extension, as callers may give
		File wanted = new File(storage(), "Movies/mine");
		Intent ask = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		ask.putExtra(MediaStore.EXTRA_OUTPUT, wanted.getPath());
		OtherApp other = device.requestFromOtherApp(ask);
		recordInStandardMode();
		device.click("完成");
		device.settle(500);
		// The saved path equals the requested one exactly, so no extension is added to a name that
		// lacks one.
		assertEquals(wanted.getPath(), assertRecorded(other.result().getData()));

		// This path lies in the storage's parent folder, outside the storage itself, so the
		// recording falls back to the camera folder and nothing is written at the requested path.
		File outside = new File(storage().getParentFile(), "outside.mp4");
		ask.putExtra(MediaStore.EXTRA_OUTPUT, outside.getPath());
		// The same request intent is reused with its output path replaced, so this second
		// recording's result is checked on its own.
		other = device.requestFromOtherApp(ask);
		recordInStandardMode();
		device.click("完成");
		device.settle(500);
		String path = assertRecorded(other.result().getData());
		assertTrue(path, path.contains("/DCIM/Camera/"));
		assertFalse(outside.exists());
	}

	@Test
	public void backTwiceHandsNothingToTheCaller() {
		OtherApp other = device.requestFromOtherApp(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
		// The first back only shows the press-again-to-exit toast and keeps the capture screen;
		// the second one returns RESULT_CANCELED to the caller.
		device.back();
		assertEquals("再按一次退出拍摄", ShadowToast.getTextOfLatestToast());
		assertTrue(device.top() instanceof CaptureActivity);
		device.back();
		assertTrue(device.top() instanceof OtherApp);
		assertEquals(Activity.RESULT_CANCELED, other.resultCode());
	}

	// ---- helpers -----------------------------------------------------------------------------

	private void switchToVerticalMode() {
		// The vertical mode is switched on from the settings screen, which returns to the capture
		// screen with the touch area shown.
		device.click("iv_toolbar_setting");
		device.click("short_record_mode");
		assertTrue(device.top() instanceof CaptureActivity);
		assertTrue(shown("lay_toolbar_touch"));
	}

	private void recordInStandardMode() {
		device.click("iv_toolbar_record");
		// 5 s is past the 3 s minimum, so the following stop press is honoured.
		device.settle(5000);
		device.click("iv_toolbar_record");
		assertTrue(device.until(() -> device.top() instanceof EffectActivity));
	}

	/** The video is in the media store with its file, which is a non-empty recording; its path. */
	private static String assertRecorded(Uri video) {
		assertNotNull(video);
		// The projection's order fixes the column indices used below: 0 is the file path, 1 the
		// size and 2 the duration.
		Cursor c = Device.app().getContentResolver().query(video,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
						MediaStore.Video.Media.DURATION }, null, null, null);
		try {
			// moveToFirst is false when the URI has no row, which would mean the video never
			// reached the media store.
			assertTrue(c.moveToFirst());
			File file = new File(c.getString(0));
			assertTrue(file.length() > 0);
			// The stored size must equal the file's length, and the stored duration must equal the
			// probed one exactly.
			assertEquals(file.length(), c.getLong(1));
			assertTrue(c.getLong(2) > 0);
			assertEquals(c.getLong(2), PlainMedia.probe(file.getPath()).durationMs);
			return file.getPath();
		} finally {
			// Closing in finally frees the cursor even when an assertion above throws.
			c.close();
		}
	}

	private static int mediaStoreVideos() {
		// Counts every row in the external video table; a null projection asks for all columns.
		Cursor c = Device.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The files in the app's camera folder. */
	private static int videoFiles() {
		File[] files = new File(Tools.QIYI_CAMERA_DIRECTORY).listFiles();
		// listFiles gives null when the folder is missing or is not a directory, which counts as
		// zero files.
		return files == null ? 0 : files.length;
	}

	/** The storage as the app sees it. */
	private static File storage() {
		return new File(Tools.SDCARD_DIR);
	}

	/** Whether the view is on the screen now. */
	private boolean shown(String id) {
		return device.shows(id);
	}

	private int image(String id) {
		ImageView v = (ImageView) device.find(id);
		// The Robolectric shadow reports the resource id the drawable was created from, so tests
		// can compare it with R.drawable values.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private int tip() {
		return image("iv_tips_press");
	}

	private static Camera openCamera() {
		// The shadow's camera in use is read again on each call, because switching cameras opens a
		// different one.
		return ShadowPhoneCamera.inUse();
	}
}
