/*
 * Downloads one URL into a file. start runs download on a new thread, which writes the body to
 * savePath plus ".part" and renames that file over the target only after the whole body has
 * arrived, so savePath never holds a half-written file. Progress, success and failure are posted
 * to the main looper. Each posted runnable checks the volatile canceled flag again, so cancel also
 * silences callbacks that were already queued. The listener is read only inside those main-thread
 * runnables.
 */
package com.iqiyi.share.net.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个地址的文件下载到本地路径（先写到 .part 文件，下完再改名），在后台线程上进行；进度（0–100）、
 * 完成和失败在主线程交给 ProgressListener。取消后不再回调，未下完的文件删掉。
 */
public class DownloadTask {

	/**
	 * 下载的进度和结果
	 */
	public interface ProgressListener {
		void onProgress(int percent);

		void onFinished(String savePath);

		void onFailed(String message);
	}

	private static final int TIMEOUT_MS = 15000;

	private final String url;
	private final String savePath;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressListener listener;
	private volatile boolean canceled;

	public DownloadTask(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "download").start();
	}

	public void cancel() {
		canceled = true;
	}

	private void download() {
		File target = new File(savePath);
		File part = new File(savePath + ".part");
		HttpURLConnection connection = null;
		try {
			File dir = target.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Any status outside 200–299 fails the download through the IOException path below;
			// for example, 404 gives 4.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// getContentLength is -1 when the server sends no length, so total is not positive and
			// every progress post reports 0.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Cancel is checked after each read, so the chunk just read is dropped and the
					// part file is deleted below.
					if (canceled) {
						break;
					}
					out.write(buffer, 0, read);
					done += read;
					// A post happens only when the whole percent changes: 5000 of 200000 bytes
					// gives 2, and later reads stay at 2 until 6000 bytes gives 3.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						postProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (canceled) {
				part.delete();
				return;
			}
			// renameTo depends on the platform when the target already exists, so the old file is
			// removed first.
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
			postFinished();
		} catch (IOException e) {
			// Every IOException, the failed rename included, drops the partial file, so a later
			// download starts from zero.
			part.delete();
			postFailed(e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postProgress(final int percent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!canceled && listener != null) {
					listener.onProgress(percent);
				}
			}
		});
	}

	private void postFinished() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!canceled && listener != null) {
					// 100 is sent before onFinished because the percent never reaches 100 when the
					// length was unknown.
					listener.onProgress(100);
					listener.onFinished(savePath);
				}
			}
		});
	}

	private void postFailed(final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!canceled && listener != null) {
					listener.onFailed(message);
				}
			}
		});
	}
}
