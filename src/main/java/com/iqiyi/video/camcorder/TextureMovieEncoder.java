package com.iqiyi.video.camcorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iqiyi.video.gles.EglCore;
import com.iqiyi.video.gles.FullFrameRect;
import com.iqiyi.video.gles.GlUtil;
import com.iqiyi.video.gles.Texture2dProgram;
import com.iqiyi.video.gles.WindowSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Records what the renderer draws into a GL texture as video, with the microphone as sound.
 * <p>
 * The renderer draws each frame into a texture and calls frameAvailable on its GL thread. The
 * encoder has its own thread and EGL context, sharing textures with the renderer's context, and
 * draws the texture into the video encoder's input surface. When recording starts it also starts
 * the shared AudioRecorder, whose PCM arrives through handleAudioAvailable and goes into the
 * same file (or the audio stream).
 * <p>
 * The object is created once and reused: startRecording starts the thread, stopRecording ends
 * the file and the thread. Results go to the IEncoderResultsListener: RESULT_OK once recording
 * runs with sound, RESULT_ENCODER_FAILED when the encoder cannot start, RESULT_AUDIO_FAILED when
 * the microphone cannot be opened or fails while recording.
 */
public class TextureMovieEncoder implements Runnable {
    private static final String TAG = "TextureMovieEncoder";
    private static final boolean VERBOSE = false;

    public static final int RESULT_OK = 1000;
    public static final int RESULT_ENCODER_FAILED = 1001;
    public static final int RESULT_AUDIO_FAILED = 1002;

    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_AUDIO_AVAILABLE = 5;
    private static final int MSG_AUDIO_FAILED = 6;
    private static final int MSG_PAUSE = 7;
    private static final int MSG_RESUME = 8;
    private static final int MSG_QUIT = 9;

    /** Frame interval assumed across a pause until two frames have been seen. */
    private static final long DEFAULT_FRAME_INTERVAL_NS = 33333333L;

    // encoder thread only
    private WindowSurface mInputWindowSurface;
    private EglCore mEglCore;
    private FullFrameRect mFullScreen;
    private int mTextureId;
    private VideoEncoderCore mVideoEncoder;
    private int mWidth;
    private int mHeight;
    private boolean mAudioStarted;
    private boolean mPaused;
    private boolean mResumePending;
    private long mFirstFrameNs = -1;
    private long mLastFrameNs = -1;
    private long mFrameIntervalNs = DEFAULT_FRAME_INTERVAL_NS;
    private long mPausedNs;
    private long mAudioPtsUs;

    // shared between threads
    private volatile EncoderHandler mHandler;
    private volatile IEncoderResultsListener mResultsListener;

    private final Object mReadyFence = new Object();
    private boolean mReady;
    private boolean mRunning;

    /**
     * Encoder configuration: the output (an MP4 file, or a raw H.264 stream and a raw AAC
     * stream), the size, the bit rate, and the EGL context to share textures with.
     * Never changed once made, so threads pass it without locks.
     */
    public static class EncoderConfig {
        final File mOutputFile;
        final FileOutputStream mVideoStream;
        final FileOutputStream mAudioStream;
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final EGLContext mEglContext;

        public EncoderConfig(File outputFile, int width, int height, int bitRate,
                EGLContext sharedEglContext) {
            mOutputFile = outputFile;
            mVideoStream = null;
            mAudioStream = null;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mEglContext = sharedEglContext;
        }

        public EncoderConfig(FileOutputStream videoStream, FileOutputStream audioStream,
                int width, int height, int bitRate, EGLContext sharedEglContext) {
            mOutputFile = null;
            mVideoStream = videoStream;
            mAudioStream = audioStream;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mEglContext = sharedEglContext;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate
                    + " to '" + (mOutputFile != null ? mOutputFile.toString() : "streams")
                    + "' ctxt=" + mEglContext;
        }
    }

    public void registerEncoderResultsListener(IEncoderResultsListener listener) {
        mResultsListener = listener;
    }

