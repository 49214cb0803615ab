/*
 * Checks the first-run guide on a simulated device, with a local backend started and stopped
 * around each test. Both swiping through the guide's pages and pressing the last page's button,
 * and a single back, reach the capture screen. Once the app is closed, a second launch skips the
 * guide.
 */
package com.iqiyi.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.start.Backend;
import com.iqiyi.share.start.Device;
import com.iqiyi.share.system.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	private BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = Backend.start();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	@Test
	public void firstStartShowsTheGuideUntilClosedAndTheNextStartSkipsIt() {
		Device device = new Device();
		device.launch();
		// Right after launch the application already has its service.
		assertNotNull(((Application) Device.app()).getService());
		assertTrue(device.top() instanceof SplashActivity);

		device.swipe(true);
		device.swipe(true);
		device.swipe(true);
		device.click("guide_4_button");
		assertTrue(device.top() instanceof CaptureActivity);

		device.back();
		device.back();
		// With no activity left on top the app is closed, so the next launch is a fresh start that
		// must skip the guide.
		assertNull(device.top());
		device.launch();
		assertEquals(CaptureActivity.class, device.top().getClass());
	}

	@Test
	public void backClosesTheGuide() {
		Device device = new Device();
		device.launch();
		device.back();
		assertTrue(device.top() instanceof CaptureActivity);
	}
}
