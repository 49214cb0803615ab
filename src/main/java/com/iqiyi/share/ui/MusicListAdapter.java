/*
 * Loads the device's music off the main thread: reload runs query inside an AsyncTask, and
 * onPostExecute, back on the main thread, stores the list in the activity's static loadedMusicList
 * and then hands it to setItems.
 */
package com.iqiyi.share.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.iqiyi.share.model.MusicItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐（媒体库中的音乐），按标题排序。
 */
class MusicListAdapter extends MusicAdapter {

	MusicListAdapter(Context context) {
		super(context);
	}

	/**
	 * 在后台重新查询媒体库
	 */
	void reload() {
		new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				return query();
			}

			@Override
			protected void onPostExecute(List result) {
				MusicSettingForMVActivity.loadedMusicList = result;
				setItems(result);
			}
		}.execute();
	}

	private List query() {
		List items = new ArrayList();
		String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path, or whose file no longer exists on disk, are dropped, so
				// every item can be opened by the player.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				MusicItem item = new MusicItem();
				item.setPath(path);
				item.setTitle(cursor.getString(1));
				item.setMusicName(cursor.getString(2));
				item.setDuration(cursor.getInt(3));
				item.setSourcePath(path);
				// Source type 1 marks tracks from the media library, against 0 for the MV template
				// tracks.
				item.setSourceType(1);
				items.add(item);
			}
		} catch (RuntimeException e) {
			// no readable media store: the list stays empty
		} finally {
			// Closing in finally releases the cursor even when a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Never null: when the query returns nothing, the list is empty.
		return items;
	}
}
