package com.iqiyi.share.start;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iqiyi.share.shadows.PlainMedia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's MediaRecorder: Robolectric's, which also writes the output file while it records,
 * in the plain format of the encoder stand-ins (PlainMedia) instead of MP4: the pictures of the
 * camera it was given (ShadowPhoneCamera) and, when it was set up with audio, the microphone,
 * read on a thread of its own. prepare opens the file (an unwritable one fails with IOException, as
 * on the platform); stop, reset and release finish it.
 */
@Implements(MediaRecorder.class)
public class ShadowPhoneMediaRecorder extends ShadowMediaRecorder {

	private static final List<ShadowPhoneMediaRecorder> recording =
			new CopyOnWriteArrayList<ShadowPhoneMediaRecorder>();

	private PlainMedia.Writer writer;
	private Thread microphone;
	private volatile boolean listening;

	/** As the platform's, opens the output file here: one that cannot be written fails. */
	@Implementation
	@Override
	protected void prepare() {
		super.prepare();
		String path = getOutputPath();
		if (path != null) {
			try {
				new RandomAccessFile(path, "rw").close();
			} catch (IOException e) {
				ShadowPhoneMediaRecorder.<RuntimeException>raise(e);
			}
		}
	}

	/** Throws the IOException that MediaRecorder.prepare declares (its shadow does not). */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void raise(Throwable t) throws T {
		throw (T) t;
	}

	@Implementation
	@Override
	protected void start() {
		super.start();
		String path = getOutputPath();
		if (path == null) {
			return;
		}
		int rate = getAudioSamplingRate();
		int channels = Math.max(1, getAudioChannels());
		try {
			writer = new PlainMedia.Writer(path, getVideoWidth(), getVideoHeight(),
					getVideoFrameRate() > 0 ? getVideoFrameRate() : 30, 0, rate, channels);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + path, e);
		}
		recording.add(this);
		if (rate > 0) {
			listen(rate, channels);
		}
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		finish();
	}

	@Implementation
	@Override
	protected void reset() {
		finish();
		super.reset();
	}

	@Implementation
	@Override
	protected void release() {
		finish();
		super.release();
	}

	static void forgetAll() {
		for (ShadowPhoneMediaRecorder r : recording) {
			r.finish();
		}
	}

	/** A picture of that camera, for the recorders recording from it. */
	static void cameraPicture(Camera camera, byte[] frame, int width, int height) {
		for (ShadowPhoneMediaRecorder r : recording) {
			PlainMedia.Writer w = r.writer;
			if (r.getCamera() == camera && w != null) {
				try {
					w.video(frame, Math.min(frame.length, width * height * 3 / 2));
				} catch (IOException e) {
					// a picture that cannot be written is dropped
				}
			}
		}
	}

	private void listen(final int rate, final int channels) {
		listening = true;
		microphone = new Thread(new Runnable() {
			@Override
			public void run() {
				int config = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
				int size = Math.max(AudioRecord.getMinBufferSize(rate, config, AudioFormat.ENCODING_PCM_16BIT),
						rate * channels / 10 * 2);
				AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, rate, config,
						AudioFormat.ENCODING_PCM_16BIT, size);
				short[] buffer = new short[size / 2];
				try {
					mic.startRecording();
					while (listening) {
						int n = mic.read(buffer, 0, buffer.length);
						PlainMedia.Writer w = writer;
						if (n > 0 && w != null && listening) {
							w.audio(buffer, n);
						}
					}
				} catch (IOException e) {
					// the sound ends here
				} finally {
					mic.release();
				}
			}
		}, "MediaRecorder microphone");
		microphone.start();
	}

	private void finish() {
		recording.remove(this);
		listening = false;
		if (microphone != null) {
			try {
				microphone.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			microphone = null;
		}
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				new File(getOutputPath()).delete();
			}
			writer = null;
		}
	}
}
