package com.iqiyi.share.controller.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview of the realtime capture: a GLES 2 surface that draws each camera frame
 * through the native filter of GLES2JNILib, which also feeds the realtime encoder while it
 * records. Frames come from the camera's preview callback (onPreviewCallback) and are drawn one
 * at a time on the GL thread. Settings made before the surface exists are kept and applied once
 * it is set up.
 */
public class GLES2JNIView extends GLSurfaceView {
    private final FrameRenderer mRenderer;

    /**
     * @param effect index of the filter shown first (0 is none)
     * @param previewWidth camera frame width handed to onPreviewCallback
     * @param previewHeight camera frame height
     * @param outputWidth size the encoder writes
     * @param outputHeight
     */
    public GLES2JNIView(Context context, int effect, int previewWidth, int previewHeight,
            int outputWidth, int outputHeight) {
        super(context);
        mRenderer = new FrameRenderer(effect, previewWidth, previewHeight, outputWidth,
                outputHeight);
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        // Drawn only when a new camera frame or setting arrives.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFrontCam(boolean frontCam) {
        mRenderer.setFrontCam(frontCam);
        requestRender();
    }

    public void setProjectionExceptionMode(boolean exceptionMode) {
        mRenderer.setProjectionExceptionMode(exceptionMode);
        requestRender();
    }

    public void setDisplayRotation(int degree) {
        mRenderer.setDisplayRotation(degree);
        requestRender();
    }

    /**
     * Switches to the filter of that index in ColorGLEffectSet's list.
     */
    public void changeEffectEx(int effect) {
        mRenderer.setEffect(effect);
        requestRender();
    }

    /**
     * Takes a camera frame (NV21, width x height). The data is copied, so the camera may reuse
     * its buffer at once; a frame not yet drawn is replaced by the newer one.
     */
    public void onPreviewCallback(byte[] data, int width, int height) {
        if (mRenderer.putFrame(data, width, height)) {
            requestRender();
        }
    }

    /**
     * Frees the native preview; frames and settings given afterwards are dropped.
     */
    public void release() {
        mRenderer.release();
    }

    /**
     * Runs on the GL thread, except the setters, putFrame and release, which the UI and camera
     * threads call; the lock on this object keeps them apart.
     */
    private static class FrameRenderer implements GLSurfaceView.Renderer {
        private final int mPreviewWidth;
        private final int mPreviewHeight;
        private final int mOutputWidth;
        private final int mOutputHeight;

        private int mEffect;
        private boolean mFrontCam;
        private boolean mProjectionException;
        private int mDisplayRotation;
        /**
         * Settings changed since they were last given to the native side.
         */
        private boolean mSettingsDirty = true;

        private byte[] mFrame;
        private int mFrameWidth;
        private int mFrameHeight;
        private boolean mHasFrame;

        private boolean mInitialized;
        private boolean mReleased;

        FrameRenderer(int effect, int previewWidth, int previewHeight, int outputWidth,
                int outputHeight) {
            mEffect = effect;
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mOutputWidth = outputWidth;
            mOutputHeight = outputHeight;
        }

        synchronized void setEffect(int effect) {
            mEffect = effect;
            mSettingsDirty = true;
        }

        synchronized void setFrontCam(boolean frontCam) {
            mFrontCam = frontCam;
            mSettingsDirty = true;
        }

        synchronized void setProjectionExceptionMode(boolean exceptionMode) {
            mProjectionException = exceptionMode;
            mSettingsDirty = true;
        }

        synchronized void setDisplayRotation(int degree) {
            mDisplayRotation = degree;
            mSettingsDirty = true;
        }

        /**
         * Copies one NV21 frame (width * height * 3 / 2 bytes). Returns false when it was
         * dropped: after release, or when data is shorter than the frame size.
         */
        synchronized boolean putFrame(byte[] data, int width, int height) {
            int size = width * height * 3 / 2;
            if (mReleased || data == null || width <= 0 || height <= 0 || data.length < size) {
                return false;
            }
            if (mFrame == null || mFrame.length != size) {
                mFrame = new byte[size];
            }
            System.arraycopy(data, 0, mFrame, 0, size);
            mFrameWidth = width;
            mFrameHeight = height;
            mHasFrame = true;
            return true;
        }

        synchronized void release() {
            mReleased = true;
            mFrame = null;
            mHasFrame = false;
            if (mInitialized) {
                GLES2JNILib.destroy();
                mInitialized = false;
            }
        }

        private void applySettings() {
            if (mSettingsDirty) {
                GLES2JNILib.setFrontCam(mFrontCam);
                GLES2JNILib.setProjectionExceptionMode(mProjectionException);
                GLES2JNILib.setDisplayRotation(mDisplayRotation);
                GLES2JNILib.changeEffect(mEffect);
                mSettingsDirty = false;
            }
        }

        @Override
        public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (mReleased) {
                return;
            }
            // A new surface comes with a new GL context, so everything is set up again.
            GLES2JNILib.init(mEffect, mPreviewWidth, mPreviewHeight, mOutputWidth,
                    mOutputHeight);
            mInitialized = true;
            mSettingsDirty = true;
            applySettings();
        }

        @Override
        public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
            if (!mInitialized) {
                return;
            }
            GLES2JNILib.resize(width, height);
        }

        @Override
        public synchronized void onDrawFrame(GL10 gl) {
            if (!mInitialized) {
                return;
            }
            applySettings();
            if (mHasFrame) {
                GLES2JNILib.setPreviewFrame(mFrame, mFrameWidth, mFrameHeight);
                mHasFrame = false;
            }
            GLES2JNILib.render();
        }
    }
}
