package com.iqiyi.video.mediaplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.iqiyi.video.camcorder.VideoEncoderCore;

import java.io.File;
import java.io.IOException;

/**
 * Hardware H.264 encoder writing an MP4 (video only) from frames drawn into its input surface by
 * another producer (the edit engine's "media_encoder" consumer), which keeps their timestamps.
 * <p>
 * The producer does not say when it is done, so the end of the export is the end of its
 * frames: once frames have come and none arrives for END_IDLE_MS, the file is finished and the
 * IOutputFinishListener is told, after the file is complete. An export that is cancelled or
 * fails before that ends with stop().
 */
public class VideoEncoder implements VideoEncoderCore.EncFrameCallback {
    private static final String TAG = "VideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    /** Quiet time after the last frame that ends the export. */
    private static final long END_IDLE_MS = 2000;
    private static final long WATCH_INTERVAL_MS = 200;

    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private final String mOutputPath;

    private VideoEncoderCore mEncoderCore;
    private IOutputFinishListener mFinishListener;
    private Thread mWatchThread;
    private volatile long mLastFrameMs = -1;
    private volatile boolean mFinished;

    public VideoEncoder(int width, int height, int bitRate, String outputPath) {
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
        mOutputPath = outputPath;
    }

    /**
     * True when the device has an H.264 encoder that takes its frames from a Surface (API 18).
     */
    public static boolean deviceSupportHwEncoder() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        try {
            int count = MediaCodecList.getCodecCount();
            for (int i = 0; i < count; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MIME_TYPE.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "codec list unavailable: " + e);
        }
        return false;
    }

    public void setOnOutputFinishListener(IOutputFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Starts the encoder; getInputSurface is valid afterwards. Throws IllegalStateException
     * when the encoder cannot be set up.
     */
    public void start() {
        if (mEncoderCore != null) {
            return;
        }
        try {
            mEncoderCore = new VideoEncoderCore(mWidth, mHeight, mBitRate, null,
                    new File(mOutputPath), null, null, this);
        } catch (IOException e) {
            throw new IllegalStateException("video encoder setup failed: " + e, e);
        }
        mWatchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                watchForEnd();
            }
        }, "VideoEncoder-watch");
        mWatchThread.start();
    }

    public Surface getInputSurface() {
        return mEncoderCore != null ? mEncoderCore.getInputSurface() : null;
    }

    private void watchForEnd() {
        try {
            while (!mFinished) {
                Thread.sleep(WATCH_INTERVAL_MS);
                long last = mLastFrameMs;
                if (last >= 0 && System.currentTimeMillis() - last >= END_IDLE_MS) {
                    finish();
                }
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "watch interrupted");
        }
    }

    /**
     * Ends the watch and releases the encoder core without telling the listener, for an export
     * that is cancelled or failed. Does nothing once the file is finished.
     */
    public void stop() {
        synchronized (this) {
            if (mFinished || mEncoderCore == null) {
                return;
            }
            mFinished = true;
        }
        mWatchThread.interrupt();
        mEncoderCore.release();
    }

    /**
     * Ends the stream, writes the end of the file and tells the listener.
     */
    private void finish() {
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mFinished = true;
        }
        Log.i(TAG, "no frame for " + END_IDLE_MS + " ms, finishing " + mOutputPath);
        mEncoderCore.release();
        IOutputFinishListener listener = mFinishListener;
        if (listener != null) {
            listener.OnOutputFinish();
        }
    }

    @Override
    public void postVideoEnc(long presentationTimeUs) {
        mLastFrameMs = System.currentTimeMillis();
    }

    @Override
    public void endOfVideoEnc() {
    }

    @Override
    public void endOfAudioEnc() {
    }

    @Override
    public void postAudioEnc() {
    }
}
