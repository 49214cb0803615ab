package com.iqiyi.share.shadows;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The plain recording format the stand-ins for the native encoders (and the phone's
 * MediaRecorder) write in place of H.264/AAC: what the code hands over, stored as it is.
 *
 * <pre>
 * "PLAINAV1"                       8 bytes
 * width, height                    int, int   (the size the recording was set up with)
 * frame rate                       int        (frames a second x 1000)
 * rotation                         int        (degrees)
 * sample rate, channels            int, int   (16-bit PCM)
 * duration                         int        (ms)     \
 * video frames                     int                  } written when the file is closed
 * audio samples                    long       (all)    /
 * then records: kind 'V' or 'A', time (us, long), length (int), data
 *   'V': one camera frame as handed over (NV21), deflated
 *   'A': 16-bit little-endian PCM samples
 * </pre>
 *
 * Big-endian numbers (DataOutputStream). Also reads the header of an MP4 (the movie and track
 * headers), so that the stand-ins can tell the duration and size of files from elsewhere.
 */
public final class PlainMedia {

	private static final byte[] MAGIC = "PLAINAV1".getBytes(StandardCharsets.US_ASCII);
	private static final int HEADER_SIZE = 48;
	private static final int COUNTS_OFFSET = 32;
	public static final byte VIDEO = 'V';
	public static final byte AUDIO = 'A';

	private PlainMedia() {
	}

	/** What a file's header says. */
	public static final class Info {
		public boolean plain;
		public int width;
		public int height;
		/** frames a second; 0 when not known */
		public double frameRate;
		public int rotation;
		public int sampleRate;
		public int channels;
		public int durationMs;
		public int videoFrames;
		public long audioSamples;
	}

	/** One stored record; video data is the frame as handed over (inflated). */
	public static final class Record {
		public byte kind;
		public long timeUs;
		public byte[] data;
	}

	/** The header of a plain file or an MP4, or null when the file is neither (or unreadable). */
	public static Info probe(String path) {
		if (path == null) {
			return null;
		}
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		try {
			Info info = readPlainHeader(f);
			return info != null ? info : readMp4Header(f);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isPlain(String path) {
		Info info = probe(path);
		return info != null && info.plain;
	}

	private static Info readPlainHeader(File f) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		try {
			byte[] magic = new byte[MAGIC.length];
			in.readFully(magic);
			if (!Arrays.equals(magic, MAGIC)) {
				return null;
			}
			Info info = new Info();
			info.plain = true;
			info.width = in.readInt();
			info.height = in.readInt();
			info.frameRate = in.readInt() / 1000.0;
			info.rotation = in.readInt();
			info.sampleRate = in.readInt();
			info.channels = in.readInt();
			info.durationMs = in.readInt();
			info.videoFrames = in.readInt();
			info.audioSamples = in.readLong();
			return info;
		} catch (EOFException e) {
			return null;
		} finally {
			in.close();
		}
	}

	// ---- writing -----------------------------------------------------------------------------

	/** Writes a plain file; the counts and the duration go into the header on close. */
	public static final class Writer implements Closeable {
		private final File file;
		private final Info info;
		private final DataOutputStream out;
		private final Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		private byte[] buffer = new byte[64 * 1024];
		private boolean closed;

		public Writer(String path, int width, int height, double frameRate, int rotation,
				int sampleRate, int channels) throws IOException {
			file = new File(path);
			info = new Info();
			info.plain = true;
			info.width = width;
			info.height = height;
			info.frameRate = frameRate;
			info.rotation = rotation;
			info.sampleRate = sampleRate;
			info.channels = Math.max(1, channels);
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.write(MAGIC);
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt((int) Math.round(frameRate * 1000));
			out.writeInt(rotation);
			out.writeInt(sampleRate);
			out.writeInt(info.channels);
			out.writeInt(0);
			out.writeInt(0);
			out.writeLong(0);
		}

		public Info info() {
			return info;
		}

		/** One camera frame (length bytes of frame) at the next frame time. */
		public synchronized void video(byte[] frame, int length) throws IOException {
			if (closed) {
				return;
			}
			long timeUs = info.frameRate > 0 ? (long) (info.videoFrames * 1000000L / info.frameRate) : 0;
			deflater.reset();
			deflater.setInput(frame, 0, length);
			deflater.finish();
			int n = 0;
			while (!deflater.finished()) {
				if (n == buffer.length) {
					buffer = Arrays.copyOf(buffer, buffer.length * 2);
				}
				n += deflater.deflate(buffer, n, buffer.length - n);
			}
			out.writeByte(VIDEO);
			out.writeLong(timeUs);
			out.writeInt(n);
			out.write(buffer, 0, n);
			info.videoFrames++;
		}

		/** count 16-bit samples (all channels interleaved) at the next audio time. */
		public synchronized void audio(short[] samples, int count) throws IOException {
			if (closed || count <= 0) {
				return;
			}
			long timeUs = info.sampleRate > 0
					? info.audioSamples / info.channels * 1000000L / info.sampleRate : 0;
			out.writeByte(AUDIO);
			out.writeLong(timeUs);
			out.writeInt(count * 2);
			for (int i = 0; i < count; i++) {
				out.writeByte(samples[i] & 0xff);
				out.writeByte((samples[i] >> 8) & 0xff);
			}
			info.audioSamples += count;
		}

		/** Finishes the file: writes the counts and the duration into the header. */
		@Override
		public synchronized void close() throws IOException {
			if (closed) {
				return;
			}
			closed = true;
			deflater.end();
			out.close();
			long videoMs = info.frameRate > 0 ? (long) (info.videoFrames * 1000 / info.frameRate) : 0;
			long audioMs = info.sampleRate > 0
					? info.audioSamples / info.channels * 1000 / info.sampleRate : 0;
			info.durationMs = (int) Math.max(videoMs, audioMs);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.seek(COUNTS_OFFSET);
				raf.writeInt(info.durationMs);
				raf.writeInt(info.videoFrames);
				raf.writeLong(info.audioSamples);
			} finally {
				raf.close();
			}
		}
	}

