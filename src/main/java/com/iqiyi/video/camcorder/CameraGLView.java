/*
 * Shows the camera preview in a GLES 2.0 GLSurfaceView whose CameraSurfaceRenderer draws each
 * frame and, while recording, feeds the static TextureMovieEncoder shared by every instance.
 * Drawing happens only on demand, because onFrameAvailable requests a render for each new
 * SurfaceTexture frame. init must come first because almost every setter forwards to mRenderer,
 * which is null until then. startPreview also needs nonzero values from setProfileSize and
 * setCameraPreviewSize. stopPreview pauses the GL thread, stops the camera and notifies the
 * renderer on the GL thread.
 */
package com.iqiyi.video.camcorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A view that displays the Camera preview (recording) in real time.
 * 
 */
public class CameraGLView extends GLSurfaceView implements
        SurfaceTexture.OnFrameAvailableListener, IGLSurfaceCreatedListener {
    CameraSurfaceRenderer mRenderer;
    private int mDisplayRotation;
    private int mCameraPreviewWidth;
    private int mCameraPreviewHeight;
    private int mProfileWidth;
    private int mProfileHeight;
    /**
     * Static, so isRecording and registerEncoderResultsListener on any view act on this one
     * encoder.
     */
    private static TextureMovieEncoder sVideoEncoder = new TextureMovieEncoder();
    /**
     * Guards startPreview and stopPreview so that each acts once per cycle; a repeated call logs
     * and returns.
     */
    private boolean mPreviewStarted;
    private String mAppFilesPath;
    private IGLSurfaceCreatedListener mGLSurfaceListener;
    private static final String TAG = "CameraGLView";

    private Camera mCamera;

    public CameraGLView(Context context) {
        super(context);
        initView();
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mRenderer = null;
    }

    public int getProfileHeight() {
        return mProfileHeight;
    }

    public int getProfileWidth() {
        return mProfileWidth;
    }

    public void init(String appFilesPath) {
        setEGLContextClientVersion(2); // select GLES 2.0
        mPreviewStarted = false;
        mAppFilesPath = appFilesPath;
        mRenderer = new CameraSurfaceRenderer(this, mAppFilesPath,
                sVideoEncoder);
        setRenderer(mRenderer);
        // Together with onFrameAvailable, this draws only when the camera delivers a new frame
        // rather than continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public boolean isRecording() {
        return sVideoEncoder.isRecording();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        requestRender();
    }

    @Override
    public void onGLSurfaceCreatedListener(SurfaceTexture surface) {
        // Relays the renderer's surface-created callback; if no listener is set, the surface is
        // not passed on.
        if (mGLSurfaceListener != null)
            mGLSurfaceListener.onGLSurfaceCreatedListener(surface);
    }

    public void pauseRecord() {
        Log.i(TAG, "pauseRecord");
        mRenderer.pauseRecording(true);
    }

    public void registerEncoderResultsListener(IEncoderResultsListener listener) {
        sVideoEncoder.registerEncoderResultsListener(listener);
    }

    public void resumeRecord() {
        Log.i(TAG, "resumeRecord");
        mRenderer.pauseRecording(false);
    }

    public void setBitrate(int bitrate) {
        mRenderer.setBitrate(bitrate);
    }

    public void setCameraFilter(CameraFilter newFilter1, CameraFilter newFilter2,
            float ratio) {
        mRenderer.changeFilterMode(newFilter1, newFilter2, ratio);
    }

    public void setCameraPreviewSize(int w, int h) {
        mCameraPreviewWidth = w;
        mCameraPreviewHeight = h;
        mRenderer.setCameraPreviewSize(mCameraPreviewWidth,
                mCameraPreviewHeight);
    }

    public void setDisplayRotation(int rotation) {
        mDisplayRotation = rotation;
        mRenderer.setDisplayRotation(mDisplayRotation);
    }
    
    public void setLogo(boolean showLogo) {
    	// Unlike the other setters, this one checks mRenderer, so calling it before init does
    	// nothing.
    	if (mRenderer != null) {
    		mRenderer.setLogo(showLogo);
    	}
    }

    public void setOnGLSurfaceCreatedListener(IGLSurfaceCreatedListener listener) {
        mGLSurfaceListener = listener;
    }

    public void setProfileSize(int width, int height) {
        mProfileWidth = width;
        mProfileHeight = height;
        mRenderer.setProfileSize(mProfileWidth, mProfileHeight);
    }

    public void startPreview(Camera camera) {

        if (mPreviewStarted) {
            Log.e(TAG, "preview already started");
            return;
        }

        Log.i(TAG, "startPreview");
        // Reads the fields stored by setProfileSize and setCameraPreviewSize, so those calls must
        // come first; a zero in either dimension stops here.
        if ((mProfileWidth == 0) || (mProfileHeight == 0))
            throw sneakyThrow(new Exception(
                    "Profile size must be set before startPreview!"));
        if ((mCameraPreviewWidth == 0) || (mCameraPreviewHeight == 0))
            throw sneakyThrow(new Exception(
                    "Camera preview size must be set before startPreview!"));
        
        mCamera = camera;
        // Resumes the GLSurfaceView rendering thread.
        onResume();
        mPreviewStarted  = true;
    }

    public void startRecord(FileOutputStream vFos, FileOutputStream aFos) {
        Log.i(TAG, "startRecord");
        mRenderer.setRecordOutputFile(vFos, aFos);
        mRenderer.changeRecordingState(true);
    }

    public void startRecord(String outputFileBase) {
        Log.i(TAG, "startRecord");
        mRenderer.setRecordOutputFile(new File(outputFileBase));
        mRenderer.changeRecordingState(true);
    }

    public void stopPreview() {
        if (!mPreviewStarted) {
            Log.e(TAG, "preview already stopped");
            return;
        }
        
        Log.i(TAG, "stopPreview");
        onPause();
        // mCamera is non-null here because mPreviewStarted becomes true only after startPreview
        // stores it.
        mCamera.stopPreview();
        // Queued so that notifyPausing runs on the GL thread rather than on the caller's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.notifyPausing();
            }
        });
        mPreviewStarted = false;
    }

    public void stopRecord() {
        Log.i(TAG, "stopRecord");
        mRenderer.changeRecordingState(false);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is rethrown as it is; the
        // RuntimeException return value is never produced.
        throw (T) thrown;
    }
}
