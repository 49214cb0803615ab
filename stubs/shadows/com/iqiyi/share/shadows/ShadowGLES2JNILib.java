package com.iqiyi.share.shadows;

import com.iqiyi.share.controller.opengles.GLES2JNILib;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native library behind GLES2JNILib (camera preview effects and the realtime
 * encoder), which is not to be had here. The library is not loaded; the native calls that have
 * no stand-in below do nothing and answer 0 (success).
 *
 * The realtime encoder writes the recorded file in the plain format of PlainMedia instead of
 * H.264/AAC: realtimeInit opens it, the camera frames (setYUVFrame, or the frame the GL preview
 * draws on render) and the microphone samples (realtimeAudioEnc, 16-bit mono at 44100 Hz) go
 * into it while not paused, and realtimeExit finishes it. Results are 0 on success, -1 on error.
 */
@Implements(GLES2JNILib.class)
public class ShadowGLES2JNILib {

	private static final int OK = 0;
	private static final int ERROR = -1;
	private static final int SAMPLE_RATE = 44100;

	private static final Object lock = new Object();
	private static PlainMedia.Writer writer;
	private static boolean paused;
	/** the latest frame given to the GL preview, drawn (and recorded) by render */
	private static byte[] previewFrame;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int realtimeInit(double frameRate, int width, int height, int encodeType,
			int deviceType, int cpuCores, int cpuFrequency, int memorySize, int rotation,
			int encodeLevel, String outputPath) {
		synchronized (lock) {
			if (writer != null || outputPath == null || frameRate <= 0 || width <= 0 || height <= 0) {
				return ERROR;
			}
			try {
				File parent = new File(outputPath).getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
				writer = new PlainMedia.Writer(outputPath, width, height, frameRate,
						((rotation % 360) + 360) % 360, SAMPLE_RATE, 1);
			} catch (IOException e) {
				writer = null;
				return ERROR;
			}
			paused = false;
			return OK;
		}
	}

	@Implementation
	protected static int realtimePause(boolean pause) {
		synchronized (lock) {
			if (writer == null) {
				return ERROR;
			}
			paused = pause;
			return OK;
		}
	}

	@Implementation
	protected static int realtimeExit() {
		synchronized (lock) {
			if (writer == null) {
				return ERROR;
			}
			try {
				writer.close();
				return OK;
			} catch (IOException e) {
				return ERROR;
			} finally {
				writer = null;
				paused = false;
			}
		}
	}

	@Implementation
	protected static void setYUVFrame(byte[] yuv) {
		if (yuv != null) {
			record(yuv, yuv.length);
		}
	}

	@Implementation
	protected static int realtimeAudioEnc(short[] samples, int length) {
		synchronized (lock) {
			if (writer == null || paused || samples == null) {
				return OK;
			}
			try {
				writer.audio(samples, Math.min(length, samples.length));
				return OK;
			} catch (IOException e) {
				return ERROR;
			}
		}
	}

	@Implementation
	protected static void setPreviewFrame(byte[] yuv, int width, int height) {
		int size = width * height * 3 / 2;
		if (yuv == null || width <= 0 || height <= 0 || yuv.length < size) {
			return;
		}
		synchronized (lock) {
			previewFrame = java.util.Arrays.copyOf(yuv, size);
		}
	}

	@Implementation
	protected static void render() {
		byte[] frame;
		synchronized (lock) {
			frame = previewFrame;
			previewFrame = null;
		}
		if (frame != null) {
			record(frame, frame.length);
		}
	}

	@Implementation
	protected static void destroy() {
		synchronized (lock) {
			previewFrame = null;
		}
	}

	/** Drops a recording left open (its file stays as written so far). */
	@Resetter
	public static void reset() {
		synchronized (lock) {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// the file is left as it is
				}
			}
			writer = null;
			paused = false;
			previewFrame = null;
		}
	}

	private static void record(byte[] frame, int length) {
		synchronized (lock) {
			if (writer == null || paused) {
				return;
			}
			try {
				writer.video(frame, length);
			} catch (IOException e) {
				// a frame that cannot be written is dropped, as an encoder drops frames
			}
		}
	}
}
