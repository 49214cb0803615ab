/*
 * Stores the list of added TV devices as one Java-serialized ArrayList in the app's files
 * directory, through a single shared instance. readAll and save each open, use and close the file
 * within one synchronized call, so no stream stays open between calls.
 */
package com.iqiyi.share.controller.tv;

import android.content.Context;

import com.iqiyi.share.model.TvDevice;
import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 保存加过的电视（TvDevice 列表，最近加的在前），存在应用目录的 tv_devices 文件中。
 */
public class TvDeviceStore {

	private static final String TAG = "TvDeviceStore";
	private static final String FILE_NAME = "tv_devices";

	private static TvDeviceStore instance;

	/**
	 * Derived from the application context; the context itself is not kept.
	 */
	private final File file;

	private TvDeviceStore(Context context) {
		file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
	}

	public static synchronized TvDeviceStore getInstance(Context context) {
		if (instance == null) {
			instance = new TvDeviceStore(context);
		}
		return instance;
	}

	/**
	 * 保存的列表；没有保存过或读不出来时为空列表
	 */
	@SuppressWarnings("unchecked")
	public synchronized ArrayList readAll() {
		// A missing file is the normal first-run case and returns an empty list without logging.
		if (!file.exists()) {
			return new ArrayList();
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			Object list = in.readObject();
			// Only TvDevice entries are copied into a fresh list. Other entries are dropped, and a
			// top-level object that is not an ArrayList gives an empty list.
			if (list instanceof ArrayList) {
				ArrayList devices = new ArrayList();
				for (Object item : (ArrayList) list) {
					if (item instanceof TvDevice) {
						devices.add(item);
					}
				}
				return devices;
			}
		} catch (IOException e) {
			QLog.e(TAG, "read failed", e);
		} catch (ClassNotFoundException e) {
			QLog.e(TAG, "read failed", e);
		} finally {
			// Both are closed because the ObjectInputStream constructor can fail after the file
			// stream is open, which leaves in null.
			close(in);
			close(fileIn);
		}
		return new ArrayList();
	}

	/**
	 * 换成 devices（null 为清空）
	 */
	public synchronized void save(ArrayList devices) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			// A copy is written. Null writes an empty list rather than deleting the file, and a
			// write failure is only logged.
			out.writeObject(devices == null ? new ArrayList() : new ArrayList(devices));
		} catch (IOException e) {
			QLog.e(TAG, "save failed", e);
		} finally {
			close(out);
		}
	}

	/**
	 * 不再使用：下次 getInstance 重新建立
	 */
	public void close() {
		synchronized (TvDeviceStore.class) {
			// Only the current instance clears the singleton; the stored file is left as it is.
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				QLog.e(TAG, "close failed", e);
			}
		}
	}
}
