/*
 * Transcodes a movie file by decoding it with MoviePlayer into a SurfaceTexture, rendering each
 * frame on an offscreen EGL surface through rotate and crop, logo overlay and filter passes,
 * reading the pixels back, converting them to YUV420 planar and passing them to H264MediaRecoder
 * along with the PCM audio. startTranscode starts a TranscodeThread that owns a Looper and the GL
 * context, and it blocks until that thread has published its handler. postVideoRender posts each
 * decoded frame to the handler and waits on mVideoSync until the frame is encoded, so decoding and
 * encoding proceed one frame at a time. Audio is encoded directly in postAudioRender. The first
 * end of stream, or stopTranscode, runs handleQuit, which stops the player, closes the encoder and
 * quits the looper, after which the thread releases GL.
 */
package com.iqiyi.video.camcorder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.video.gles.EglCore;
import com.iqiyi.video.gles.FullFrameRect;
import com.iqiyi.video.gles.GlUtil;
import com.iqiyi.video.gles.OffscreenSurface;
import com.iqiyi.video.gles.Texture2dProgram;
import com.iqiyi.video.gles.Texture2dProgram.ProgramType;

import org.cocos2dx.lib.encoder.EncoderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MoviePlayer drives this class through the FrameCallback methods below, and the transcode
 * thread's handler does all GL and video encoding work.
 */
public class GLTranscoder implements SurfaceTexture.OnFrameAvailableListener, MoviePlayer.FrameCallback {
    private static final String TAG = "GLTranscoder";

    /**
     * EGL context and offscreen surface of output size, created and used only on the transcode
     * thread.
     */
    private EglCore mEglCore;
    private OffscreenSurface mSurface;

    // Input
    boolean mRunning;
    MoviePlayer mPlayer;
    /**
     * Wraps the external texture mDecTextureId; the player decodes into it and handleVideoFrame
     * latches each frame with updateTexImage.
     */
    SurfaceTexture mDecST;
    /**
     * Upright input size: for an angle of 90 or 270 the decoder's width and height are swapped.
     */
    private int mInputWidth;
    private int mInputHeight;
    private int mInputAudioChannels;
    private int mInputSampleRate;
    FullFrameRect mDecRect;
    int mDecTextureId;
    /**
     * Monitor for the frame hand-off: postVideoRender waits on it and the handler notifies after
     * encoding.
     */
    Object mVideoSync = new Object();
    private Object mAudioSync = new Object();
    /**
     * True while postVideoRender may be waiting on mVideoSync; handleQuit checks it under the same
     * lock before notifying.
     */
    boolean mVideoProcessing;
    float[] mCropMatrix = new float[16];
    /**
     * Texture transform for the logo, reset for every frame.
     */
    final float[] mLogoSTMatrix = new float[16];

    // Post process
    FullFrameRect mBlitRect;
    /**
     * Frame buffer and texture that receive the rotated and cropped decoded frame.
     */
    int mBlitTextureId;
    int mBlitFrameBuffer;

    private FullFrameRect mScaleRect;
    int mScaledTextureId;
    /**
     * Frame buffer that receives the frame with the logo overlaid; its texture is the filter's
     * input.
     */
    int mScaledFrameBuffer;

    FullFrameRect mFilterRect;
    int mFiltedTextureId;
    /**
     * Frame buffer that receives the filter output, which is then drawn to the default surface.
     */
    int mFiltedFrameBuffer;

    // Output render
    int mOutputWidth;
    int mOutputHeight;
    /**
     * Sized in startTranscode at 4 bytes per pixel for RGBA and 1.5 for YUV420, e.g. 720x1280
     * gives 3,686,400 and 1,382,400 bytes.
     */
    ByteBuffer mVideoRgbaBuf;
    ByteBuffer mVideoYuvBuf;
    /**
     * Previous encoder timestamp, fed back into Util.getFfmpegPts; startTranscode resets it to -1.
     */
    long mLastFfmpegPts;
    private int mDecFrameBuffer;
    private FileOutputStream mDumpAudio;

