/*
 * Indexes songs and videos on external storage into the media store, as a phone's scanner does.
 * `scan` first reads every `_data` path already listed in the video and audio tables. It then
 * walks the storage tree depth-first and inserts a row for each unknown file whose extension maps
 * to a MIME type. `answerRescans` wraps one scan between the scanner's started and finished
 * broadcasts.
 */
package com.iqiyi.share.start;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.iqiyi.share.shadows.PlainMedia;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The phone's media scanner (which Robolectric lacks): walks the external storage and adds the
 * songs and videos that the media store does not list yet, with the columns the platform's
 * scanner fills in. It answers an app's rescan request (ACTION_MEDIA_MOUNTED for a file: URI) with
 * the scanner's started and finished broadcasts, as the system does.
 */
final class MediaScanner {

	private MediaScanner() {
	}

	/** Listens for rescan requests from apps. */
	static void answerRescans(final Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		// With a data scheme set, only mount intents that carry a file: URI match this filter.
		filter.addDataScheme("file");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				Uri root = Uri.fromFile(Environment.getExternalStorageDirectory());
				c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, root));
				// The scan runs synchronously between the two broadcasts, so a receiver of the
				// finished broadcast can already query the new rows.
				scan(c);
				c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, root));
			}
		}, filter);
	}

	/** Indexes the media files not indexed yet; tells how many it added. */
	static int scan(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Set<String> known = new HashSet<String>();
		// Paths from both tables go into one set, so a file listed in either table is skipped. The
		// match is by exact absolute path.
		known.addAll(paths(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
		known.addAll(paths(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
		return walk(resolver, Environment.getExternalStorageDirectory(), known);
	}

	private static Set<String> paths(ContentResolver resolver, Uri table) {
		Set<String> paths = new HashSet<String>();
		Cursor c = resolver.query(table, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		// A null cursor leaves the set empty, and every media file then counts as new.
		if (c != null) {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
			c.close();
		}
		return paths;
	}

	private static int walk(ContentResolver resolver, File dir, Set<String> known) {
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable directory, which then adds nothing.
		if (files == null) {
			return 0;
		}
		int added = 0;
		for (File f : files) {
			if (f.isDirectory()) {
				added += walk(resolver, f, known);
			} else if (!known.contains(f.getAbsolutePath()) && index(resolver, f)) {
				added++;
			}
		}
		return added;
	}

	private static String mimeType(String name) {
		// Lowercasing with a fixed locale lets "Clip.MP4" map to video/mp4. Any other extension
		// gives null.
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".mp4")) {
			return "video/mp4";
		} else if (n.endsWith(".3gp")) {
			return "video/3gpp";
		} else if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (n.endsWith(".aac")) {
			return "audio/aac";
		} else if (n.endsWith(".m4a")) {
			return "audio/mp4";
		}
		return null;
	}

	private static boolean index(ContentResolver resolver, File f) {
		String mime = mimeType(f.getName());
		if (mime == null) {
			return false;
		}
		String name = f.getName();
		// `probe` can give null; the video then gets no size or rotation columns.
		PlainMedia.Info info = PlainMedia.probe(f.getAbsolutePath());
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		// Strips only the last extension, so "trip.final.mp4" gives "trip.final". The dot exists
		// because `mimeType` matched an extension.
		row.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
		row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		row.put(MediaStore.MediaColumns.SIZE, f.length());
		// `lengthMs` gives -1 for a file it cannot play; that is stored as 0.
		row.put("duration", Math.max(0, PhonePlayer.lengthMs(f.getAbsolutePath())));
		if (mime.startsWith("video/")) {
			row.put("datetaken", f.lastModified());
			if (info != null) {
				row.put("width", info.width);
				row.put("height", info.height);
				row.put("resolution", info.width + "x" + info.height);
				row.put("orientation", info.rotation);
			}
			// The bucket is the parent folder's name, so /sdcard/DCIM/Camera/a.mp4 gives "Camera".
			row.put("bucket_display_name", f.getParentFile().getName());
			resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		} else {
			row.put("is_music", 1);
			row.put("artist", "<unknown>");
			row.put("album", f.getParentFile().getName());
			resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		}
		return true;
	}
}
