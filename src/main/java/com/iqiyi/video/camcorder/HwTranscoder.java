/*
 * Re-encodes a movie file to a new size, bitrate and rotation by joining a hardware decoder and
 * encoder through OpenGL. startTranscode starts a looper thread, which prepares a MoviePlayer, a
 * VideoEncoderCore and an EGL context whose window surface draws into the encoder's input surface,
 * and then starts playback. For each decoded frame, the player's render callback posts the
 * timestamp to the handler and blocks until postVideoEnc signals or 100 ms pass. The handler then
 * draws the frame rotated into the encoder and reports progress; audio goes straight to the
 * encoder, widened to stereo when the input is mono. Once both streams end, or stopTranscode posts
 * a quit, the handler stops the player and encoder and ends the looper, and the thread releases
 * the GL objects.
 */
package com.iqiyi.video.camcorder;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.iqiyi.video.gles.EglCore;
import com.iqiyi.video.gles.FullFrameRect;
import com.iqiyi.video.gles.GlUtil;
import com.iqiyi.video.gles.Texture2dProgram;
import com.iqiyi.video.gles.WindowSurface;

import java.io.File;
import java.io.IOException;

public class HwTranscoder implements SurfaceTexture.OnFrameAvailableListener, MoviePlayer.FrameCallback,
        VideoEncoderCore.EncFrameCallback {
    String TAG = "HwTranscoder";
    private TranscodeThread mTranscodeThread;
    /**
     * Volatile because stopTranscode and the player callbacks read it from other threads; it stays
     * null until the transcode thread has prepared the codecs.
     */
    volatile TranscodeHandler mHandler;
    /**
     * Set after the thread starts and cleared only by handleQuit; postVideoRender posts frames
     * only while it is true.
     */
    boolean mRunning;
    /**
     * The two end-of-stream flags; the handler quits only once both are set.
     */
    boolean mEofVideo;
    boolean mEofAudio;

    private boolean mVideoProcessing;
    private Object mVideoSync = new Object();

    private EglCore mEglCore;
    WindowSurface mEncWindowSurface;
    private Surface mEncSurface;
    private Surface mDecSurface;
    FullFrameRect mDecRect;
    int mDecTextureId;
    SurfaceTexture mDecST;
    /**
     * Texture transform, rebuilt before every frame in handleVideoFrame.
     */
    float[] mDecMatrix = new float[16];

    /**
     * In milliseconds: the progress calculation divides a microsecond pts by mTotalDuration *
     * 1000.
     */
    int mTotalDuration;
    int mWidth;
    int mHeight;
    private int mBitrate;

    /**
     * Rotation in degrees; 90 and 270 swap the input width and height.
     */
    int mAngle;

    VideoEncoderCore mVideoEncoder;
    MoviePlayer mVideoPlayer;
    private String mInputFilename;
    private String mOutputFilename;

    private int mInputHeight;
    private int mInputWidth;
    private int mInputAudioChannels;
    private int mInputSampleRate;

    IVideoProgressListener mProgressListener;

    public void setOnVideoProgressListener(IVideoProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * Player and encoder setup happens later on the transcode thread, so true here only means the
     * thread was started.
     */
    public boolean startTranscode(String inputPath, String outputPath,
            int width, int height, int bitrate, int totalDuration, int angle) {
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        mTotalDuration = totalDuration;

        mAngle = angle;

        mEofVideo = false;
        mEofAudio = false;
        mVideoProcessing = false;

        mInputFilename  = inputPath;
        mOutputFilename = outputPath;

        // transcoding runs on its own looper thread
        mHandler = null;
        // mHandler is cleared first so that stopTranscode can tell when this new thread has
        // published its handler.
        mTranscodeThread = new TranscodeThread(this);
        mTranscodeThread.start();

        mRunning = true;
        return true;
    }

    /**
     * Blocks the caller for at most about one second while the thread winds down.
     */
    public void stopTranscode() {
        if (mRunning == true) {
            // wait until the transcode thread has created its handler, or has ended
            while (mHandler == null && mTranscodeThread.isAlive()) {
                Thread.yield();
            }
            // MSG_QUIT will call mVideoPlayer.stopPlay()
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_QUIT));
            }
            if (mTranscodeThread != null) {
                try {
                    // The join is bounded so the caller is not held if the player or encoder is
                    // slow to stop.
                    mTranscodeThread.join(1000);
                } catch (Exception e) {
                }
            }
        }
    }

    public void init() {

    }

    /**
     * Must run on the transcode thread: it makes the EGL context current on the encoder's surface,
     * so later GL calls on this thread draw into the encoder. The returned Surface is where the
     * decoder writes; its frames land in the external texture mDecTextureId.
     */
    private final Surface initGL(Surface encoderInputSurface) {
        mEglCore = new EglCore(null, 1);
        mEncWindowSurface = new WindowSurface(mEglCore, encoderInputSurface, false);
        mEncWindowSurface.makeCurrent();
        mDecRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mDecTextureId = mDecRect.createTextureObject();
        mDecST = new SurfaceTexture(mDecTextureId);
        mDecST.setOnFrameAvailableListener(this);
        return new Surface(mDecST);
    }

    /**
     * Runs on the transcode thread before the handler exists. Order matters: the player is opened
     * first to learn the video size and audio format, the encoder next, then GL, which needs the
     * encoder's input surface, and only then does the player get the decode surface.
     */
    final boolean prepareCodec() {
        mVideoPlayer = null;
        try {
            mVideoPlayer = new MoviePlayer(new File(mInputFilename), null, this, false, mTotalDuration);
        } catch (IOException ioe) {
            Log.e(TAG, "Unable to play movie", ioe);
            if (mDecSurface != null) {
                mDecSurface.release();
            }
            return false;
        }

        if (mAngle == 90 || mAngle == 270) {
            // Example: a 1920x1080 source with mAngle 90 gives mInputWidth 1080 and mInputHeight
            // 1920.
            mInputHeight = mVideoPlayer.getVideoWidth();
            mInputWidth = mVideoPlayer.getVideoHeight();
        } else {
            mInputWidth = mVideoPlayer.getVideoWidth();
            mInputHeight = mVideoPlayer.getVideoHeight();
        }

        mInputAudioChannels = mVideoPlayer.getAudioChannel();
        mInputSampleRate = mVideoPlayer.getAudioSampleRate();

        // output audio is always stereo; mono input is duplicated in postAudioRender()
        File outputFile = new File(mOutputFilename);
        AudioRecorder.AudioConfig audioCfg = new AudioRecorder.AudioConfig();
        audioCfg.mChannelCfg = AudioFormat.CHANNEL_IN_STEREO;
        // The input sample rate is kept, so audio is passed through without resampling.
        audioCfg.mSamplerRate = mInputSampleRate;
        audioCfg.mMinBufSize = 64 * 1024;
        try {
            mVideoEncoder = new VideoEncoderCore(mWidth, mHeight, mBitrate, audioCfg, outputFile, null, null, this);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        mEncSurface = mVideoEncoder.getInputSurface();
        mDecSurface = initGL(mEncSurface);

        mVideoPlayer.setSurface(mDecSurface);
        return true;
    }


    final void releaseGL() {
        // Releases in dependency order: program and texture, then the decode surfaces, and the
        // encoder window surface and EGL context last.
        mDecRect.release(true);
        GlUtil.deleteTexture2D(mDecTextureId);
        mDecSurface.release();
        mDecST.release();
        mEncWindowSurface.release();
        mEglCore.release();
    }

    /**
     * Left empty because frames are latched in handleVideoFrame when the render callback posts,
     * not on this notification.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void endOfVideo() {
        mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_VIDEO_EOF));
    }

    @Override
    public void endOfVideoEnc() {
    }

    @Override
    public void endOfAudio() {
        mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_AUDIO_EOF));
    }

    @Override
    public void endOfAudioEnc() {
    }

    @Override
    public void preRender(long presentationTimeUsec) {
    }

    @Override
    public void postVideoRender(long presentationTimeUsec) {
        if (mRunning == true) {
            // The 64-bit pts is split into high and low int halves for the message args; for
            // 5,000,000 us, arg1 is 0 and arg2 is 5000000.
            mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_VIDEO_FRAME_AVAILABLE,
                        (int) (presentationTimeUsec >> 32), (int) presentationTimeUsec));

            // hold the decoder until the encoder reports the frame, or the timeout passes
            synchronized (mVideoSync) {
                try {
                    mVideoProcessing = true;
                    // The 100 ms bound keeps decoding going even if the encoder never calls back.
                    mVideoSync.wait(100/*ms*/);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            mVideoProcessing = false;
        }
    }

    @Override
    public void postVideoEnc(long presentationTimeUsec) {
        Log.i(TAG, "postVideoEnc");
        synchronized (mVideoSync) {
            // Wakes postVideoRender if it is waiting on this frame.
            mVideoSync.notify();
        }
    }

    @Override
    public void postAudioRender(byte[] audioBytes, int audioSize, long presentationTimeUsec) {
        if (mInputAudioChannels == 1) {
            // Each 2-byte mono sample becomes a 4-byte stereo pair, so 4096 mono bytes give 8192
            // stereo bytes.
            byte[] tmpBytes32BE = new byte[audioSize * 2];
            // copy each 16-bit mono sample into both stereo channels
            for (int i = 0; i < (audioSize / 2); i++) {
                tmpBytes32BE[i * 4 + 0] = tmpBytes32BE[i * 4 + 2] = audioBytes[i*2 + 0];
                tmpBytes32BE[i * 4 + 1] = tmpBytes32BE[i * 4 + 3] = audioBytes[i*2 + 1];
            }
            mVideoEncoder.fillAudioBuf(tmpBytes32BE, audioSize * 2, presentationTimeUsec);
        } else {
            mVideoEncoder.fillAudioBuf(audioBytes, audioSize, presentationTimeUsec);
        }
    }

    @Override
    public void postAudioEnc() {
    }

    /**
     * Runs on the transcode thread's looper, which owns the EGL context, so every GL and encoder
     * drawing call happens here.
     */
    private static class TranscodeHandler extends Handler {
        public static final int MSG_VIDEO_FRAME_AVAILABLE = 0;
        public static final int MSG_AUDIO_FRAME_AVAILABLE = 1;
        public static final int MSG_VIDEO_EOF = 2;
        public static final int MSG_AUDIO_EOF = 3;
        public static final int MSG_QUIT = 4;

        final HwTranscoder transcoder;

        TranscodeHandler(HwTranscoder o) {
            transcoder = o;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_VIDEO_FRAME_AVAILABLE:
                // Masking stops the low half from sign-extending; without it, a low word of
                // 0x80000000 would set every high bit.
                handleVideoFrame(((long) msg.arg1 << 32) | (msg.arg2 & 0xFFFFFFFFL));
                break;
            case MSG_AUDIO_FRAME_AVAILABLE:
                handleAudioFrame((byte[]) msg.obj, msg.arg1);
                break;
            case MSG_VIDEO_EOF:
                handleVideoEof();
                break;
            case MSG_AUDIO_EOF:
                handleAudioEof();
                break;
            case MSG_QUIT:
                handleQuit();
                break;
            default:
                break;
            }
        }

        private void handleVideoFrame(long pts) {
            // Matrix calls post-multiply, so texture coordinates are first rotated by mAngle about
            // the centre (0.5, 0.5), then flipped vertically about y = 0.5.
            Matrix.setIdentityM(transcoder.mDecMatrix, 0);
            Matrix.translateM(transcoder.mDecMatrix, 0, 0.0f, 0.5f, 0.0f);
            Matrix.scaleM(transcoder.mDecMatrix, 0, 1.0f, -1.0f, 1.0f);
            Matrix.translateM(transcoder.mDecMatrix, 0, 0.0f, -0.5f, 0.0f);
            Matrix.translateM(transcoder.mDecMatrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.rotateM(transcoder.mDecMatrix, 0, transcoder.mAngle, 0, 0, 1);
            Matrix.translateM(transcoder.mDecMatrix, 0, -0.5f, -0.5f, 0.0f);
            // Latches the newest decoded frame into mDecTextureId; this needs the EGL context that
            // is current on this thread.
            transcoder.mDecST.updateTexImage();
            transcoder.mDecRect.drawFrame(transcoder.mDecTextureId, transcoder.mDecMatrix, transcoder.mWidth, transcoder.mHeight);
            // The pts is set before swapBuffers so the encoder stamps the frame that is being
            // submitted.
            transcoder.mVideoEncoder.setVideoPtsUs(pts);
            transcoder.mEncWindowSurface.swapBuffers();

            // Example: pts 5,000,000 us with mTotalDuration 10,000 ms gives 0.5. Values are capped
            // at 0.99 so that only handleQuit reports 1.0.
            double progressRate = (double)pts / (transcoder.mTotalDuration * 1000L);
            progressRate = progressRate >= 1.0 ? 0.99 : progressRate;

            if (transcoder.mProgressListener != null) {
                transcoder.mProgressListener.onVideoProgress(progressRate);
            }
        }

        private void handleAudioFrame(byte[] audioBytes, int size) {
        }

        private void handleVideoEof() {
            // Whichever end-of-stream message arrives second triggers the quit.
            transcoder.mEofVideo = true;
            if (transcoder.mEofAudio == true) {
                handleQuit();
            }
        }

        private void handleAudioEof() {
            transcoder.mEofAudio = true;
            if (transcoder.mEofVideo == true) {
                handleQuit();
            }
        }

        private void handleQuit() {
            // The guard stops and releases the player and encoder and quits the looper only once,
            // even when a quit message follows an EOF-driven quit; the 1.0 progress report is not
            // guarded.
            if (transcoder.mRunning == true) {
                transcoder.mRunning = false;
                transcoder.mVideoPlayer.stopPlay();
                transcoder.mVideoEncoder.release();
                // Ending the looper returns Looper.loop in TranscodeThread.run, which then calls
                // releaseGL.
                Looper.myLooper().quit();
            }

            if (transcoder.mProgressListener != null) {
                transcoder.mProgressListener.onVideoProgress(1.0);
            }
            Log.i(transcoder.TAG, "handleQuit");
        }

    }

    private static class TranscodeThread extends Thread {
        final HwTranscoder transcoder;

        TranscodeThread(HwTranscoder t) {
            transcoder = t;
        }

        @Override
        public void run() {
            // Must precede handler creation, because a Handler binds to the current thread's
            // looper.
            Looper.prepare();
            if (!transcoder.prepareCodec()) {
                // On failure the thread ends without a handler, so stopTranscode's wait loop exits
                // through isAlive.
                return;
            }
            // The handler is published before startPlay so that the player callbacks can post to
            // it.
            transcoder.mHandler = new TranscodeHandler(transcoder);
            transcoder.mVideoPlayer.startPlay();
            Looper.loop();

            transcoder.releaseGL();
        }
    }

}
