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
		int length = lengthMs(path(context, source));
		if (length < 0) {
			ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(0, 0);
			broken.scheduleErrorAtOffset(0, 1, -1004);
			return broken;
		}
		return new ShadowMediaPlayer.MediaInfo(length, 0);
	}

	/** The length of a recording, MP4 or MP3 on the phone, or -1 for a file it cannot play. */
	static int lengthMs(String path) {
		PlainMedia.Info info = PlainMedia.probe(path);
		if (info != null) {
			return info.durationMs;
		}
		if (path == null || !path.toLowerCase(java.util.Locale.US).endsWith(".mp3")) {
			return -1;
		}
		try {
			return mp3LengthMs(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()));
		} catch (java.io.IOException e) {
			return -1;
		}
	}

	private static final int[] MP3_KBPS_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MP3_KBPS_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[][] MP3_RATES = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

	/** Adds up the MPEG audio layer III frames after an ID3v2 tag; -1 when there are none. */
	private static int mp3LengthMs(byte[] b) {
		int i = 0;
		if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
			i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
		}
		double seconds = 0;
		int frames = 0;
		while (i + 4 <= b.length) {
			int h = (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
			int version = h >>> 19 & 3;
			int bitrate = h >>> 12 & 15;
			int rate = h >>> 10 & 3;
			if ((h >>> 21) != 0x7ff || version == 1 || (h >>> 17 & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
				i++;
				continue;
			}
			int sampleRate = MP3_RATES[version][rate];
			int kbps = version == 3 ? MP3_KBPS_V1[bitrate] : MP3_KBPS_V2[bitrate];
			int samples = version == 3 ? 1152 : 576;
			i += samples / 8 * kbps * 1000 / sampleRate + (h >>> 9 & 1);
			seconds += samples / (double) sampleRate;
			frames++;
		}
		return frames == 0 ? -1 : (int) Math.round(seconds * 1000);
	}

	/** The path or URI the player was given (DataSource shows it by no method of its own). */
	static String uri(DataSource source) {
		try {
			Field f = DataSource.class.getDeclaredField("dataSource");
			f.setAccessible(true);
			return (String) f.get(source);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** The file a data source names. */
	static String path(Context context, DataSource source) {
		String s = uri(source);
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