	// ---- reading -----------------------------------------------------------------------------

	/** Reads the records of a plain file one after another. */
	public static final class Reader implements Closeable {
		private final DataInputStream in;
		private final Info info;
		private final Inflater inflater = new Inflater();

		public Reader(String path) throws IOException {
			info = readPlainHeader(new File(path));
			if (info == null) {
				throw new IOException("not a plain recording: " + path);
			}
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			in.skipBytes(HEADER_SIZE);
		}

		public Info info() {
			return info;
		}

		/** The next record, or null at the end. */
		public Record next() throws IOException {
			int kind = in.read();
			if (kind < 0) {
				return null;
			}
			Record r = new Record();
			r.kind = (byte) kind;
			r.timeUs = in.readLong();
			byte[] stored = new byte[in.readInt()];
			in.readFully(stored);
			if (kind == VIDEO) {
				r.data = inflate(stored);
			} else {
				r.data = stored;
			}
			return r;
		}

		private byte[] inflate(byte[] stored) throws IOException {
			inflater.reset();
			inflater.setInput(stored);
			byte[] outBuf = new byte[Math.max(1024, stored.length * 4)];
			int n = 0;
			try {
				while (!inflater.finished()) {
					if (n == outBuf.length) {
						outBuf = Arrays.copyOf(outBuf, outBuf.length * 2);
					}
					int got = inflater.inflate(outBuf, n, outBuf.length - n);
					if (got == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						break;
					}
					n += got;
				}
			} catch (DataFormatException e) {
				throw new IOException(e);
			}
			return Arrays.copyOf(outBuf, n);
		}

		@Override
		public void close() throws IOException {
			inflater.end();
			in.close();
		}
	}

