/*
 * Shows a running counter while it walks external storage and asks the system to rescan it, then
 * closes after a toast with the number of matching audio rows in the media store. onCreate calls
 * scanSdCard. That starts ScanFileTask, sends a media-mounted broadcast and schedules
 * queryRunnable, which refreshes the counter from the media store every two seconds. The task
 * counts files recursively into totalCount and posts ACTION_FINISHED to ScanHandler. The back key
 * and the left button go through finishScan, which cancels the task and posts the same message.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.QLog;

import java.io.File;

public class LocalMusicScanActivity extends Activity {

	private TextView mTextView;
	private AsyncTask mTask;
	private static final int ACTION_FINISHED = 0x01;
	private Uri mUri;
	private File mDir;
	private android.os.Handler mHandler;
	/**
	 * Incremented on the task's background thread and read on the UI thread for the counter text.
	 */
	private int totalCount = 0;
	private int rightCount = 0;
	private TitleBar mTitleBar;

	/**
	 * Reschedules itself every 2000 ms until onDestroy removes it.
	 */
	private final Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			rightCount = queryMediaCount();
			updateText(rightCount, totalCount);
			mHandler.postDelayed(queryRunnable, 2000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music_scan);
		mTextView = (TextView) findViewById(R.id.tv_music_scanning);
		mTitleBar = (TitleBar) findViewById(R.id.local_music_scan_titlebar);
		mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishScan();
			}
		});
		mTitleBar.setTitleView(getString(R.string.local_music_scan_title),
				R.drawable.actionbar_cancel_bg, 0);

		mHandler = new ScanHandler();

		scanSdCard();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pending callbacks and messages are removed before the handler is nulled. The background
		// task checks for null before posting.
		mHandler.removeCallbacks(queryRunnable);
		mHandler.removeMessages(ACTION_FINISHED);
		mHandler = null;
		super.onDestroy();
	}

	private void scanSdCard() {

		mTask = new ScanFileTask();
		((ScanFileTask) mTask).execute();

		try {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath())));
		} catch (SecurityException e) {
			// Since Android 4.4 only the system may send this; the query below then lists what
			// the media store already holds.
		}
		// The first refresh comes two seconds after the scan starts.
		mHandler.postDelayed(queryRunnable, 2000);
	}

	private void goToLocalMusicListActivity() {
		finishScan();
	}

	private void finishScan() {
		// cancel(true) interrupts the task. The task's onCancelled sets the canceled flag that
		// scanfile checks.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
		}
		// The finish message is posted whether or not a task was running, so leaving always goes
		// through ScanHandler.
		Message msg = new Message();
		msg.what = ACTION_FINISHED;
		mHandler.sendMessage(msg);
	}

	private class ScanFileTask extends AsyncTask<Void, Integer, Void> {

		private boolean canceled = false;

		@Override
		protected Void doInBackground(Void... params) {

			// When storage is not mounted, the task walks nothing and posts no finish message.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File mDir = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath());

				scanfile(mDir);

				Message msg = new Message();
				msg.what = ACTION_FINISHED;
				if (mHandler != null)
					mHandler.sendMessage(msg);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			int index = values[0].intValue();

			// Refreshes from the shared fields rather than from the published value.
			updateText(rightCount, totalCount);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			QLog.d("media scan:  ", "task canceled");
			canceled = true;
		}

		/**
		 * Directories recurse and files add to totalCount. An unreadable directory, where
		 * listFiles returns null, is skipped. For example, a root holding one file plus a folder
		 * with two files ends with totalCount 3.
		 */
		private void scanfile(File f) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();

				if (files == null)
					return;

				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						scanfile(files[i]);
					} else {
						totalCount++;

						// This return leaves only the current directory level. Each enclosing call
						// stops when it next reaches a file.
						if (canceled) {
							return;
						}
						publishProgress(totalCount);

						scanMediaFile(files[i].getAbsolutePath());
					}
				}
			} else {
				if (f.exists()) {
					totalCount++;

					if (!canceled) {
						publishProgress(totalCount);

						scanMediaFile(f.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Counts media-store rows that match WHERE_CLAUSE. Both the periodic refresh and the final
	 * toast use this count.
	 */
	private int queryMediaCount() {
		Cursor musicCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.MIME_TYPE }, WHERE_CLAUSE, null,
				null);

		int count = musicCursor.getCount();
		musicCursor.close();
		return count;
	}

	private static final String WHERE_CLAUSE = MediaStore.Audio.Media.MIME_TYPE
			+ " = 'audio/mpeg' OR " + MediaStore.Audio.Media.MIME_TYPE
			+ " = 'audio/aac' OR " + MediaStore.Audio.Media.MIME_TYPE
			+ " = 'audio/aac-adts'";

	/**
	 * Formats the counter as media-store count over files walked, for example "12/340".
	 */
	private synchronized void updateText(int right, int all) {

		mTextView.setText("已扫描： " + String.valueOf(right) + "/" + String.valueOf(all));
	}

	/**
	 * The handler is created in onCreate on the main thread, so handleMessage and finish() run
	 * there.
	 */
	private class ScanHandler extends android.os.Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == ACTION_FINISHED) {
					int count = queryMediaCount();

					Toast.makeText(getApplicationContext(),
							"共有歌曲：" + count, Toast.LENGTH_SHORT)
							.show();
					
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// finishScan is called, and the key is still passed on to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishScan();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void scanMediaFile(String path) {
		Uri uri = Uri.parse("file://" + path);
	}
}
