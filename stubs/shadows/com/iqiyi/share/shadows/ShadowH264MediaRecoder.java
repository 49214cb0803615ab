package com.iqiyi.share.shadows;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native ffmpeg library behind H264MediaRecoder (probing, cutting, joining and
 * remixing recorded videos), which is not to be had here.
 *
 * It reads the headers of the plain recordings the encoder stand-ins write (PlainMedia) and of
 * MP4 files, and does the editing work on plain recordings record by record: a cut keeps the
 * records of its time range, a volume change scales the samples, background music mixes in the
 * samples of a plain recording. A file it cannot take apart (an MP4) is passed through whole.
 * The blocking jobs report to the Handler they are given as their callers expect: what 101 with
 * the percentage in arg1 and the job type in arg2 (0 cut, 1 sound), what 102 with an error code
 * in arg1. The natives without a stand-in here do nothing and answer 0 or null.
 */
@Implements(H264MediaRecoder.class)
public class ShadowH264MediaRecoder {

	private static final int MSG_PROGRESS = 101;
	private static final int MSG_ERROR = 102;
	private static final int TYPE_CUT = 0;
	private static final int TYPE_SOUND = 1;

	private static volatile boolean stopped;

	@Implementation
	protected static int getDuration(String videoPath) {
		PlainMedia.Info info = PlainMedia.probe(videoPath);
		return info == null ? -1 : info.durationMs;
	}

	/** {width, height, duration in ms, rotation}, or null when the file cannot be read. */
	@Implementation
	protected static int[] getVideoParameter(String videoPath) {
		PlainMedia.Info info = PlainMedia.probe(videoPath);
		if (info == null) {
			return null;
		}
		return new int[] { info.width, info.height, info.durationMs, info.rotation };
	}

	/** Keeps [start, start + length) of the input, both in ms, as the callers pass them. */
	@Implementation
	protected static void VideoCut(String inputPath, String start, String length, String outputPath,
			Handler handler) {
		stopped = false;
		boolean ok;
		try {
			long startUs = (long) (Double.parseDouble(start.trim()) * 1000);
			long lengthUs = (long) (Double.parseDouble(length.trim()) * 1000);
			ok = transform(inputPath, outputPath, startUs, lengthUs, 1.0, null);
		} catch (NumberFormatException e) {
			ok = false;
		}
		report(handler, ok, TYPE_CUT);
	}

	@Implementation
	protected static void ChangeVolume(String inputPath, String outputPath, double volume,
			Handler handler) {
		stopped = false;
		report(handler, transform(inputPath, outputPath, 0, Long.MAX_VALUE, volume, null), TYPE_SOUND);
	}

	/** The video's own sound at volume, mixed with the music (audioPath may come in quotes). */
	@Implementation
	protected static void BackgroundAudio(String videoPath, String audioPath, String outputPath,
			double volume, Handler handler) {
		stopped = false;
		String music = audioPath == null ? null : audioPath.trim();
		if (music != null && music.length() > 1 && music.startsWith("'") && music.endsWith("'")) {
			music = music.substring(1, music.length() - 1);
		}
		report(handler, transform(videoPath, outputPath, 0, Long.MAX_VALUE, volume, music), TYPE_SOUND);
	}

	/** The second recording after the first; both must be plain recordings. */
	@Implementation
	protected static void Concat(String firstPath, String secondPath, String outputPath) {
		stopped = false;
		PlainMedia.Info first = PlainMedia.probe(firstPath);
		if (first == null || !first.plain || !PlainMedia.isPlain(secondPath)) {
			return;
		}
		try {
			PlainMedia.Writer out = new PlainMedia.Writer(outputPath, first.width, first.height,
					first.frameRate, first.rotation, first.sampleRate, first.channels);
			try {
				copy(firstPath, out, 0, Long.MAX_VALUE, 1.0);
				copy(secondPath, out, 0, Long.MAX_VALUE, 1.0);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			new File(outputPath).delete();
		}
	}

	/** The template of a "module" is not known here: the video is passed through as it is. */
	@Implementation
	protected static void Module(String inputPath, String modulePath, String outputPath) {
		stopped = false;
		passThrough(inputPath, outputPath);
	}

	/** A JPEG of the first picture of the video. */
	@Implementation
	protected static void Thumbnail(String videoPath, String imagePath) {
		Bitmap bitmap = PlainMedia.picture(videoPath, 0);
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(imagePath);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			new File(imagePath).delete();
		}
	}