    /**
     * Starts the encoder thread, which then opens the encoder and the microphone; returns at
     * once. Does nothing while a recording runs.
     */
    public void startRecording(EncoderConfig config) {
        Log.d(TAG, "Encoder: startRecording()");
        synchronized (mReadyFence) {
            if (mRunning) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            mRunning = true;
            new Thread(this, "TextureMovieEncoder").start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    /** Asks the encoder thread to finish the file and end; returns at once. */
    public void stopRecording() {
        EncoderHandler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
        handler.sendMessage(handler.obtainMessage(MSG_QUIT));
    }

    /**
     * Frames and audio that arrive while paused are dropped, and the time spent paused is left
     * out of the recording.
     */
    public void pauseRecording() {
        EncoderHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PAUSE));
        }
    }

    public void resumeRecording() {
        EncoderHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RESUME));
        }
    }

    /** Whether a recording runs. */
    public boolean isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    /** The renderer's context changed (its surface was made again): share with the new one. */
    public void updateSharedContext(EGLContext sharedContext) {
        EncoderHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
        }
    }

    /**
     * On the renderer's GL thread, once it has drawn a frame into the texture (see setTextureId):
     * glFinish here lets the encoder's context read the frame complete. timestamp in
     * nanoseconds; st only names the source, the 2D texture needs no transform.
     */
    public void frameAvailable(SurfaceTexture st, long timestamp) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        EncoderHandler handler = mHandler;
        if (handler == null) {
            return;
        }
        if (timestamp == 0) {
            // A frame without a time (seen after the screen was switched off and on).
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }
        GLES20.glFinish();
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp));
    }

    /** The texture the renderer draws each frame into; from any thread but the encoder's. */
    public void setTextureId(int id) {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        EncoderHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
        }
    }

    /**
     * Called by the AudioRecorder's thread with length bytes of PCM lasting durationUs. The
     * buffer is reused for the next read, so it is copied here.
     */
    public void handleAudioAvailable(byte[] data, int length, long durationUs) {
        EncoderHandler handler = mHandler;
        if (handler == null || length <= 0) {
            return;
        }
        byte[] copy = Arrays.copyOf(data, length);
        handler.sendMessage(handler.obtainMessage(MSG_AUDIO_AVAILABLE,
                (int) (durationUs >> 32), (int) durationUs, copy));
    }

    /**
     * Called by the AudioRecorder's thread when it died: the audio track ends there and the
     * listener is told (RESULT_AUDIO_FAILED).
     */
    public void onAudioRecorderFailed() {
        EncoderHandler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_AUDIO_FAILED));
        } else {
            notifyResult(RESULT_AUDIO_FAILED);
        }
    }

    /** The encoder thread: a looper whose handler takes the requests above. */
    @Override
    public void run() {
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();

        Log.d(TAG, "Encoder thread exiting");
        synchronized (mReadyFence) {
            mReady = mRunning = false;
            mHandler = null;
        }
    }

    /** Runs the requests on the encoder thread, where it is made. */
    private static class EncoderHandler extends Handler {
        private final WeakReference<TextureMovieEncoder> mWeakEncoder;

        EncoderHandler(TextureMovieEncoder encoder) {
            mWeakEncoder = new WeakReference<TextureMovieEncoder>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            TextureMovieEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                Log.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    long timestamp = (((long) inputMessage.arg1) << 32)
                            | (((long) inputMessage.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable(timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTexture(inputMessage.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext) obj);
                    break;
                case MSG_AUDIO_AVAILABLE:
                    long durationUs = (((long) inputMessage.arg1) << 32)
                            | (((long) inputMessage.arg2) & 0xffffffffL);
                    encoder.handleAudio((byte[]) obj, durationUs);
                    break;
                case MSG_AUDIO_FAILED:
                    encoder.handleAudioFailed();
                    break;
                case MSG_PAUSE:
                    encoder.mPaused = true;
                    break;
                case MSG_RESUME:
                    if (encoder.mPaused) {
                        encoder.mPaused = false;
                        encoder.mResumePending = true;
                    }
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * Starts recording: encoder, EGL surface on its input, then the microphone.
     */
    private void handleStartRecording(EncoderConfig config) {
        Log.d(TAG, "handleStartRecording " + config);
        mFirstFrameNs = -1;
        mLastFrameNs = -1;
        mFrameIntervalNs = DEFAULT_FRAME_INTERVAL_NS;
        mPausedNs = 0;
        mAudioPtsUs = 0;
        mPaused = false;
        mResumePending = false;

        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        boolean audioReady = !audioRecorder.isRecording() && audioRecorder.prepare();
        try {
            prepareEncoder(config.mEglContext, config.mWidth, config.mHeight, config.mBitRate,
                    audioReady ? audioRecorder.getAudioConfig() : null,
                    config.mOutputFile, config.mVideoStream, config.mAudioStream);
        } catch (IOException e) {
            Log.e(TAG, "encoder setup failed", e);
            failStart(audioRecorder, audioReady);
            return;
        } catch (RuntimeException e) {
            // EGL could not be set up.
            Log.e(TAG, "encoder setup failed", e);
            failStart(audioRecorder, audioReady);
            return;
        }

        if (audioReady && audioRecorder.startRecord(this) == 0) {
            mAudioStarted = true;
            notifyResult(RESULT_OK);
        } else {
            Log.e(TAG, "no audio for the recording");
            notifyResult(RESULT_AUDIO_FAILED);
        }
    }

    private void failStart(AudioRecorder audioRecorder, boolean audioPrepared) {
        releaseEncoder();
        if (audioPrepared) {
            // prepare() opened an AudioRecord; stopRecord releases it.
            audioRecorder.stopRecord();
        }
        notifyResult(RESULT_ENCODER_FAILED);
        // Nothing to record: end the thread, so that a new startRecording can try again.
        Looper.myLooper().quit();
    }

    /**
     * Stops the microphone, then finishes the file.
     */
    private void handleStopRecording() {
        Log.d(TAG, "handleStopRecording");
        if (mAudioStarted) {
            AudioRecorder.getInstance().stopRecord();
            mAudioStarted = false;
        }
        releaseEncoder();
    }

    /**
     * Draws the texture into the encoder's input surface, stamped with the frame's time since
     * the first frame less the time spent paused.
     */
    private void handleFrameAvailable(long timestampNanos) {
        if (mVideoEncoder == null) {
            return;
        }
        if (mPaused) {
            return;
        }
        if (mFirstFrameNs < 0) {
            mFirstFrameNs = timestampNanos;
        } else if (mResumePending) {
            // The pause shows as one frame interval, not as the time the camera kept running.
            long gap = timestampNanos - mLastFrameNs - mFrameIntervalNs;
            if (gap > 0) {
                mPausedNs += gap;
            }
        } else if (timestampNanos > mLastFrameNs) {
            mFrameIntervalNs = timestampNanos - mLastFrameNs;
        }
        mResumePending = false;
        mLastFrameNs = timestampNanos;

        long ptsUs = (timestampNanos - mFirstFrameNs - mPausedNs) / 1000;
        if (VERBOSE) Log.d(TAG, "handleFrameAvailable tex=" + mTextureId + " pts=" + ptsUs);

        try {
            mFullScreen.drawFrame(mTextureId, GlUtil.IDENTITY_MATRIX, mWidth, mHeight);
            mVideoEncoder.setVideoPtsUs(ptsUs);
            mInputWindowSurface.swapBuffers();
        } catch (RuntimeException e) {
            Log.e(TAG, "frame not encoded: " + e);
        }
    }

    /**
     * Feeds PCM to the audio encoder, stamped with the time of the audio already recorded.
     */
    private void handleAudio(byte[] data, long durationUs) {
        if (mVideoEncoder == null || mPaused) {
            return;
        }
        mVideoEncoder.fillAudioBuf(data, data.length, mAudioPtsUs);
        mAudioPtsUs += durationUs;
    }

    private void handleAudioFailed() {
        Log.e(TAG, "audio recorder failed");
        if (mAudioStarted) {
            AudioRecorder.getInstance().stopRecord();
            mAudioStarted = false;
        }
        notifyResult(RESULT_AUDIO_FAILED);
    }

    /** The texture drawn from at the next frame. */
    private void handleSetTexture(int id) {
        mTextureId = id;
    }

    /** The encoder's input surface under a new EGL context, one that shares with newSharedContext. */
    private void handleUpdateSharedContext(EGLContext newSharedContext) {
        Log.d(TAG, "handleUpdatedSharedContext " + newSharedContext);
        if (mInputWindowSurface == null) {
            return;
        }
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release(false);
        mEglCore.release();

        mEglCore = new EglCore(newSharedContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();

        // the program belongs to the context, so it is made again
        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate,
            AudioRecorder.AudioConfig audioConfig, File outputFile,
            FileOutputStream videoStream, FileOutputStream audioStream) throws IOException {
        mWidth = width;
        mHeight = height;
        mVideoEncoder = new VideoEncoderCore(width, height, bitRate, audioConfig, outputFile,
                videoStream, audioStream, null);
        mEglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
        mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        mInputWindowSurface.makeCurrent();

        mFullScreen = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    private void releaseEncoder() {
        if (mFullScreen != null) {
            // Made last in prepareEncoder, so our context is current and the program (shared
            // with the renderer's context) can be deleted.
            mFullScreen.release(true);
            mFullScreen = null;
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    private void notifyResult(int result) {
        IEncoderResultsListener listener = mResultsListener;
        if (listener != null) {
            listener.onEncoderResults(result);
        }
    }
}
