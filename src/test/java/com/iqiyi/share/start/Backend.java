package com.iqiyi.share.start;

import com.iqiyi.share.server.BackendServer;
import com.iqiyi.share.system.DataRequest;
import com.iqiyi.share.system.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the backend replacement on this machine and points the app at it the way the app's own
 * test-host switch reads it: the host file in the app's directory.
 */
public final class Backend {

	private Backend() {
	}

	/** Starts a new, empty backend on a free port of 127.0.0.1 and points the app at it. */
	public static BackendServer start() throws IOException {
		BackendServer server = new BackendServer();
		server.start(0);
		File dir = new File(Tools.APP_DIRECTORY);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, DataRequest.HOST_FILE_NAME));
		try {
			out.write(server.baseUrl().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return server;
	}
}
