package com.iqiyi.share.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's media store (authority "media"), which Robolectric lacks: the video and audio
 * tables of a volume, kept in SQLite for one run, with the columns apps read. A row is inserted
 * with the values given plus date_added and date_modified (seconds); a selection is taken as
 * the platform provider takes it, within parentheses.
 */
public class MediaStoreProvider extends ContentProvider {

	/**
	 * The row codes are VIDEO_ID and AUDIO_ID; `withId` treats only those as naming one row.
	 */
	private static final int VIDEO = 1;
	private static final int VIDEO_ID = 2;
	private static final int AUDIO = 3;
	private static final int AUDIO_ID = 4;

	/**
	 * Columns shared by both tables. AUTOINCREMENT keeps a deleted row's id from being reused.
	 */
	private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
			+ "_display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, "
			+ "date_added INTEGER, date_modified INTEGER, artist TEXT, album TEXT, volume_name TEXT";

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// "*" accepts any volume name, and "#" needs a numeric id, so .../external/video/media/5
		// matches VIDEO_ID.
		matcher.addURI("media", "*/video/media", VIDEO);
		matcher.addURI("media", "*/video/media/#", VIDEO_ID);
		matcher.addURI("media", "*/audio/media", AUDIO);
		matcher.addURI("media", "*/audio/media/#", AUDIO_ID);
		// No name: the database lives in memory, for this run of the phone.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// These extra video columns and audio's is_music match the keys the scanner puts.
				db.execSQL("CREATE TABLE video (" + COMMON + ", datetaken INTEGER, width INTEGER, "
						+ "height INTEGER, resolution TEXT, orientation INTEGER, description TEXT, "
						+ "latitude REAL, longitude REAL, bucket_display_name TEXT)");
				db.execSQL("CREATE TABLE audio (" + COMMON + ", is_music INTEGER)");
			}

			// The schema version is fixed at 1 and the database lasts one run, so there is nothing
			// to migrate.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private int match(Uri uri) {
		int m = matcher.match(uri);
		// An unknown URI fails at once, which lets `table` treat every non-video code as audio.
		if (m == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return m;
	}

	private static String table(int match) {
		return match == VIDEO || match == VIDEO_ID ? "video" : "audio";
	}

	private static boolean withId(int match) {
		return match == VIDEO_ID || match == AUDIO_ID;
	}

	/** The caller's selection in parentheses, and the row id of the URI when it names one. */
	private static String where(Uri uri, int match, String selection, String[] args, List<String> bound) {
		// The caller's arguments go first and the id last, matching placeholder order, because the
		// selection comes before "_id = ?".
		if (args != null) {
			bound.addAll(Arrays.asList(args));
		}
		List<String> parts = new ArrayList<String>();
		if (!TextUtils.isEmpty(selection)) {
			parts.add("(" + selection + ")");
		}
		if (withId(match)) {
			parts.add("_id = ?");
			bound.add(uri.getLastPathSegment());
		}
		// Example: selection "title = ?" with args ["a"] on .../video/media/3 gives " WHERE (title
		// = ?) AND _id = ?" and bound [a, 3]. The leading " WHERE " is 7 characters, which callers
		// strip for the SQLiteDatabase methods.
		return parts.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", parts);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int m = match(uri);
		List<String> bound = new ArrayList<String>();
		// A null projection selects every column; the sort order is appended as given.
		String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
				+ " FROM " + table(m) + where(uri, m, selection, selectionArgs, bound)
				+ (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
		Cursor c = helper.getReadableDatabase().rawQuery(sql, bound.toArray(new String[0]));
		// Lets observers of this URI re-query after a notifyChange from insert, update or delete.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int m = match(uri);
		// Inserting into a single-row URI is refused.
		if (withId(m)) {
			throw new UnsupportedOperationException("Invalid URI " + uri);
		}
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		// date_added and date_modified are in seconds, and caller-supplied values win.
		long now = System.currentTimeMillis() / 1000;
		if (!row.containsKey("date_added")) {
			row.put("date_added", now);
		}
		if (!row.containsKey("date_modified")) {
			row.put("date_modified", now);
		}
		if (!row.containsKey("volume_name")) {
			row.put("volume_name", uri.getPathSegments().get(0));
		}
		// insertOrThrow raises an SQLException on failure, for example an unknown column, rather
		// than returning -1.
		long id = helper.getWritableDatabase().insertOrThrow(table(m), null, row);
		Uri inserted = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(inserted, null);
		return inserted;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int m = match(uri);
		List<String> bound = new ArrayList<String>();
		String w = where(uri, m, selection, selectionArgs, bound);
		String[] args = bound.toArray(new String[0]);
		// As the platform's provider does, the files of the deleted rows go too.
		Cursor files = helper.getReadableDatabase().query(table(m), new String[] { "_data" },
				w.isEmpty() ? null : w.substring(7), args, null, null, null);
		// The paths are read before the delete, since the rows are gone afterwards.
		List<String> paths = new ArrayList<String>();
		while (files.moveToNext()) {
			paths.add(files.getString(0));
		}
		files.close();
		// Uses the same clause and arguments as the path query, so exactly the rows whose files
		// were listed are removed.
		int n = helper.getWritableDatabase().delete(table(m), w.isEmpty() ? null : w.substring(7), args);
		for (String path : paths) {
			if (path != null) {
				// Files are removed only after their rows; a null `_data` is skipped.
				new java.io.File(path).delete();
			}
		}
		// Observers hear of a delete only if rows were actually removed.
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int m = match(uri);
		List<String> bound = new ArrayList<String>();
		String w = where(uri, m, selection, selectionArgs, bound);
		// Values go in unchanged; the dates are not refreshed on update.
		int n = helper.getWritableDatabase().update(table(m), values, w.isEmpty() ? null : w.substring(7),
				bound.toArray(new String[0]));
		if (n > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return n;
	}

	@Override
	public String getType(Uri uri) {
		int m = match(uri);
		String kind = table(m);
		// For example, a single video row gives "vnd.android.cursor.item/video" and the audio
		// table gives "vnd.android.cursor.dir/audio".
		return (withId(m) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
	}
}
