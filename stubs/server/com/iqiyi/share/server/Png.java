// Stand-in for the app's backend (test support, not part of the app): draws the cover and icon
// images the server hands out.
package com.iqiyi.share.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes small RGB PNG images by hand (no java.awt): a two-colour gradient picked from a seed
 * string, optionally with a white "play" triangle, as the cover of a video or the icon of a user.
 */
final class Png {

	private Png() {
	}

	/** A width x height picture for the seed; the same seed always gives the same picture. */
	static byte[] picture(String seed, int width, int height, boolean playMark) {
		int w = Math.max(1, width);
		int h = Math.max(1, height);
		int hash = seed == null ? 0 : seed.hashCode();
		int[] c1 = color(hash);
		int[] c2 = color(Integer.rotateLeft(hash, 13) ^ 0x5bd1e995);
		byte[] raw = new byte[(w * 3 + 1) * h];
		int triangle = Math.min(w, h) / 4;
		int cx = w / 2;
		int cy = h / 2;
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				int t = (x + y) * 255 / Math.max(1, w + h - 2);
				int r = (c1[0] * (255 - t) + c2[0] * t) / 255;
				int g = (c1[1] * (255 - t) + c2[1] * t) / 255;
				int b = (c1[2] * (255 - t) + c2[2] * t) / 255;
				if (playMark && triangle > 2) {
					// A right-pointing triangle centred on the picture.
					int dx = x - (cx - triangle / 2);
					int dy = Math.abs(y - cy);
					if (dx >= 0 && dx <= triangle && dy * 2 <= triangle - dx) {
						r = 255;
						g = 255;
						b = 255;
					}
				}
				raw[i++] = (byte) r;
				raw[i++] = (byte) g;
				raw[i++] = (byte) b;
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(8); // bit depth
			ihdr.write(2); // colour type: RGB
			ihdr.write(0); // compression
			ihdr.write(0); // filter
			ihdr.write(0); // interlace
			chunk(out, "IHDR", ihdr.toByteArray());
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
			deflater.write(raw);
			deflater.close();
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int[] color(int hash) {
		// Mid-tone colours, so the white mark stays visible.
		return new int[] { 60 + ((hash >>> 16) & 0x7f), 60 + ((hash >>> 8) & 0x7f), 60 + (hash & 0x7f) };
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] typeBytes = type.getBytes("US-ASCII");
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write((v >>> 24) & 0xff);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}
}