	/** Ends the job running on another thread; its output is left unfinished. */
	@Implementation
	protected static void Stop() {
		stopped = true;
	}

	@Resetter
	public static void reset() {
		stopped = false;
	}

	private static void report(Handler handler, boolean ok, int type) {
		if (handler == null) {
			return;
		}
		if (ok) {
			handler.sendMessage(Message.obtain(handler, MSG_PROGRESS, 100, type));
		} else {
			handler.sendMessage(Message.obtain(handler, MSG_ERROR, -1, type));
		}
	}

	/**
	 * Writes the records of [startUs, startUs + lengthUs) with the sound at volume and the music
	 * mixed in; a file that is no plain recording is copied whole.
	 */
	private static boolean transform(String inputPath, String outputPath, long startUs, long lengthUs,
			double volume, String musicPath) {
		PlainMedia.Info info = PlainMedia.probe(inputPath);
		if (info == null || outputPath == null) {
			return false;
		}
		if (!info.plain) {
			return passThrough(inputPath, outputPath);
		}
		try {
			PlainMedia.Writer out = new PlainMedia.Writer(outputPath, info.width, info.height,
					info.frameRate, info.rotation, info.sampleRate, info.channels);
			try {
				copy(inputPath, out, startUs, lengthUs, volume);
			} finally {
				out.close();
			}
			if (musicPath != null && PlainMedia.isPlain(musicPath)) {
				mixMusic(outputPath, musicPath);
			}
			return !stopped && new File(outputPath).length() > 0;
		} catch (IOException e) {
			new File(outputPath).delete();
			return false;
		}
	}

	private static void copy(String inputPath, PlainMedia.Writer out, long startUs, long lengthUs,
			double volume) throws IOException {
		long endUs = lengthUs == Long.MAX_VALUE ? Long.MAX_VALUE : startUs + lengthUs;
		PlainMedia.Reader in = new PlainMedia.Reader(inputPath);
		try {
			PlainMedia.Record r;
			while (!stopped && (r = in.next()) != null) {
				if (r.timeUs < startUs || r.timeUs >= endUs) {
					continue;
				}
				if (r.kind == PlainMedia.VIDEO) {
					out.video(r.data, r.data.length);
				} else if (r.kind == PlainMedia.AUDIO) {
					short[] s = PlainMedia.samples(r.data);
					scale(s, volume);
					out.audio(s, s.length);
				}
			}
		} finally {
			in.close();
		}
	}

	/** Rewrites the file with the music's samples added to its own, sample by sample. */
	private static void mixMusic(String videoPath, String musicPath) throws IOException {
		File mixed = new File(videoPath + ".mix");
		PlainMedia.Reader video = new PlainMedia.Reader(videoPath);
		PlainMedia.Reader music = new PlainMedia.Reader(musicPath);
		PlainMedia.Info info = video.info();
		PlainMedia.Writer out = new PlainMedia.Writer(mixed.getPath(), info.width, info.height,
				info.frameRate, info.rotation, info.sampleRate, info.channels);
		try {
			short[] pending = new short[0];
			int pendingAt = 0;
			PlainMedia.Record r;
			while ((r = video.next()) != null) {
				if (r.kind == PlainMedia.VIDEO) {
					out.video(r.data, r.data.length);
					continue;
				}
				short[] s = PlainMedia.samples(r.data);
				for (int i = 0; i < s.length; i++) {
					if (pendingAt == pending.length) {
						PlainMedia.Record m;
						do {
							m = music.next();
						} while (m != null && m.kind != PlainMedia.AUDIO);
						pending = m == null ? new short[0] : PlainMedia.samples(m.data);
						pendingAt = 0;
						if (pending.length == 0) {
							break;
						}
					}
					s[i] = clip(s[i] + pending[pendingAt++]);
				}
				out.audio(s, s.length);
			}
		} finally {
			out.close();
			video.close();
			music.close();
		}
		Files.move(mixed.toPath(), new File(videoPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void scale(short[] s, double volume) {
		if (volume == 1.0) {
			return;
		}
		for (int i = 0; i < s.length; i++) {
			s[i] = clip((int) Math.round(s[i] * volume));
		}
	}

	private static short clip(int v) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
	}

	private static boolean passThrough(String inputPath, String outputPath) {
		try {
			Files.copy(new File(inputPath).toPath(), new File(outputPath).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
