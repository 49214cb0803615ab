package com.iqiyi.share.start;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.iqiyi.share.shadows.PlainMedia;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's media player: Robolectric's, told the length of the files on the phone (the
 * recordings in the plain format, and MP4s by their header), whether named by path, file: URI or
 * media store URI. A file it cannot read fails to play, as on a phone.
 */
final class PhonePlayer {

	private PhonePlayer() {
	}

	static void install(final Context context) {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return info(context, source);
			}
		});
	}

	/** What the phone's player knows of a file on the phone: its length, or that it cannot play it. */
	static ShadowMediaPlayer.MediaInfo info(Context context, DataSource source) {
		PlainMedia.Info info = PlainMedia.probe(path(context, source));
		if (info == null) {
			ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(0, 0);
			broken.scheduleErrorAtOffset(0, 1, -1004);
			return broken;
		}
		return new ShadowMediaPlayer.MediaInfo(info.durationMs, 0);
	}

	/** The file a data source names. */
	private static String path(Context context, DataSource source) {
		String s;
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			s = (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			return null;
		}
		if (s == null) {
			return null;
		}
		Uri uri = Uri.parse(s);
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			Cursor c = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
			if (c == null) {
				return null;
			}
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		}
		return s;
	}
}
