/*
 * Runs each camera preview frame through a chain of offscreen frame buffers on the GL thread. The
 * camera texture is center-cropped and scaled to the profile size, then passed through a native
 * filter. The result is copied, the logo is overlaid into the encoder texture, and that texture
 * goes to the encoder; the filtered frame without the logo is drawn rotated and letterboxed on
 * screen. onSurfaceCreated must run first, because it builds every GL object and the camera
 * SurfaceTexture, and onDrawFrame draws nothing until setCameraPreviewSize has given a positive
 * size. Setters called from other threads mostly just write fields that the next onDrawFrame
 * reads.
 */
package com.iqiyi.video.camcorder;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.iqiyi.video.gles.FullFrameRect;
import com.iqiyi.video.gles.GlUtil;
import com.iqiyi.video.gles.Texture2dProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.encoder.EglObject;

/**
 * Renderer object for our GLSurfaceView.
 */
public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "CameraSurfaceRenderer";
    private static final boolean VERBOSE = false;

    private static final int FILTER_NONE = 0;
    private static final int FILTER_BLACK_WHITE = 1;
    private static final int FILTER_BLUR = 2;
    private static final int FILTER_SHARPEN = 3;
    private static final int FILTER_EDGE_DETECT = 4;
    private static final int FILTER_EMBOSS = 5;

    /**
     * Only onDrawFrame acts on RECORDING_OFF versus RECORDING_ON; RECORDING_RESUMED marks an
     * encoder that was already recording when the surface was recreated, so it needs the new
     * shared context instead of a fresh start.
     */
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;

    private CameraGLView mGLView;
    private SurfaceTexture mCameraST;
    private SurfaceTexture mEncoderST;
    private TextureMovieEncoder mVideoEncoder;
    private File mOutputFile;
    private FileOutputStream mVideoStream;
    private FileOutputStream mAudioStream;

    /**
     * Starts at -1, which both switches in onDrawFrame reject by throwing; onSurfaceCreated
     * replaces it with RECORDING_OFF or RECORDING_RESUMED before any frame is drawn.
     */
    private int mRecordingStatus;
    private boolean mRecordingEnabled;
    private boolean mRecordingPaused;

    /**
     * Refilled each frame from the camera SurfaceTexture, then has the center crop multiplied in
     * by setInputCrop.
     */
    private final float[] mCameraSTMatrix = new float[16];
    private FullFrameRect mCameraRect;
    private int mCameraTextureId;
    private FullFrameRect mScaleRect;
    /**
     * Holds the cropped camera frame at profile size and is the input handed to the native filter.
     */
    private int mScaledTextureId;
    private int mScaledFrameBuffer;
    private FullFrameRect mFilterRect;
    /**
     * Output of the native filter; both the encoder path and the on-screen draw sample it.
     */
    private int mFiltedTextureId;
    private int mFiltedFrameBuffer;
    private String mFilterA;
    private String mFilterB;
    /**
     * Weight of filter A: 0 selects filter B alone, 1 selects filter A alone, and anything between
     * blends the two.
     */
    private float mFilterAPercent;
    private FullFrameRect mBlitRect;
    /**
     * Receives a plain copy of the filtered frame, which mBlitRect then draws with the logo on
     * top.
     */
    private int mBlitTextureId;
    private int mBlitFrameBuffer;
    private FullFrameRect mDisplayRect;
    /**
     * Backs both mEncoderFrameBuffer, which receives the final composited frame, and mEncoderST,
     * which is handed to the encoder.
     */
    private int mEncoderTextureId;
    private int mEncoderFrameBuffer;
    private int mLogoTextureId;
    private boolean mLogoEnable;
    private final float[] mLogoSTMatrix = new float[16];
    private String mResourcePath;

    /**
     * Texture matrix for the on-screen draw; it stays identity until setDisplayRotation runs.
     */
    private float[] mDisplayMatrix = new float[16];

    // width/height of the incoming camera preview frames
    private boolean mIncomingSizeUpdated;
    /**
     * Left at -1 until a preview size arrives and reset to -1 by notifyPausing; onDrawFrame skips
     * drawing while either value is zero or less.
     */
    private int mIncomingWidth;
    private int mIncomingHeight;

    /**
     * Set by onSurfaceChanged so that setDisplayMargin runs once on the next frame, inside the GL
     * thread.
     */
    private boolean mSurfaceSizeUpdated;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private int mDisplayRotation;
    /**
     * Resolution of every offscreen texture and of the encoded video, 480x480 by default. The
     * textures keep the size they had when onSurfaceCreated ran.
     */
    private int mProfileWidth;
    private int mProfileHeight;
    private int mBitrate;

    private int mFrameCount;

    private Object mStateLock = new Object();

    /**
     * Always true, so each pass in onDrawFrame binds its own target frame buffer before drawing.
     */
    private final boolean mUseFBO = true;

    /**
     * Constructs CameraSurfaceRenderer.
     * <p>
     * @param glView GLView that controls this Renderer.
     * @param encoder Object that will be doing the video encoding.
     */
    public CameraSurfaceRenderer(CameraGLView glView, String resourcePath,
            TextureMovieEncoder encoder) {
        mResourcePath = resourcePath;
        mGLView = glView;
        mVideoEncoder = encoder;
        mOutputFile = null;
        mVideoStream = null;
        mAudioStream = null;
        mLogoEnable = false;

        mCameraTextureId = -1;

        mRecordingStatus = -1;
        mRecordingEnabled = false;
        mRecordingPaused = false;

        // Default filter A at full weight with no filter B; at a weight of 1, onDrawFrame passes
        // an empty string in place of filter B.
        mFrameCount = -1;

        mIncomingSizeUpdated = false;
        mIncomingHeight = -1;
        mIncomingWidth = -1;
        mSurfaceSizeUpdated = false;

        mProfileWidth = 480;
        mProfileHeight = 480;
        mBitrate = 1000000;

        mFilterA = Util.getFilterName(CameraFilter.FILTER_PORTRAIT_NORMAL);
        mFilterAPercent = 1.0f;

        Matrix.setIdentityM(mDisplayMatrix, 0);
    }

    /** Draws a box */
    private void drawBox() {
        // Enable the scissor test when clearing buffers to paint a small box on screen. 
        int x = 0;
        int y = 0;
        int width = 100;
        int height = 100;
        // The scissor limits glClear to the 100x100 corner at the window origin, and disabling it
        // afterwards lets later clears cover the whole target again.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, width, height);
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    private void dumpFrame() {
        // Four RGBA bytes per pixel, so 480x480 needs 921,600 bytes; the pixels are read from
        // whatever frame buffer is bound when this runs.
        ByteBuffer frame = ByteBuffer.allocate(mProfileWidth * mProfileHeight * 4);

        GLES20.glReadPixels(0, 0, mProfileWidth, mProfileHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame);

        GlUtil.dumpFrame(frame, mProfileWidth * mProfileHeight * 4, "sdcard/frame.rgba");
    }
    /**
     * Native filter pass: onDrawFrame passes the scaled texture, the chosen filter names and
     * weight, and the filter frame buffer, which is already bound when this is called.
     */
    public static native void getFilterFrame(String resourcePath, int inTextureId, 
			int profileWidth, int profileHeight, String filterA, String filterB, 
            float percentA, int outFrameBuffer);
    public static native void releaseFilter();
    
    /**
     * Compares the aspect ratio of the profile, inverted when the rotation is 90 or 270, with the
     * surface's aspect ratio. The smaller one decides which pair of setMargin arguments gets the
     * margin. Example: a 480x480 profile on a 1080x1920 surface gives 1 against 0.5625, so the
     * margin is (1 - 0.5625) / 2 = 0.21875 on the first pair. A 640x480 profile rotated 90 on a
     * 1920x1080 surface gives 0.75 against 1.778, so the margin is (1 - 0.4219) / 2 ≈ 0.289 on the
     * second pair.
     */
    private void setDisplayMargin() {
        Log.i(TAG, String.format("setDisplayMargin %d x %d %d x %d, rotate %d",
                                 mProfileWidth, mProfileHeight, mSurfaceWidth, mSurfaceHeight, mDisplayRotation));
        float inputRatio = (float)mProfileWidth / mProfileHeight;

        if(mDisplayRotation == 90 || mDisplayRotation == 270)
        	inputRatio = 1.0f / inputRatio;
        
        float surfaceRatio = (float) mSurfaceWidth / mSurfaceHeight;
        float displayRatio = inputRatio / surfaceRatio;
        float margin = 0;

        if (inputRatio < surfaceRatio) {
        	margin = (1.0f - displayRatio) / 2;
        	mDisplayRect.setMargin(0, 0, margin, margin);
        } else{
        	margin = (1.0f - 1 / displayRatio) / 2;
        	mDisplayRect.setMargin(margin, margin, 0, 0);
        }
    }

    /**
     * Crop center.
     */
    private void setInputCrop(float[] texMatrix) {
        // Each Matrix call multiplies onto the right of the SurfaceTexture matrix, so the scale
        // about 0.5 shrinks the incoming texture coordinates before the camera transform applies.
        // Example: a 640x480 camera (1.333) into a 480x480 profile (1) scales s by 0.75, sampling
        // only 0.125 to 0.875. Ratios that are exactly equal, such as 640x480 and 320x240, leave
        // the matrix unchanged.
        float camRatio = (float)mIncomingWidth / mIncomingHeight;
        float screenRatio = (float)mProfileWidth / mProfileHeight;

        if (camRatio == screenRatio) {
            return;
        }

        if (camRatio < screenRatio) {
                Matrix.translateM(texMatrix, 0, 0, 0.5f, 0);
                Matrix.scaleM(texMatrix, 0, 1, camRatio / screenRatio, 1);
                Matrix.translateM(texMatrix, 0, 0, -0.5f, 0);
        } else {
                Matrix.translateM(texMatrix, 0, 0.5f, 0, 0);
                Matrix.scaleM(texMatrix, 0, screenRatio / camRatio, 1, 1);
                Matrix.translateM(texMatrix, 0, -0.5f, 0, 0);
        }
    }

    /**
     * Changes the filter that we're applying to the camera preview.
     */
    public void changeFilterMode(CameraFilter filterA, CameraFilter filterB, float percent) {
    	// The names and weight take effect on the next onDrawFrame, which decides how to pass them
    	// to the native filter.
    	mFilterA = Util.getFilterName(filterA);
    	mFilterB = Util.getFilterName(filterB);
    	mFilterAPercent = percent;
    }

    /**
     * Records the size of the incoming camera preview frames.
     */
    public void setCameraPreviewSize(int width, int height) {
        Log.d(TAG, "setCameraPreviewSize: " + width + "x" + height);
        mIncomingWidth = width;
        mIncomingHeight = height;
        // The flag makes onDrawFrame push the new size into the camera program once, on the GL
        // thread.
        mIncomingSizeUpdated = true;
    }

    /**
     * Affects the crop, the draw sizes, the margins and the next encoder config, but not textures
     * that were already allocated.
     */
    public void setProfileSize(int width, int height) {
    	mProfileWidth = width;
    	mProfileHeight = height;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    /**
     * Rotation in degrees; setDisplayMargin also reads it, but margins are recomputed only after
     * onSurfaceChanged.
     */
    public void setDisplayRotation(int rotation) {
    	mDisplayRotation = rotation;
    	
    	// Rotates about the texture center (0.5, 0.5). The matrix is reset to identity first, so
    	// the rotation replaces any previous one.
    	Matrix.setIdentityM(mDisplayMatrix, 0);
    	Matrix.translateM(mDisplayMatrix, 0, 0.5f, 0.5f, 0);
    	Matrix.rotateM(mDisplayMatrix, 0, rotation, 0, 0, 1);
    	Matrix.translateM(mDisplayMatrix, 0, -0.5f, -0.5f, 0);
    }

    /**
     * A file and a stream pair exclude each other: setting one clears the other, and onDrawFrame
     * uses the file whenever it is non-null.
     */
    public void setRecordOutputFile(File file) {
    	mOutputFile = file;
    	mAudioStream = null;
    	mVideoStream = null;
    }

    public void setRecordOutputFile(FileOutputStream videoStream, FileOutputStream audioStream) {
    	mOutputFile = null;
    	mVideoStream = videoStream;
    	mAudioStream = audioStream;
    }

    /**
     * When disabled, onDrawFrame shifts the logo's texture matrix so the logo falls outside the
     * frame.
     */
    public void setLogo(boolean enable) {
    	mLogoEnable = enable;
    }
    /**
     * Notifies the renderer thread that the activity is pausing.
     */
    public void notifyPausing() {

    	// Needs a current GL context and assumes onSurfaceCreated has created every object
    	// released here.
    	GlUtil.deleteTexture2D(mLogoTextureId);
    	mScaleRect.release(true);
    	GlUtil.deleteTexture2D(mScaledTextureId);
    	GlUtil.deleteFrameBuffer(mScaledFrameBuffer);
    	mBlitRect.release(true);
    	GlUtil.deleteTexture2D(mBlitTextureId);
    	GlUtil.deleteFrameBuffer(mBlitFrameBuffer);
    	GlUtil.deleteTexture2D(mEncoderTextureId);
    	GlUtil.deleteFrameBuffer(mEncoderFrameBuffer);
    	mEncoderST.release();
    	mFilterRect.release(true);
    	mDisplayRect.release(true);
    	GlUtil.deleteTexture2D(mFiltedTextureId);
    	GlUtil.deleteFrameBuffer(mFiltedFrameBuffer);
    	GlUtil.deleteTexture2D(mCameraTextureId);

        if (mCameraST != null) {
            Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
            mCameraST.release();
            mCameraST = null;
        }
        if (mCameraRect != null) {
            mCameraRect.release(false);
            mCameraRect = null;
        }
        // Forces onDrawFrame to skip drawing until a new preview size is set.
        mIncomingHeight = -1;
        mIncomingWidth = -1;

        releaseFilter();
    }

    /**
     * Notifies the renderer that we want to stop or start recording.
     */
    public void changeRecordingState(boolean isRecording) {
        Log.d(TAG, "changeRecordingState: was " + mRecordingEnabled + " now " + isRecording);
        // Only a real change acts. Stopping happens here at once, while starting waits for
        // onDrawFrame, which builds the encoder config with the GL thread's current EGL context.
        if (mRecordingEnabled != isRecording) {
        	mRecordingEnabled = isRecording;
        	if (!mRecordingEnabled) {
        		mVideoEncoder.stopRecording();
        		mRecordingStatus = RECORDING_OFF;
        	}
        }
    }

    public void pauseRecording(boolean isPausing) {
    	// Forwarded straight to the encoder; the renderer's status machine is not touched.
    	mRecordingPaused = isPausing;
    	if (mRecordingPaused)
    		mVideoEncoder.pauseRecording();
    	else
    		mVideoEncoder.resumeRecording();
    }

    /**
     * Records the size of the surface.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d(TAG, "onSurfaceChanged " + width + "x" + height);
        
        // Margins are recomputed lazily on the next frame, where mDisplayRect is sure to exist.
        mSurfaceSizeUpdated = true;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    /**
     * Creates the GL programs, textures and frame buffers used for rendering and encoding.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");


        // Carries on a recording that outlived the previous surface, so the next frame hands over
        // the new context instead of starting again.
        mRecordingEnabled = mVideoEncoder.isRecording();
        if (mRecordingEnabled) {
            mRecordingStatus = RECORDING_RESUMED;
        } else {
            mRecordingStatus = RECORDING_OFF;
        }
        
        // Set up the encoder
        mScaleRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_FILT));
        // Each offscreen texture is sized to the profile and paired with a frame buffer built from
        // it, so a pass can render into it.
        mScaledTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
        mScaledFrameBuffer = GlUtil.genFrameBuffer(mScaledTextureId);

    	mBlitRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_OVERLAY));
    	mBlitTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
    	mBlitFrameBuffer = GlUtil.genFrameBuffer(mBlitTextureId);
    	mEncoderTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
    	mEncoderFrameBuffer = GlUtil.genFrameBuffer(mEncoderTextureId);
    	// Wraps the encoder texture; onDrawFrame passes it to the encoder together with each
    	// frame's timestamp.
    	mEncoderST = new SurfaceTexture(mEncoderTextureId);
        
        mFilterRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        mDisplayRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

    	mFiltedTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
    	mFiltedFrameBuffer = GlUtil.genFrameBuffer(mFiltedTextureId);

        // Program that samples the external camera texture.
        mCameraRect = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));

        // Create a texture object and SurfaceTexture to receive output from the camera.
        mCameraTextureId = mCameraRect.createTextureObject();
        // The logo is loaded from logo.png under the resource path given to the constructor.
        mLogoTextureId = GlUtil.genTexture2D(mResourcePath + "/logo.png");
        mCameraST = new SurfaceTexture(mCameraTextureId);

        // Hands the camera SurfaceTexture to the view once it exists, since preview frames can
        // only arrive after this point.
        mGLView.onGLSurfaceCreatedListener(mCameraST);
    }

    /**
     * Handles incoming frame of data from the camera.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        if (VERBOSE) Log.d(TAG, "onDrawFrame tex=" + mCameraTextureId);

        // Latch the latest frame.  If there isn't anything new, we'll just re-use whatever
        // was there before.
        mCameraST.updateTexImage();
        // The camera frame's timestamp is reused as the encoded frame's timestamp.
        long timestamp = mCameraST.getTimestamp();

        // If the recording state is changing, take care of it here.
        if (mRecordingEnabled) {
            // Starting or resuming is done here because both need EglObject.eglGetCurrentContext()
            // from this thread.
            switch (mRecordingStatus) {
                case RECORDING_OFF:
                	Log.d(TAG, "START recording");
                    // start recording
                	if (mOutputFile != null)
                        mVideoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                                mOutputFile, mProfileWidth, mProfileHeight, mBitrate, EglObject.eglGetCurrentContext()));
                	else
                        mVideoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(
                                mVideoStream, mAudioStream, mProfileWidth, mProfileHeight, mBitrate, EglObject.eglGetCurrentContext()));

                	mRecordingStatus = RECORDING_ON;
                    break;
                case RECORDING_RESUMED:
	                Log.d(TAG, "RESUME recording");
	                // After the surface is recreated, the running encoder is moved to the new
	                // shared context instead of being restarted.
	                mVideoEncoder.updateSharedContext(EglObject.eglGetCurrentContext());
	                mRecordingStatus = RECORDING_ON;
                    break;
                case RECORDING_ON:
                    break;
                default:
                    throw new RuntimeException("unknown status " + mRecordingStatus);
            }
        } else {
            // Stopping itself was already done in changeRecordingState, which also set the status
            // to RECORDING_OFF.
            switch (mRecordingStatus) {
                case RECORDING_ON:
                case RECORDING_RESUMED:
                    // stop recording
                    Log.d(TAG, "STOP recording");
                    break;
                case RECORDING_OFF:
                    break;
                default:
                    throw new RuntimeException("unknown status " + mRecordingStatus);
            }
        }

        if (mIncomingWidth <= 0 || mIncomingHeight <= 0) {
            // Texture size isn't set yet; skip drawing.
            Log.i(TAG, "Drawing before incoming texture size set; skipping");
            return;
        }

        if (mIncomingSizeUpdated) {
            // The camera program learns the incoming texture size only when it changes.
            mCameraRect.getProgram().setTexSize(mIncomingWidth, mIncomingHeight);
            mIncomingSizeUpdated = false;
        }
        
        if (mSurfaceSizeUpdated) {
            setDisplayMargin();
            mSurfaceSizeUpdated = false;
        }

        // Get the transformation matrix for the SurfaceTexture.
        mCameraST.getTransformMatrix(mCameraSTMatrix);
        // Adjust the input texture crop transformation matrix
        setInputCrop(mCameraSTMatrix);

        // Scale the intermediate result to the output resolution
        if (mUseFBO)
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mScaledFrameBuffer);
        	
        // First pass: the cropped camera image drawn at profile size into the scaled frame buffer.
        mCameraRect.drawFrame(mCameraTextureId, mCameraSTMatrix,
        		mProfileWidth, mProfileHeight);

        // Apply the filter
        if (mUseFBO)
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFiltedFrameBuffer);
        
        // A weight of 0 sends filter B as the only filter at weight 1; a weight of 1 sends filter
        // A alone; a weight such as 0.3 sends A and B blended at 0.3.
        getFilterFrame(mResourcePath, mScaledTextureId, mProfileWidth, mProfileHeight, 
        		mFilterAPercent ==0 ? mFilterB : mFilterA, mFilterAPercent != 0.0f && mFilterAPercent != 1.0f ? mFilterB : "", 
        		mFilterAPercent ==0 ? 1.0f : mFilterAPercent, mFiltedFrameBuffer);
        
        // Welcome logo
        if (mUseFBO)
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mBlitFrameBuffer);
        // Copies the filtered frame unchanged into the blit texture.
        mFilterRect.drawFrame(mFiltedTextureId, GlUtil.IDENTITY_MATRIX,
                mProfileWidth, mProfileHeight);

        if (mUseFBO)
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mEncoderFrameBuffer);
 
        // Rotating 180 degrees about the x axis through t = 0.5 maps t to 1 - t, flipping the logo
        // vertically.
        Matrix.setIdentityM(mLogoSTMatrix, 0);
        Matrix.translateM(mLogoSTMatrix, 0, 0, 0.5f, 0);
        Matrix.rotateM(mLogoSTMatrix, 0, 180f, 1, 0, 0);
        Matrix.translateM(mLogoSTMatrix, 0, 0, -0.5f, 0);
        // Shift the logo out of view when it is disabled
        if (mLogoEnable == false)
            Matrix.translateM(mLogoSTMatrix, 0, 0, -1, 0);

        // Composites the copied frame with the logo into the encoder frame buffer, whose texture
        // the encoder reads.
        mBlitRect.drawFrame(mBlitTextureId, mLogoTextureId, 
        		GlUtil.IDENTITY_MATRIX, mLogoSTMatrix, mProfileWidth, mProfileHeight);

        // Pass the rendered copy to the encoder
        mVideoEncoder.setTextureId(mEncoderTextureId);
        // Called on every drawn frame, whatever the recording status.
        mVideoEncoder.frameAvailable(mEncoderST, timestamp);

        if (mUseFBO)
        	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The screen shows the filtered frame without the logo, rotated by mDisplayMatrix and
        // fitted with the margins set earlier.
        mDisplayRect.drawFrame(mFiltedTextureId, mDisplayMatrix, mSurfaceWidth, mSurfaceHeight);
    }
}