    // Options
    private CameraFilter mFilter;
    String mFilterA;
    String mFilterB;
    /**
     * Blend weight of filter A: 0 selects B alone, 1 selects A alone.
     */
    float mFilterAPercent;
    /**
     * Rotation in degrees; only 90 and 270 swap the input size.
     */
    int mAngle;
    int mLogoTextureId;
    String mAppFilesPath;
    boolean mLogoEnable;

    /**
     * Holds 65536 samples, so one audio call can take at most 131072 bytes of mono or 262144 bytes
     * of stereo input.
     */
    short[] mAudioShortBuf;


    private String mInFilename;
    private String mOutFilename;
    /**
     * Duration in milliseconds; progress divides microsecond timestamps by this value times 1000.
     */
    long mTotalDuration;

    // End flags
    boolean mEofAudio;
    /**
     * Set by the EOF handlers; either one alone ends the transcode, because each calls handleQuit.
     */
    boolean mEofVideo;
    private TranscodeThread mTranscodeThread;
    TranscodeHandler mHandler;

    /**
     * Guards publication of mHandler from the transcode thread to startTranscode.
     */
    private Object mTranscodeLock = new Object();

    /**
     * Receives progress values of up to 0.99 per frame and 1.0 when handleQuit runs.
     */
    IVideoProgressListener mProgressListener;
    /**
     * Sets up the EGL context, the render targets, the movie player and the encoder.
     */
    final boolean initGL() {
        // No shared context. The surface must be current before any texture, program or frame
        // buffer below is created.
        mEglCore = new EglCore(null, 0);
        mSurface = new OffscreenSurface(mEglCore, mOutputWidth, mOutputHeight);
        mSurface.makeCurrent();

        // Create program for decode
        mDecRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_EXT));
        // External OES texture, the only kind a decoder SurfaceTexture can target.
        mDecTextureId = mDecRect.createTextureObject();

        // Prepare surface texture for MoviePlayer
        mDecST = new SurfaceTexture(mDecTextureId);
        mDecST.setOnFrameAvailableListener(this);

        // Needs mAppFilesPath, so init must have been called first.
        mLogoTextureId = GlUtil.genTexture2D(mAppFilesPath + "/logo.png");

        Surface surface = new Surface(mDecST);
        mPlayer = null;
        // On failure only the Surface is released here; TranscodeThread.run releases the objects
        // created above.
        try {
            mPlayer = new MoviePlayer(new File(mInFilename), surface, this, false, mTotalDuration);
        } catch (IOException e) {
            Log.e(TAG, "Unable to play movie", e);
            surface.release();
            return false;
        }
        // Example: a 1920x1080 stream at angle 90 gives an input of 1080x1920.
        if (mAngle == 90 || mAngle == 270) {
            mInputHeight = mPlayer.getVideoWidth();
            mInputWidth = mPlayer.getVideoHeight();
        } else {
            mInputWidth = mPlayer.getVideoWidth();
            mInputHeight = mPlayer.getVideoHeight();
        }
        // The channel count selects the sample extraction path in postAudioRender.
        mInputAudioChannels = mPlayer.getAudioChannel();
        mInputSampleRate = mPlayer.getAudioSampleRate();

        // Overlay program that draws a base texture and a logo texture in one pass.
        mBlitRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_2D_OVERLAY));
        mBlitTextureId = GlUtil.genTexture2D(mOutputWidth, mOutputHeight);
        mBlitFrameBuffer = GlUtil.genFrameBuffer(mBlitTextureId);

        mScaleRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_2D));
        mScaledTextureId = GlUtil.genTexture2D(mOutputWidth, mOutputHeight);
        mScaledFrameBuffer = GlUtil.genFrameBuffer(mScaledTextureId);

        mFilterRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_2D));
        mFiltedTextureId = GlUtil.genTexture2D(mOutputWidth, mOutputHeight);
        mFiltedFrameBuffer = GlUtil.genFrameBuffer(mFiltedTextureId);

        // Starts the encoder at 30.0 fps and the output size. The same rate is passed to
        // Util.getFfmpegPts, and the audio rate is taken from the input.
        H264MediaRecoder.realtimeInit(30.0,
                mOutputWidth,
                mOutputHeight,
                0,
                0,
                2,
                0,
                0,
                0,
                1,
                mInputSampleRate,
                mOutFilename);

        return true;
    }
    /**
     * Releases the GL resources and the EGL context.
     */
    final void releaseGL() {
        // Objects are deleted while the context is still current, and the context is released
        // last. This must run on the transcode thread.
        GlUtil.deleteTexture2D(mLogoTextureId);

        mFilterRect.release(true);
        GlUtil.deleteTexture2D(mFiltedTextureId);
        GlUtil.deleteFrameBuffer(mFiltedFrameBuffer);

        mScaleRect.release(true);
        GlUtil.deleteTexture2D(mScaledTextureId);
        GlUtil.deleteFrameBuffer(mScaledFrameBuffer);

        mBlitRect.release(true);
        GlUtil.deleteTexture2D(mBlitTextureId);
        GlUtil.deleteFrameBuffer(mBlitFrameBuffer);

        mDecRect.release(true);
        GlUtil.deleteTexture2D(mDecTextureId);
        mDecST.release();

        mSurface.release();
        mEglCore.release();
    }

    /**
     * The parameter shadows the field. The input and output heights must be nonzero. Example: a
     * 1080x1920 input (aspect 0.5625) to 720x720 output takes the first branch and scales t by
     * 0.5625 about 0.5, sampling t from 0.21875 to 0.78125, a centered crop.
     */
    final void setInputCrop(float[] mCropMatrix) {
        // Set input texture position
        float srcWidth = mInputWidth;
        float srcHeight = mInputHeight;
        float srcAspect = srcWidth / srcHeight;
        float dstAspect = (float) mOutputWidth / mOutputHeight;

        // translateM and scaleM multiply on the right, so the aspect adjustment below acts on
        // texture coordinates before the transforms already in the matrix.
        GlUtil.setVideoCropMatrix(mCropMatrix, mInputWidth, mInputHeight, mAngle);

        // An exact float match leaves only the matrix set by setVideoCropMatrix.
        if (srcAspect == dstAspect) {
            return;
        }

        if (srcAspect < dstAspect) {
            // Stretch horizontal
            Matrix.translateM(mCropMatrix, 0, 0.0f, 0.5f, 0.0f);
            Matrix.scaleM(mCropMatrix, 0, 1.0f, srcAspect / dstAspect, 1.0f);
            Matrix.translateM(mCropMatrix, 0, 0.0f, -0.5f, 0.0f);
        } else {
            // Stretch vertical
            Matrix.translateM(mCropMatrix, 0, 0.5f, 0.0f, 0.0f);
            Matrix.scaleM(mCropMatrix, 0, dstAspect / srcAspect, 1.0f, 1.0f);
            Matrix.translateM(mCropMatrix, 0, -0.5f, 0.0f, 0.0f);
        }
    }

    /**
     * init must be called before startTranscode.
     */
    public GLTranscoder() {
    }

    @Override
    public void preRender(long presentationTimeUsec) {

    }

    @Override
    public void endOfVideo() {
        // Needs mHandler, which exists once startTranscode has returned.
        mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_VIDEO_EOF));
    }

    @Override
    public void endOfAudio() {
        mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_AUDIO_EOF));
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Do nothing
    }

    /**
     * Runs on the transcode thread's Looper, where the EGL context is current, so every GL call
     * goes through here.
     */
    static class TranscodeHandler extends Handler {
        public static final int MSG_VIDEO_FRAME_AVAILABLE = 0;
        public static final int MSG_AUDIO_FRAME_AVAILABLE = 1;
        public static final int MSG_VIDEO_EOF = 2;
        public static final int MSG_AUDIO_EOF = 3;
        public static final int MSG_QUIT = 4;
        final GLTranscoder transcoder;

        TranscodeHandler(GLTranscoder transcoder) {
            this.transcoder = transcoder;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VIDEO_FRAME_AVAILABLE:
                    // Rebuild the 64-bit timestamp from the two message ints
                    long time = msg.arg2 & 0xFFFFFFFFL | (long)msg.arg1 << 32;
                    handleVideoFrame(time);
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
            }
        }

        private void handleVideoFrame(long presentationTimeUsec) {
            // Latches the newest decoded frame into mDecTextureId; this needs the current GL
            // context.
            transcoder.mDecST.updateTexImage();

            Matrix.setIdentityM(transcoder.mCropMatrix, 0);

            // Blit from input texture to output fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transcoder.mBlitFrameBuffer);
            // Rotates texture coordinates by -mAngle about the texture center (0.5, 0.5), then
            // applies the aspect crop.
            Matrix.translateM(transcoder.mCropMatrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.rotateM(transcoder.mCropMatrix, 0, -transcoder.mAngle, 0.0f, 0.0f, 1.0f);
            Matrix.translateM(transcoder.mCropMatrix, 0, -0.5f, -0.5f, 0.0f);
            transcoder.setInputCrop(transcoder.mCropMatrix);
            transcoder.mDecRect.drawFrame(transcoder.mDecTextureId,
                    transcoder.mCropMatrix, transcoder.mOutputWidth, transcoder.mOutputHeight);

            // Render logo to output fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transcoder.mScaledFrameBuffer);
            Matrix.setIdentityM(transcoder.mLogoSTMatrix, 0);
            // A trick not to create another render shader
            if (!transcoder.mLogoEnable) {
                // Moves the logo's t coordinates down by one so the same overlay program can be
                // used with the logo turned off.
                Matrix.translateM(transcoder.mLogoSTMatrix, 0, 0.0f, -1.0f, 0.0f);
            }
            transcoder.mBlitRect.drawFrame(transcoder.mBlitTextureId, transcoder.mLogoTextureId,
                    GlUtil.IDENTITY_MATRIX, transcoder.mLogoSTMatrix,
                    transcoder.mOutputWidth, transcoder.mOutputHeight);

            // Render filter to output fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transcoder.mFiltedFrameBuffer);
            // Percent 0 selects B alone at weight 1; percent 1 selects A alone with an empty
            // second name; any other value blends A and B at that weight, e.g. 0.3 passes A, B and
            // 0.3.
            CameraSurfaceRenderer.getFilterFrame(transcoder.mAppFilesPath,
                    transcoder.mScaledTextureId,
                    transcoder.mOutputWidth,
                    transcoder.mOutputHeight,
                    transcoder.mFilterAPercent == 0 ? transcoder.mFilterB : transcoder.mFilterA,
                    transcoder.mFilterAPercent == 0 || transcoder.mFilterAPercent == 1 ? "" : transcoder.mFilterB,
                    transcoder.mFilterAPercent == 0 ? 1.0f : transcoder.mFilterAPercent,
                    transcoder.mFiltedFrameBuffer);

            // Draws to the offscreen surface so that glReadPixels reads the filtered frame.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            transcoder.mFilterRect.drawFrame(transcoder.mFiltedTextureId,
                    GlUtil.IDENTITY_MATRIX,
                    transcoder.mOutputWidth,
                    transcoder.mOutputHeight);

            GLES20.glReadPixels(0, 0, transcoder.mOutputWidth, transcoder.mOutputHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, transcoder.mVideoRgbaBuf);
            GlUtil.checkGlError("glReadPixels");
            // Puts the buffer position back at 0 so the conversion reads from the first pixel.
            transcoder.mVideoRgbaBuf.rewind();
            EncoderUtils.convertRGBA(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, transcoder.mVideoRgbaBuf, null, transcoder.mVideoYuvBuf,
                    transcoder.mOutputWidth, transcoder.mOutputHeight);
            // Timestamp in milliseconds at 30 fps, derived from the previous pts, which is stored
            // for the next frame.
            long pts = Util.getFfmpegPts(presentationTimeUsec/1000, transcoder.mLastFfmpegPts, 30);
            H264MediaRecoder.realtimeVideoEnc(transcoder.mVideoYuvBuf.array(), pts);
            transcoder.mLastFfmpegPts = pts;

            // Let the player continue with the next frame
            synchronized (transcoder.mVideoSync) {
                // Releases postVideoRender, letting the player decode the next frame.
                transcoder.mVideoSync.notify();
            }
            // Example: 5,000,000 µs into a 10,000 ms movie gives 0.5. The cap keeps 1.0 for
            // handleQuit alone.
            double progress = (double)presentationTimeUsec/(transcoder.mTotalDuration*1000);
            if (progress >= 1.0) {
                progress = 0.99;
            }
            if (transcoder.mProgressListener != null) {
                transcoder.mProgressListener.onVideoProgress(progress);
            }
        }

        private void handleAudioFrame(byte[] buf, int l) {
            // 16-bit little-endian PCM to shorts
            for (int i = 0; i < l/2; i++) {
                // The low byte is masked and the high byte keeps its sign, e.g. 0x34,0x12 gives
                // 0x1234 and 0xFF,0xFF gives -1.
                transcoder.mAudioShortBuf[i] = (short) ((buf[i*2] & 0xFF) + (buf[i*2+1]<<8));
            }
            H264MediaRecoder.realtimeAudioEnc(transcoder.mAudioShortBuf, l/2);
        }

        private void handleVideoEof() {
            transcoder.mEofVideo = true;
            handleQuit();
        }

        private void handleAudioEof() {
            transcoder.mEofAudio = true;
            handleQuit();
        }

        /**
         * The mRunning check makes shutdown run once, but progress 1.0 is reported on every call.
         */
        private void handleQuit() {
            if (transcoder.mRunning) {
                transcoder.mRunning = false;
                // Wake the player if it is waiting for a frame to be encoded
                synchronized (transcoder.mVideoSync) {
                    // Once mRunning is false, postVideoRender no longer waits, so this wakes only
                    // a player already blocked.
                    if (transcoder.mVideoProcessing) {
                        transcoder.mVideoSync.notify();
                    }
                }
                transcoder.mPlayer.stopPlay();

                H264MediaRecoder.realtimeEncExit();
                CameraSurfaceRenderer.releaseFilter();
                // The current looper is the transcode thread's, so run() leaves Looper.loop and
                // releases GL.
                Looper.myLooper().quit();
            }
            if (transcoder.mProgressListener != null) {
                transcoder.mProgressListener.onVideoProgress(1.0);
            }
            Log.i(TAG, "handleQuit");
        }
    }

    /**
     * Inner class that reads and writes the outer transcoder's fields directly.
     */
    class TranscodeThread extends Thread {
        final GLTranscoder transcoder;

        TranscodeThread(GLTranscoder transcoder) {
            this.transcoder = transcoder;
        }

        @Override
        public void run() {
            // The Looper must exist before the handler is created, because a Handler binds to the
            // current thread's Looper.
            Looper.prepare();
            synchronized (mTranscodeLock) {
                mHandler = new TranscodeHandler(transcoder);
                // Wakes startTranscode, which waits until mHandler is non-null.
                mTranscodeLock.notifyAll();
            }
            // The looper never runs on this path; the release calls undo what initGL created
            // before MoviePlayer failed.
            if (!initGL()) {
                GlUtil.deleteTexture2D(mLogoTextureId);
                mDecRect.release(true);
                GlUtil.deleteTexture2D(mDecTextureId);
                mDecST.release();
                mSurface.release();
                mEglCore.release();
                return;
            }
            // Playback callbacks then post to the looper until handleQuit quits it.
            mPlayer.startPlay();
            Looper.loop();

            releaseGL();
        }
    }

    /**
     * Defaults: filter A alone at full weight, logo off, and the shared audio sample buffer.
     */
    public void init(String folder) {
        mAppFilesPath = folder;
        mFilterA = Util.getFilterName(CameraFilter.FILTER_PORTRAIT_NORMAL);
        mFilterB = Util.getFilterName(CameraFilter.FILTER_PORTRAIT_NORMAL);
        mFilterAPercent = 1.0f;
        mAudioShortBuf = new short[65536];
        mLogoEnable = false;
    }

    public void setOnVideoProgressListener(IVideoProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * The buffers are sized from width and height before the thread starts, so the GL thread reads
     * them already set. The call returns only once the handler exists.
     */
    public void startTranscode(String input,
                               String output,
                               CameraFilter filter,
                               int width,
                               int height,
                               long duration,
                               int angle) {
        Log.i(TAG, "startTranscode duration " + duration);
        mInFilename = input;
        mOutFilename = output;
        mFilter = filter;
        mOutputWidth = width;
        mOutputHeight = height;
        mAngle = angle;
        mTotalDuration = duration;
        mVideoRgbaBuf = ByteBuffer.allocateDirect(mOutputWidth*mOutputHeight*4);
        mVideoYuvBuf = ByteBuffer.allocateDirect(mOutputWidth*mOutputHeight*3/2);

        mLastFfmpegPts = -1;
        mEofVideo = false;
        mEofAudio = false;
        mVideoProcessing = false;

        mHandler = null;
        mTranscodeThread = new TranscodeThread(this);
        mTranscodeThread.start();
        synchronized (mTranscodeLock) {
            // The loop handles spurious wakeups. An interrupt is only logged, and the wait
            // continues.
            while (mHandler == null) {
                try {
                    mTranscodeLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        mRunning = true;
    }

    /**
     * Waits at most 1000 ms for the thread; the thread may still be releasing GL when this
     * returns.
     */
    public void stopTranscode() {
        if (mRunning) {
            mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_QUIT));
            if (mTranscodeThread != null) {
                try{
                    mTranscodeThread.join(1000);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Read by handleVideoFrame for each frame.
     */
    public void setLogo(boolean enable) {
        mLogoEnable = enable;
    }

    /**
     * The names are resolved now and used from the next frame the handler renders.
     */
    public void setCameraFilter(CameraFilter filterA, CameraFilter filterB, float filterAPercent) {
        mFilterA = Util.getFilterName(filterA);
        mFilterB = Util.getFilterName(filterB);
        mFilterAPercent = filterAPercent;
    }

    @Override
    public void postVideoRender(long presentationTimeUs) {
        if (mRunning) {
            // The 64-bit time is split with the high half in arg1 and the low half in arg2. The
            // handler masks arg2 so a low half with its top bit set is not sign-extended. For
            // example, 0x1_8000_0000 µs gives arg1 = 1 and arg2 = 0x80000000 (negative as an int).
            // Block the player until the frame has been encoded
            synchronized (mVideoSync) {
                try {
                    // Set under the lock before posting, so handleQuit sees it and can wake this
                    // wait.
                    mVideoProcessing = true;
                    mHandler.sendMessage(mHandler.obtainMessage(TranscodeHandler.MSG_VIDEO_FRAME_AVAILABLE,
                            (int)(presentationTimeUs >> 32), (int)presentationTimeUs));
                    // wait releases mVideoSync, letting the handler take it to notify.
                    mVideoSync.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mVideoProcessing = false;
        }
    }

    /**
     * Runs on the caller's thread, not the handler's.
     */
    @Override
    public void postAudioRender(byte[] buf, int l, long presentationTimeUsec) {
        // 16-bit little-endian PCM; for stereo only the first channel is kept
        if (mInputAudioChannels == 1) {
            for (int i = 0; i < l/2; i++) {
                mAudioShortBuf[i] = (short) ((buf[i*2] & 0xFF) + (buf[i*2+1]<<8));
            }
            H264MediaRecoder.realtimeAudioEnc(mAudioShortBuf, l/2);
        } else {
            // Stereo frames are 4 bytes, so each first-channel sample is at i*4; e.g. 4096 bytes
            // give 1024 samples.
            for (int i = 0; i < l/4; i++) {
                mAudioShortBuf[i] = (short) ((buf[i*4] & 0xFF) + (buf[i*4+1]<<8));
            }
            H264MediaRecoder.realtimeAudioEnc(mAudioShortBuf, l/4);
        }

    }
}
