/*
 * Runs the capture loop for AudioRecorder and reads its fields directly. While mIsRecording is
 * set, it reads up to mRecBufSize bytes and uses silence in place of a failed read. It then
 * computes the chunk's duration and passes the bytes to the encoder or to the native realtime
 * feed.
 */
package com.iqiyi.video.camcorder;

import android.util.Log;

import com.iqiyi.video.gles.GlUtil;

class RecordPlayThread extends Thread {

    final AudioRecorder recorder;

    RecordPlayThread(AudioRecorder audioRecorder) {
        super();
        recorder = audioRecorder;
    }

    public void run() {
        android.util.Log.d("TAG", "morgan start RUN");
        // tempBuf is reused, so the next read overwrites each chunk once the consumer call
        // returns.
        byte[] tempBuf = new byte[recorder.mRecBufSize];
        byte[] readData = new byte[recorder.mRecBufSize];
        for (int i = 0; i < recorder.mRecBufSize; i++) {
            readData[i] = 0;
        }
        while (recorder.mIsRecording) {
            int bytes_read = recorder.mAudioRecord.read(tempBuf, 0,
                    recorder.mRecBufSize);
            if (bytes_read <= 0) {
                // On read failure, feed a buffer of silence instead
                System.arraycopy(readData, 0, tempBuf, 0, recorder.mRecBufSize);
                bytes_read = recorder.mRecBufSize;
            }
            // For a 4096-byte mono 16-bit chunk at 44100 Hz, this is 46439 microseconds.
            long nanoTime = AudioRecorder.calcAudioFrameTimeUs(bytes_read,
                    recorder.mAudioConfig);
            if (AudioRecorder.mDumpAudio)
                GlUtil.dumpFileFrame(recorder.mDumpOs, tempBuf, bytes_read);
            if (recorder.mEncoder != null) {
                recorder.mEncoder.handleAudioAvailable(tempBuf, bytes_read,
                        nanoTime);
            } else {
                // Started by startRecord() without an encoder.
                recorder.feedRealtimeEncoder(tempBuf, bytes_read);
            }
        }
        android.util.Log.d("TAG", "run stop");
    }
}
