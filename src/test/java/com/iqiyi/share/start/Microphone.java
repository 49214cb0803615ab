package com.iqiyi.share.start;

import android.media.AudioRecord;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The phone's microphone for Robolectric's AudioRecord: it hears a quiet 440 Hz tone and, as a
 * real one, hands it over no faster than it is heard, so a read waits until its data has "been
 * recorded" (16-bit PCM at the recorder's rate and channels).
 */
class Microphone implements ShadowAudioRecord.AudioRecordSource {

	private final int rate;
	private final int channels;
	private long startNanos;
	/** frames (samples of every channel) handed over so far */
	private long frames;

	private Microphone(int rate, int channels) {
		this.rate = rate > 0 ? rate : 44100;
		this.channels = Math.max(1, channels);
	}

	/** Each AudioRecord gets a microphone of its own (Robolectric asks on every read). */
	static void install() {
		final Map<AudioRecord, Microphone> microphones =
				Collections.synchronizedMap(new WeakHashMap<AudioRecord, Microphone>());
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				Microphone m = microphones.get(record);
				if (m == null) {
					m = new Microphone(record.getSampleRate(), record.getChannelCount());
					microphones.put(record, m);
				}
				return m;
			}
		});
	}

	@Override
	public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
		int count = size / 2 / channels;
		long first = waitFor(count);
		for (int i = 0; i < count * channels; i++) {
			short s = sample(first + i / channels);
			data[offset + 2 * i] = (byte) s;
			data[offset + 2 * i + 1] = (byte) (s >> 8);
		}
		return count * channels * 2;
	}

	@Override
	public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
		int count = size / channels;
		long first = waitFor(count);
		for (int i = 0; i < count * channels; i++) {
			data[offset + i] = sample(first + i / channels);
		}
		return count * channels;
	}

	/** Waits until count more frames have been heard; returns the number of the first. */
	private synchronized long waitFor(int count) {
		if (startNanos == 0) {
			startNanos = System.nanoTime();
		}
		long first = frames;
		frames += count;
		long due = startNanos + frames * 1000000000L / rate;
		long wait = due - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return first;
	}

	private short sample(long frame) {
		return (short) (1000 * Math.sin(2 * Math.PI * 440 * frame / rate));
	}
}
