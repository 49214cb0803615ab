package com.iqiyi.share.start;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * One run of the app for the start command: launches it from its icon, then reads actions from
 * standard input, one a line, and prints the screen after each. Not a test: Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {

	@Test
	public void run() throws Exception {
		Device device = new Device();
		com.iqiyi.share.server.BackendServer server = Backend.start();
		System.out.println("backend: " + server.baseUrl() + " (PINs sent by SMS are printed here)");
		device.playVideosFrom(server.baseUrl());
		device.launch();
		System.out.print(device.screen());
		System.out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] w = line.split("\\s+", 3);
			try {
				switch (w[0]) {
				case "quit":
					server.stop();
					return;
				case "click":
					device.click(line.substring(6).trim());
					break;
				case "longclick":
					device.longClick(line.substring(10).trim());
					break;
				case "type":
					device.type(w[1], w.length > 2 ? w[2] : "");
					break;
				case "swipe":
					if ("down".equals(w.length > 1 ? w[1] : "left")) {
						device.swipeDown();
					} else {
						device.swipe(!"right".equals(w.length > 1 ? w[1] : "left"));
					}
					break;
				case "hold":
					device.hold(w[1], Long.parseLong(w[2]));
					break;
				case "drag":
					String[] range = w[2].split("\\s+");
					device.drag(w[1], Float.parseFloat(range[0]), Float.parseFloat(range[1]));
					break;
				case "place":
					String[] at = line.split("\\s+");
					device.locate(Double.parseDouble(at[1]), Double.parseDouble(at[2]));
					break;
				case "contact":
					device.addContact(w[1], w[2]);
					break;
				case "offer":
					server.store().setUpgrade(w[1], server.baseUrl() + "/files/app.apk", "新版本 " + w[1], false);
					break;
				case "notification":
					if (!device.openNotification()) {
						System.out.println("no notification");
					}
					break;
				case "request":
					device.requestFromOtherApp(new android.content.Intent(w[1]));
					break;
				case "back":
					device.back();
					break;
				case "wait":
					device.settle(Long.parseLong(w[1]));
					break;
				case "network":
					if ("wifi".equals(w[1])) {
						device.useWifi();
					} else if ("mobile".equals(w[1])) {
						device.useMobileData();
					} else {
						device.loseNetwork();
					}
					break;
				case "launch":
					device.launch();
					break;
				case "file":
					System.out.println("put " + device.putMedia(new File(w[1]), w[2]));
					device.settle(0);
					break;
				case "shot":
					device.shot(new File(w[1]));
					System.out.println("picture in " + w[1]);
					break;
				default:
					System.out.println("unknown action; actions: click ID|TEXT, longclick ID|TEXT, "
							+ "type ID TEXT, hold ID MS, drag ID FROM% TO%, swipe left|right|down, notification, back, wait MS, launch, request ACTION, file SRC DEST, "
							+ "network wifi|mobile|none, place LAT LON, contact NAME NUMBER, offer VERSION, "
							+ "shot FILE.png, quit");
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
			System.out.print(device.screen());
			System.out.flush();
		}
	}
}
