/*
 * Captures microphone PCM through one shared AudioRecorder and hands each chunk to a consumer on a
 * background RecordPlayThread. prepare() opens the AudioRecord through findAudioRecord, which also
 * fills mAudioConfig and mRecBufSize. startRecord(encoder) then starts capture and the thread,
 * which reads mAudioRecord, mRecBufSize, mAudioConfig, mEncoder, mIsRecording and mDumpOs
 * directly. stopRecord clears the flag, waits for the thread, then stops and releases the
 * AudioRecord, so each new recording needs prepare() again.
 */
package com.iqiyi.video.camcorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.iqiyi.share.controller.opengles.GLES2JNILib;
import com.iqiyi.video.gles.GlUtil;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRecorder implements Thread.UncaughtExceptionHandler {

    public static class AudioConfig {

        int mSamplerRate;
        int mChannelCfg;
        int mFormat;
        int mMinBufSize;
    }

    private static AudioRecorder mInstance;
    AudioRecord mAudioRecord;
    AudioConfig mAudioConfig;

    private static final String TAG = "AudioRecorder";
    private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100};
    private static short[] mAudioFormat = new short[] { AudioFormat.ENCODING_PCM_16BIT };
    private static short[] mChannelConfig = new short[] { AudioFormat.CHANNEL_IN_MONO };
    boolean mIsRecording = false;
    private RecordPlayThread mRecordThread;
    private int mSamplerate;
    static boolean mDumpAudio = false;
    FileOutputStream mDumpOs;
    TextureMovieEncoder mEncoder;
    private int mPlayBufSize;
    /**
     * Minimum buffer size in bytes from getMinBufferSize; it is used both as the AudioRecord
     * buffer and as the size of every read on the record thread.
     */
    int mRecBufSize;

    /**
     * Turns a chunk of sampleSize bytes into its duration in microseconds: bytes over the rate,
     * halved for stereo and again for 16-bit samples. Example: 4096 bytes at 44100 Hz mono 16-bit
     * gives 4096000000 / 44100 = 92879, halved to 46439 for 2048 samples. The long cast comes
     * before the multiply so it cannot overflow int, and each division truncates.
     */
    public static long calcAudioFrameTimeUs(int sampleSize, AudioConfig config) {
        long sampleTime = (long) 1000000 * sampleSize / config.mSamplerRate;
        if (config.mChannelCfg == AudioFormat.CHANNEL_IN_STEREO)
            sampleTime /= 2;
        if (config.mFormat == AudioFormat.ENCODING_PCM_16BIT)
            sampleTime /= 2;
        return sampleTime;
    }

    public static AudioRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new AudioRecorder();
        }
        return mInstance;
    }

    public AudioRecord findAudioRecord() {
        // Only 44100 Hz is tried; the first working format/channel pair wins.
        mSamplerate = 44100;
        mAudioConfig = new AudioConfig();
        // mAudioFormat and mChannelConfig hold one entry each, so only 16-bit PCM mono is tried.
        for (short audioFormat : mAudioFormat) {
            for (short channelConfig : mChannelConfig) {
                try {
                    mRecBufSize = AudioRecord
                            .getMinBufferSize(mSamplerate, channelConfig, audioFormat);
                    if (mRecBufSize != AudioRecord.ERROR_BAD_VALUE) {
                        AudioRecord recorder = new AudioRecord(
                                MediaRecorder.AudioSource.DEFAULT, mSamplerate, channelConfig,
                                audioFormat, mRecBufSize);
                        // A constructed AudioRecord can still fail to initialize; releasing it
                        // frees its native resources before the loop moves on.
                        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                            mAudioConfig.mSamplerRate = mSamplerate;
                            mAudioConfig.mFormat = audioFormat;
                            mAudioConfig.mChannelCfg = channelConfig;
                            return recorder;
                        } else {
                            recorder.release();
                        }
                    }
                } catch (Exception e) {
                    Log.d("AUDIO", mSamplerate + "Exception, keep trying." + e);
                }
            }
        }
        return null;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public int getSampleRate() {
        return mSamplerate;
    }

    public boolean prepare() {
        // Stores the opened recorder for startRecord(encoder), which returns -1 while this is
        // null.
        mAudioRecord = findAudioRecord();
        if (mAudioRecord == null) {
            Log.e(TAG, "AudioRecord initialise failed");
            return false;
        }
        return true;
    }

    public int startRecord(TextureMovieEncoder encoder) {
        Log.d(TAG, "startRecord!");
        if (mAudioRecord == null) {
            Log.e(TAG, "AudioRecord initialise failed");
            return -1;
        }
        // A null encoder makes the record thread send chunks to feedRealtimeEncoder instead.
        mEncoder = encoder;

        // When the static mDumpAudio switch is on, the thread also writes the raw PCM to this
        // file, and stopRecord closes it.
        if (mDumpAudio)
            mDumpOs = GlUtil.dumpFileInit("/sdcard/" + "dumpAudio" + ".pcm");
        mAudioRecord.startRecording();
        // Set before the thread starts, whose read loop runs only while it is set.
        mIsRecording = true;
        mRecordThread = new RecordPlayThread(this);
        // Exceptions escaping the thread's run reach uncaughtException here.
        mRecordThread.setUncaughtExceptionHandler(this);
        mRecordThread.start();
        return 0;
    }

    /**
     * Records for the native realtime encoder of the capture screens instead of a
     * TextureMovieEncoder: the samples go to GLES2JNILib.realtimeAudioEnc, which keeps them only
     * while a realtime recording runs. Opens a new AudioRecord each time, since stopRecord
     * releases it. Does nothing while already recording; returns -1 if no AudioRecord could be
     * opened.
     */
    public int startRecord() {
        if (mIsRecording) {
            return 0;
        }
        if (!prepare()) {
            return -1;
        }
        return startRecord(null);
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Called on the record thread when no encoder was given: converts length bytes of 16-bit
     * little-endian PCM to samples for the native realtime encoder.
     */
    void feedRealtimeEncoder(byte[] data, int length) {
        // Takes length / 2 samples, so an odd trailing byte is dropped; for example, 4096 bytes
        // become 2048 shorts, with byte 0 as the low half of sample 0.
        short[] samples = new short[length / 2];
        ByteBuffer.wrap(data, 0, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(samples);
        GLES2JNILib.realtimeAudioEnc(samples, samples.length);
    }

    public int stopRecord() {
        Log.i("TAG", "audio stopRecord!");
        // Cleared first so the thread's loop ends after its current read. The join below waits for
        // that, so the AudioRecord is not stopped or released while the thread may still read from
        // it.
        mIsRecording = false;
        if ((mRecordThread != null) && (mRecordThread.isAlive())) {
            try {
                mRecordThread.join();
            } catch (Exception e) {

            }
        }

        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            // Released for good: the next start needs prepare(), and a second stop does nothing.
            mAudioRecord = null;
        }
        if (mDumpAudio)
            GlUtil.dumpFileClose(mDumpOs);

        return 0;
    }

    /**
     * Runs on the failed record thread. Only the encoder path gets a callback; with no encoder the
     * failure is only logged.
     */
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "Record Thread catch" + t + " exception: " + e);
        if (mEncoder != null) {
            mEncoder.onAudioRecorderFailed();
        }
    }
}
