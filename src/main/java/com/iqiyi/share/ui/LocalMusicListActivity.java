/*
 * Lets the user pick a local MP3 or AAC track from the media store's external audio table, and
 * returns that track's file URI as the activity result. onCreate wires the title bar and calls
 * bindList. bindList queries through queryMediaStore, installs a new adapter and closes the
 * previous cursor. The right button toggles a rescan: scanSdCard registers ScanSdReceiver and
 * broadcasts a media-mounted intent, and the receiver rebinds the list when the scanner finishes.
 * The click handlers, the receiver and the lifecycle callbacks share the flag mIsScaning, the list
 * cursor and the receiver field.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.view.AbsFrameLayout;
import com.iqiyi.share.ui.view.LocalMusicFrameLayout;
import com.iqiyi.share.ui.view.TitleBar;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.utils.VideoUtil;

import java.io.File;

public class LocalMusicListActivity extends Activity {

	/**
	 * The cursor behind the visible list. bindList replaces it, item clicks and the receiver read
	 * it, and onDestroy closes it.
	 */
	private Cursor cursor;
	private ListView mListView;
	private LocalMusicFrameLayout mFrameLayout;
	/**
	 * True from a rescan request until that scan finishes or is cancelled. Both title-bar buttons
	 * branch on it.
	 */
	private boolean mIsScaning = false;
	private View mLoadingView;
	private TextView mLoadingTextView;
	private TitleBar mTitleBar;
	/**
	 * Non-null only while the receiver is registered, so checking this field prevents registering
	 * or unregistering it twice.
	 */
	private ScanSdReceiver mScanSdReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_local_music_list);

		mFrameLayout = (LocalMusicFrameLayout) findViewById(R.id.local_mucic_frameview);
		mListView = (ListView) mFrameLayout
				.findViewById(R.id.local_music_frame_list);
		mListView.setOnItemClickListener(mListener);
		mLoadingView = findViewById(R.id.local_music_loading);
		mLoadingTextView = (TextView) findViewById(R.id.local_music_scanning);

		mTitleBar = (TitleBar) findViewById(R.id.local_music_list_titlebar);
		mTitleBar.setTitleView(getString(R.string.local_music_scan_title),
				R.drawable.actionbar_cancel_bg,
				getString(R.string.local_music_scan_text));
		// While a scan is running, the left button cancels the scan and stays on the screen.
		// Otherwise it closes the screen without setting a result.
		mTitleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsScaning) {
					mIsScaning = false;
					switchScanning(false);
					cancelScanSdCard();
				} else {
					finish();
				}

			}
		});
		// The right button toggles between starting and cancelling a rescan. The UI is switched
		// before the receiver is registered or removed.
		mTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsScaning) {
					mIsScaning = false;
					switchScanning(false);
					cancelScanSdCard();
				} else {
					mIsScaning = true;
					switchScanning(true);
					scanSdCard();
				}

			}
		});

		// Shows what the media store already holds before any scan runs.
		bindList();
	}


	/**
	 * Only rows with one of these three MIME types are listed, so for example an audio/ogg row is
	 * left out.
	 */
	private static final String WHERE_CLAUSE = MediaStore.Audio.Media.MIME_TYPE
			+ " = 'audio/mpeg' OR " + MediaStore.Audio.Media.MIME_TYPE
			+ " = 'audio/aac' OR " + MediaStore.Audio.Media.MIME_TYPE
			+ " = 'audio/aac-adts'";


	@Override
	protected void onStop() {
		// Unregistering here means a scanner-finished broadcast that arrives after the activity
		// stops is not delivered. Nulling the field keeps cancelScanSdCard and scanSdCard
		// consistent with that.
		if (mScanSdReceiver != null) {
			unregisterReceiver(mScanSdReceiver);
			mScanSdReceiver = null;
		}
		super.onStop();
	}

	/**
	 * Only stops listening for scanner broadcasts. It does not stop a scan that is already
	 * running.
	 */
	private void cancelScanSdCard() {
		if (mScanSdReceiver != null) {
			unregisterReceiver(mScanSdReceiver);
			mScanSdReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * The column order matters: index 0 is DISPLAY_NAME and index 1 is DATA, which onItemClick and
	 * getView read by position. No sort order is given.
	 */
	private Cursor queryMediaStore() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.MIME_TYPE }, WHERE_CLAUSE, null,
				null);
		return cursor;
	}

	private void bindList() {
		// The old cursor stays open until the new adapter is installed, so the list never reads a
		// closed cursor.
		Cursor oldCursor = cursor;
		cursor = queryMediaStore();
		ListAdapter adapter = new IQIYICursorAdapter(this,
				R.layout.view_local_music_list_item, cursor,
				new String[] { MediaStore.Audio.Media.TITLE }, new int[] { R.id.local_music_tv });

		mListView.setAdapter(adapter);
		if (oldCursor != null) {
			oldCursor.close();
		}
		// The adapter's count is the new cursor's row count, so zero rows shows the empty state.
		if (adapter.getCount() > 0) {
			mFrameLayout.showState(AbsFrameLayout.State.STATE_LIST);
		} else {
			mFrameLayout.showState(AbsFrameLayout.State.STATE_EMPTY);
		}
	}

	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list position maps directly to the cursor row, because the adapter draws row n
			// from the same cursor.
			cursor.moveToPosition(position);
			String filename = cursor.getString(0);
			String filepath = cursor.getString(1);

			// 判断文件是否可播放
			Uri uri = Uri.fromFile(new File(filepath));

			// The path resolved from the file URI goes to FileUtil.validateAudioFile. If it fails
			// the check, a toast is shown and the screen stays open.
			String mFileName = VideoUtil.getDataPath(getContentResolver(), uri);
			if (!FileUtil.validateAudioFile(mFileName)) {
				ToastUtil
						.ToastShort(getResources().getString(R.string.select_valid_local_music));
				return;
			}
			Intent i = new Intent();
			i.setData(uri);
			setResult(RESULT_OK, i);

			Log.i("demo", "您选择了:" + filename + "@" + filepath);
			finish();
		}
	};

	/**
	 * Keeps the right button's label, the loading view and the list in step with the scanning
	 * state.
	 */
	private void switchScanning(boolean isScanning) {
		if (isScanning) {
			((TextView) mTitleBar.getRightButton()).setText(R.string.cancel);
			mLoadingView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			((TextView) mTitleBar.getRightButton())
					.setText(R.string.local_music_scan_text);
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private void scanSdCard() {
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// An IntentFilter without a data scheme matches only intents that carry no data. The
		// scanner broadcasts carry file URIs, so the "file" scheme is needed.
		filter.addDataScheme("file");
		if (mScanSdReceiver == null) {
			mScanSdReceiver = new ScanSdReceiver();
			registerReceiver(mScanSdReceiver, filter);
		}

		// If the broadcast is refused, the UI and the receiver are reset as if the user had
		// cancelled.
		try {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath())));
		} catch (SecurityException e) {
			mIsScaning = false;
			switchScanning(false);
			cancelScanSdCard();
		}
	}

	private void scanMediaFile(String path) {

	}

	/**
	 * Measures a scan's effect by counting matching media-store rows when the scanner starts and
	 * again when it finishes.
	 */
	private class ScanSdReceiver extends BroadcastReceiver {

		private int startCount;
		private int endCount;
		private int diff;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {

				// This is a throwaway cursor used only for counting. It is closed at once so it is
				// not leaked beside the list cursor.
				Cursor startCursor = queryMediaStore();
				startCount = startCursor.getCount();
				startCursor.close();
				mLoadingTextView.setText("正在扫描本地音乐..." + startCount + "首");
			} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				// Rebinding first makes the new list cursor the end count. For example, a start
				// count of 10 and 13 rows afterwards gives diff 3 and a toast saying 3 songs were
				// added, while 12 then 9 gives diff -3 and a toast saying 3 were removed.
				bindList();
				endCount = cursor.getCount();
				diff = endCount - startCount;

				if (diff > 0) {
					Toast.makeText(context, "共增加" + diff + "首歌曲",
							Toast.LENGTH_SHORT).show();
				} else if (diff < 0) {
					Toast.makeText(context, "共减少" + Math.abs(diff) + "首歌曲",
							Toast.LENGTH_SHORT).show();
				} else {
					// No change in count: a start count of zero gets a message that no songs were
					// found, and any other count gets "no new songs".
					if (startCount == 0) {
						Toast.makeText(context, "没有扫描到歌曲文件，请添加。",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "无新增歌曲", Toast.LENGTH_SHORT).show();
					}
				}
				// The receiver unregisters itself once a scan has finished.
				mIsScaning = false;
				switchScanning(false);
				cancelScanSdCard();
			}
		}

	}

	/**
	 * Draws each row itself in getView, keeping its own reference to the cursor it was built with.
	 * The label is column 0, DISPLAY_NAME.
	 */
	private class IQIYICursorAdapter extends SimpleCursorAdapter {
		private Cursor cursor;
		private String[] from;
		private LayoutInflater inflater;

		public IQIYICursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
			inflater = LayoutInflater.from(context);
			this.cursor = c;
			this.from = from;
		}

		@Override
		public int getCount() {
			// Counts from the adapter's own cursor, which is the one bindList passed in.
			return this.cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself, matching the position-based lookup in
			// onItemClick.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row view reuses the ViewHolder stored in its tag, so findViewById runs
			// only when a view is inflated.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.view_local_music_list_item, null);

				holder.title = (TextView) convertView
						.findViewById(R.id.local_music_tv);

				holder.parent = (RelativeLayout) convertView
						.findViewById(R.id.local_music_rl);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			// The background depends on position. With 3 rows the backgrounds are top, center,
			// bottom. With a single row the position 0 test comes first, so that row gets the top
			// background.
			if (position == 0) {
				holder.parent.setBackgroundResource(R.drawable.friends_item_top_bg);
			} else if(position==getCount()-1){
				holder.parent.setBackgroundResource(R.drawable.friends_item_bottom_bg);
			}else {
				holder.parent.setBackgroundResource(R.drawable.friends_item_center_bg);
			}
			
			// The shared cursor is moved to the row being drawn. onItemClick moves the activity's
			// cursor the same way before reading it.
			cursor.moveToPosition(position);
			String displayName = cursor.getString(0);
			holder.title.setText(displayName);
			return convertView;
		}

		class ViewHolder {

			TextView title;
			RelativeLayout parent;

		}

	}
}