	/** The video frame shown at timeUs (the last one starting at or before it), or null. */
	public static byte[] frameAt(String path, long timeUs) {
		try {
			Reader reader = new Reader(path);
			try {
				byte[] frame = null;
				Record r;
				while ((r = reader.next()) != null) {
					if (r.kind != VIDEO) {
						continue;
					}
					if (frame != null && r.timeUs > timeUs) {
						break;
					}
					frame = r.data;
				}
				return frame;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The picture of a plain recording at timeUs, its size the recording's: the luma of the NV21
	 * frame as grey (a frame of another size gives what fits). Null when there is none.
	 */
	public static Bitmap picture(String path, long timeUs) {
		Info info = probe(path);
		if (info == null || !info.plain || info.width <= 0 || info.height <= 0) {
			return null;
		}
		byte[] frame = frameAt(path, timeUs);
		if (frame == null) {
			return null;
		}
		int[] argb = new int[info.width * info.height];
		for (int i = 0; i < argb.length; i++) {
			int y = i < frame.length ? frame[i] & 0xff : 0x80;
			argb[i] = 0xff000000 | (y << 16) | (y << 8) | y;
		}
		return Bitmap.createBitmap(argb, info.width, info.height, Bitmap.Config.ARGB_8888);
	}

	/** Audio record data as samples. */
	public static short[] samples(byte[] pcm) {
		short[] s = new short[pcm.length / 2];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
		}
		return s;
	}

	// ---- MP4 header --------------------------------------------------------------------------

	/**
	 * Duration from the movie header (mvhd), size and rotation from the first track header (tkhd)
	 * with a picture size. Null when the file has no movie box.
	 */
	private static Info readMp4Header(File f) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			long[] moov = findBox(raf, 0, raf.length(), "moov");
			if (moov == null) {
				return null;
			}
			Info info = new Info();
			long[] mvhd = findBox(raf, moov[0], moov[1], "mvhd");
			if (mvhd != null) {
				raf.seek(mvhd[0]);
				int version = raf.readUnsignedByte();
				raf.skipBytes(3);
				long timescale;
				long duration;
				if (version == 1) {
					raf.skipBytes(16);
					timescale = raf.readInt() & 0xffffffffL;
					duration = raf.readLong();
				} else {
					raf.skipBytes(8);
					timescale = raf.readInt() & 0xffffffffL;
					duration = raf.readInt() & 0xffffffffL;
				}
				if (timescale > 0) {
					info.durationMs = (int) (duration * 1000 / timescale);
				}
			}
			long pos = moov[0];
			long[] trak;
			while ((trak = findBox(raf, pos, moov[1], "trak")) != null) {
				pos = trak[1];
				long[] tkhd = findBox(raf, trak[0], trak[1], "tkhd");
				if (tkhd == null) {
					continue;
				}
				raf.seek(tkhd[0]);
				int version = raf.readUnsignedByte();
				raf.skipBytes(3 + (version == 1 ? 32 : 20) + 16);
				int[] matrix = new int[9];
				for (int i = 0; i < 9; i++) {
					matrix[i] = raf.readInt();
				}
				int width = raf.readInt() >>> 16;
				int height = raf.readInt() >>> 16;
				if (width > 0 && height > 0) {
					info.width = width;
					info.height = height;
					// The matrix's a and b (16.16) give the angle: (0,1) 90, (-1,0) 180, (0,-1) 270.
					int a = matrix[0] >> 16;
					int b = matrix[1] >> 16;
					info.rotation = a == 0 && b == 1 ? 90 : a == -1 && b == 0 ? 180 : a == 0 && b == -1 ? 270 : 0;
					break;
				}
			}
			return info;
		} finally {
			raf.close();
		}
	}

	/** {start of content, end} of the first box of that type in [from, to), or null. */
	private static long[] findBox(RandomAccessFile raf, long from, long to, String type) throws IOException {
		long pos = from;
		while (pos + 8 <= to) {
			raf.seek(pos);
			long size = raf.readInt() & 0xffffffffL;
			byte[] t = new byte[4];
			raf.readFully(t);
			long header = 8;
			if (size == 1) {
				size = raf.readLong();
				header = 16;
			} else if (size == 0) {
				size = to - pos;
			}
			if (size < header) {
				return null;
			}
			if (type.equals(new String(t, StandardCharsets.US_ASCII))) {
				return new long[] { pos + header, Math.min(pos + size, to) };
			}
			pos += size;
		}
		return null;
	}
}
