/*
 * Renders each decoded video frame through a chain of offscreen framebuffers at the profile size,
 * then to the screen and to a shared video encoder. onSurfaceCreated allocates the textures and
 * framebuffers and hands the external-texture SurfaceTexture to the PlayerGLView, which feeds it
 * from a MoviePlayer. For each frame onDrawFrame advances the recording state machine, crops and
 * rotates the frame into the blit texture, overlays the logo into the scaled texture and filters
 * that into the filtered texture. It then passes the result to the encoder and draws it on the
 * view. setInputVideoSize must run on the GL thread before anything is drawn, and notifyPausing
 * releases the GL objects.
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
import com.iqiyi.video.gles.Texture2dProgram.ProgramType;

import java.io.File;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.encoder.EglObject;

public class PlayerSurfaceRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = "PlayerSurfaceRenderer";
	private static final boolean VERBOSE = false;

	private static final int FILTER_NONE = 0;
	private static final int FILTER_BLACK_WHITE = 1;
	private static final int FILTER_BLUR = 2;
	private static final int FILTER_SHARPEN = 3;
	private static final int FILTER_EDGE_DETECT = 4;
	private static final int FILTER_EMBOSS = 5;

	private static final int RECORDING_OFF = 0;
	private static final int RECORDING_ON = 1;
	private static final int RECORDING_RESUMED = 2;

    private final boolean mUseFBO = true;

	private String mResourcePath;

	private File mOutputFile;
	private PlayerGLView mGLView;
	private TextureMovieEncoder mVideoEncoder;

	private boolean mRecordingEnabled;
	/**
	 * One of the RECORDING_ constants, or -1 until onSurfaceCreated sets it; onDrawFrame throws on
	 * any other value.
	 */
	private int mRecordingStatus;
	private boolean mRecordingPaused;

	private int mScaledFrameBuffer;
	private int mScaledTextureId;
	private FullFrameRect mScaleRect;

	private int mBlitFrameBuffer;
	private int mBlitTextureId;
	private FullFrameRect mBlitRect;

	private int mCameraTextureId;
	private SurfaceTexture mCameraST;
	private FullFrameRect mCameraRect;
	private final float[] mCameraSTMatrix = new float[16];

    private SurfaceTexture mFiltedST;
    private int mFiltedTextureId;
    private int mFiltedFrameBuffer;
	private FullFrameRect mFilterRect;
	private String mFilterA;
	private String mFilterB;
	private float mFilterAPercent;

	private int mSurfaceWidth;
	private int mSurfaceHeight;

	/**
	 * Frame size after rotation, or -1 while unknown; onDrawFrame draws nothing until both are
	 * positive.
	 */
	private int mIncomingWidth;
	private int mIncomingHeight;

	private int mAngle;
	private int mFrameCount;

	private int mProfileWidth;
	private int mProfileHeight;

	private int mLogoTextureId;
	private final float[] mLogoSTMatrix = new float[16];
	/**
	 * Lets onDrawFrame push a new size to the camera program once, on the GL thread.
	 */
	private boolean mIncomingSizeUpdated;
	private boolean mLogoEnable;
    
	public PlayerSurfaceRenderer(PlayerGLView glView, String appFilesPath, TextureMovieEncoder sve) {
		mResourcePath = appFilesPath;
		mGLView = glView;
		mVideoEncoder = sve;
		mOutputFile = null;
		mLogoEnable = false;

		mCameraTextureId = -1;

		mRecordingStatus = -1;
		mRecordingEnabled = false;
		mRecordingPaused = false;

		mFrameCount = -1;

		mIncomingSizeUpdated = false;
		mIncomingWidth = mIncomingHeight = -1;
		
		// Default output size; offscreen textures take whatever profile size is current when
		// onSurfaceCreated runs.
		mProfileWidth = 480;
		mProfileHeight = 480;

		mFilterA = Util.getFilterName(CameraFilter.FILTER_PORTRAIT_NORMAL);
		// Full weight on filter A, so onDrawFrame passes an empty second filter name and no blend
		// is made.
		mFilterAPercent = (float) 1.0;
	}

	/**
	 * Paints the bottom-left 100 by 100 pixels of the bound framebuffer red, the scissor test
	 * limiting the clear to that square.
	 */
	private void drawBox() {
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		GLES20.glScissor(0, 0, 100, 100);
		GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
	}

	private void dumpFrame() {
		// 获取每一帧
		final ByteBuffer buffer = ByteBuffer.allocate(mProfileWidth * mProfileHeight * 4);
		GLES20.glReadPixels(0, 0, mProfileWidth, mProfileHeight,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		GlUtil.dumpFrame(buffer, mProfileWidth * mProfileHeight * 4, "sdcard/frame.rgba");
		
	}

    /**
     * onDrawFrame passes mCameraSTMatrix itself as a_matrix, so the steps on both names act on one
     * matrix, in this order: a vertical flip about the centre, a rotation by mAngle about the
     * centre, the video crop from GlUtil, then a centre crop to the profile aspect ratio.
     */
    private void setInputCrop(float[] a_matrix) {

    	final float inputAspectRatio = (float) mIncomingWidth / (float) mIncomingHeight;
    	final float targetAspectRatio = (float) mProfileWidth / (float) mProfileHeight;

        Matrix.translateM(a_matrix, 0, 0f, .5f, 0f);
        Matrix.scaleM(a_matrix, 0, 1f, -1f, 1f);
        Matrix.translateM(a_matrix, 0, 0f, -.5f, 0f);
        
        Matrix.translateM(mCameraSTMatrix, 0, .5f, .5f, 0);
        Matrix.rotateM(mCameraSTMatrix, 0, mAngle, 0, 0, 1); // rotate
        Matrix.translateM(mCameraSTMatrix, 0, -.5f, -.5f, 0);

    	GlUtil.setVideoCropMatrix(a_matrix, mIncomingWidth, mIncomingHeight, mAngle);
    	// The scale narrows the sampled range on the longer axis around its centre. A 640 by 480
    	// input for a 480 by 480 profile has 1.333 above 1.0, so x is scaled by 0.75 and the
    	// middle three quarters of the width are kept; a 480 by 640 input scales y by 0.75
    	// instead.
    	if (inputAspectRatio != targetAspectRatio) {
    		if (inputAspectRatio < targetAspectRatio) {
    			Matrix.translateM(a_matrix, 0, 0, .5f, 0);
    			Matrix.scaleM(a_matrix, 0, 1f, inputAspectRatio / targetAspectRatio, 1f);
    			Matrix.translateM(a_matrix, 0, 0, -.5f, 0);
    		} else {
    			Matrix.translateM(a_matrix, 0, .5f, 0, 0);
    			Matrix.scaleM(a_matrix, 0, targetAspectRatio / inputAspectRatio, 1f, 1f);
    			Matrix.translateM(a_matrix, 0, -.5f, 0, 0);
    		}
    	}
    }

	public void changeFilterMode(final CameraFilter aFilterA,
			final CameraFilter aFilterB, final float aFilterAPercent) {
		// Only stores the names and weight; onDrawFrame reads them for the next frame.
		mFilterA = Util.getFilterName(aFilterA);
		mFilterB = Util.getFilterName(aFilterB);
		mFilterAPercent = aFilterAPercent;
	}
	
	public void changeRecordingState(boolean isRecording) {
		Log.d(TAG, "changeRecordingState: was " + mRecordingEnabled + " now " + isRecording);
		// Takes effect at the next onDrawFrame, which starts or stops the encoder to match.
		mRecordingEnabled = isRecording;
	}

	/**
	 * Releases the renderer's GL resources; must run on the GL thread.
	 */
	public void notifyPausing() {
		// Only mCameraST and mCameraRect are null-checked, so the other releases assume
		// onSurfaceCreated has run.
		GlUtil.deleteTexture2D(mLogoTextureId);
		mScaleRect.release(true);
		GlUtil.deleteTexture2D(mScaledTextureId);
		GlUtil.deleteFrameBuffer(mScaledFrameBuffer);

		mFilterRect.release(true);
		GlUtil.deleteTexture2D(mFiltedTextureId);
		GlUtil.deleteFrameBuffer(mFiltedFrameBuffer);
		mFiltedST.release();

		mBlitRect.release(true);
		GlUtil.deleteTexture2D(mBlitTextureId);
		GlUtil.deleteFrameBuffer(mBlitFrameBuffer);

		GlUtil.deleteTexture2D(mCameraTextureId);
        if (mCameraST != null) {
			Log.d(TAG, "renderer pausing -- releasing SurfaceTexture");
			mCameraST.release();
			mCameraST = null;
		}
		if ( mCameraRect != null ) {
			mCameraRect.release(false);
			mCameraRect = null;
		}
		// With the size reset, onDrawFrame skips drawing until setInputVideoSize is called again.
		mIncomingHeight = mIncomingWidth = -1;

		CameraSurfaceRenderer.releaseFilter();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Latches the newest decoded frame into the external texture; its timestamp goes to the
		// encoder with this frame.
		mCameraST.updateTexImage();
		long timestamp = mCameraST.getTimestamp();

		if (mRecordingEnabled) {
			// Enabled and OFF starts a recording; enabled and RESUMED keeps the running recording
			// but gives the encoder this new EGL context to share; disabled with ON or RESUMED
			// stops it.
			switch (mRecordingStatus) {
			case RECORDING_OFF:
				Log.d(TAG, "START recording");
				// start recording
				TextureMovieEncoder.EncoderConfig config = new TextureMovieEncoder.EncoderConfig(
						mOutputFile, mProfileWidth, mProfileHeight,
						4000000, EglObject.eglGetCurrentContext());
				// The config captures the output file and profile size now, so setRecordOutputFile
				// and setProfileSize must come before recording is enabled.
				mVideoEncoder.startRecording(config);
				mRecordingStatus = RECORDING_ON;
				break;
			case RECORDING_RESUMED:
				Log.d(TAG, "RESUME recording");
				mVideoEncoder.updateSharedContext(EglObject.eglGetCurrentContext());
				mRecordingStatus = RECORDING_ON;
				break;
			case RECORDING_ON:
				break;
			default:
				throw new RuntimeException("unknown status " + mRecordingStatus);
			}
		} else {
			switch (mRecordingStatus) {
			case RECORDING_ON:
			case RECORDING_RESUMED:
				// stop recording
				Log.d(TAG, "STOP recording");
				mVideoEncoder.stopRecording();
				mRecordingStatus = RECORDING_OFF;
				break;
			case RECORDING_OFF:
				break;
			default:
				throw new RuntimeException("unknown status " + mRecordingStatus);
			}
		}
		if (mIncomingWidth > 0 && mIncomingHeight > 0) {
			if (mIncomingSizeUpdated) {
				// setInputVideoSize only raises the flag, so the program update happens here once
				// per size change.
				mCameraRect.getProgram().setTexSize(mIncomingWidth, mIncomingHeight);
			    mIncomingSizeUpdated = false;
			}

			// Reset each frame because setInputCrop stacks its transforms on whatever the matrix
			// already holds.
			Matrix.setIdentityM(mCameraSTMatrix, 0);
			if (mUseFBO) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mBlitFrameBuffer);
				setInputCrop(mCameraSTMatrix);
				// First offscreen stage: the cropped, rotated frame is drawn into the blit texture
				// at the profile size.
				mCameraRect.drawFrame(mCameraTextureId, mCameraSTMatrix, mProfileWidth, mProfileHeight);

			} else {
				setInputCrop(mCameraSTMatrix);
				mCameraRect.drawFrame(mCameraTextureId, mCameraSTMatrix,
						mSurfaceWidth, mSurfaceHeight);
			}

			// Overlay the logo
			if (mUseFBO) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mScaledFrameBuffer);

				Matrix.setIdentityM(mLogoSTMatrix, 0);

				Matrix.translateM(mLogoSTMatrix, 0, 0, .5f, 0);
				// Rotating 180 degrees about the x axis around y = 0.5 flips the logo vertically.
				Matrix.rotateM(mLogoSTMatrix, 0, 180, 1, 0, 0); // rotate
				Matrix.translateM(mLogoSTMatrix, 0, 0, -.5f, 0);

				if (!mLogoEnable) {
					// shift the logo out of view
					Matrix.translateM(mLogoSTMatrix, 0, 0, -1, 0);
				}

				// Combines the frame in the blit texture with the logo and writes the result into
				// the scaled texture.
				mBlitRect.drawFrame(mBlitTextureId, mLogoTextureId, GlUtil.IDENTITY_MATRIX, mLogoSTMatrix,
						mProfileWidth, mProfileHeight);
			}

			// 滤镜后处理
			if (mUseFBO) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFiltedFrameBuffer);
				// The weight picks the filters. At 0, filter B is used alone at weight 1. At 1,
				// filter A is used alone with an empty second name. Any other weight passes both,
				// for example A, B and 0.3.
				CameraSurfaceRenderer.getFilterFrame(mResourcePath,
						mScaledTextureId,
						mProfileWidth, mProfileHeight,
						mFilterAPercent == 0.0f ? mFilterB : mFilterA,
						(mFilterAPercent == 0.0f || mFilterAPercent == 1.0f) ? "" : mFilterB,
						mFilterAPercent == 0.0f ? 1.0f : mFilterAPercent,
						mFiltedFrameBuffer);
				// Framebuffer 0 is the view's own surface, so the final draw below goes on screen.
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
				// The filtered texture and timestamp go to the encoder on every drawn frame,
				// whatever the recording flag.
				mVideoEncoder.setTextureId(mFiltedTextureId);
				mVideoEncoder.frameAvailable(mFiltedST, timestamp);
				mFilterRect.drawFrame(mFiltedTextureId, GlUtil.IDENTITY_MATRIX, mSurfaceWidth, mSurfaceHeight);
			}
		} else {
			// Frames are still latched above, so they are consumed without being shown.
			Log.i(TAG, "Drawing before incoming texture size set; skipping");
		}
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Log.i(TAG, "onSurfaceChanged " + width + "x" + height);
		mSurfaceWidth = width;
		mSurfaceHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		Log.d(TAG, "onSurfaceCreated");

		// We're starting up or coming back.  Either way we've got a new EGLContext that will
		// need to be shared with the video encoder, so figure out if a recording is already
		// in progress.
		mRecordingEnabled = mVideoEncoder.isRecording();
		if (mRecordingEnabled) {
			mRecordingStatus = RECORDING_RESUMED;
		} else {
			mRecordingStatus = RECORDING_OFF;
		}

		// Offscreen textures are sized from the profile size current at this point; a later
		// setProfileSize changes the drawing size but not these textures.
		mScaleRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_2D_FILT));
		mScaledTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
		mScaledFrameBuffer = GlUtil.genFrameBuffer(mScaledTextureId);

		mBlitRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_2D_OVERLAY));
		mBlitTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
		mBlitFrameBuffer = GlUtil.genFrameBuffer(mBlitTextureId);

		mFilterRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_2D));
		mFiltedTextureId = GlUtil.genTexture2D(mProfileWidth, mProfileHeight);
		mFiltedFrameBuffer = GlUtil.genFrameBuffer(mFiltedTextureId);
		// Wraps the filtered texture so it can be passed to the encoder with each frame.
		mFiltedST = new SurfaceTexture(mFiltedTextureId);

		// Create a new texture ID to associate with the SurfaceTexture
		mCameraRect = new FullFrameRect(new Texture2dProgram(ProgramType.TEXTURE_EXT));
		mCameraTextureId = mCameraRect.createTextureObject();
		// Loaded from the files path given to the constructor.
		mLogoTextureId = GlUtil.genTexture2D(mResourcePath + "/logo.png");

		// Create a SurfaceTexture, with an external texture, in this EGL context.  We don't
		// have a Looper in this thread -- GLSurfaceView doesn't create one -- so the frame
		// available messages will arrive on the main thread.
		mCameraST = new SurfaceTexture(mCameraTextureId);

		// Inform the view that the SurfaceTexture is ready.
        mGLView.onGLSurfaceCreatedListener(mCameraST);
	}

	/**
	 * Notifies the renderer that we want to pause or resume recording.
	 */
	public void pauseRecording(boolean paused) {
		mRecordingPaused = paused;
		if (mRecordingPaused) {
			mVideoEncoder.pauseRecording();
		} else {
			mVideoEncoder.resumeRecording();
		}
	}

	/**
	 * Called through queueEvent, so it runs on the GL thread. For 90 or 270 degrees the sides are
	 * swapped: a 1280 by 720 video at 90 becomes 720 by 1280, the size after rotation that
	 * setInputCrop compares with the profile.
	 */
	public void setInputVideoSize(int width, int height, int aAngle) {
		Log.d(TAG, "setCameraPreviewSize: " + width + "x" + height + " " + aAngle);
		mAngle = aAngle;
		if (aAngle == 90 || aAngle == 270) {
			mIncomingHeight = width;
			mIncomingWidth = height;
		} else {
			mIncomingWidth = width;
			mIncomingHeight = height;
		}
		mIncomingSizeUpdated = true;
	}

	public void setLogo(boolean aLogoEnable) {
		mLogoEnable = aLogoEnable;
	}

	/**
	 * Also sets the encoder size read when recording starts.
	 */
	public void setProfileSize(int aWidth, int aHeight) {
	    mProfileWidth = aWidth;
	    mProfileHeight = aHeight;
	}

	public void setRecordOutputFile(File outputFile) {
		// Read only when recording starts in onDrawFrame.
		mOutputFile = outputFile;
	}
	
}
