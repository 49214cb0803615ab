package com.iqiyi.video.gles;

import android.util.Log;
import android.view.Surface;

/**
 * An EGL surface drawing into a Surface, e.g. the input surface of a video encoder.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private boolean mReleaseSurface;

    /**
     * Associates an EGL surface with the Surface. When releaseSurface is true, release() also
     * releases the Surface.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so, with
     * the Surface as well). Does not require that the surface's EGL context be current.
     */
    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    /**
     * Recreates the EGL surface with a new EglCore, for the same Surface, after the previous
     * EGL surface was released with releaseEglSurface (e.g. when the shared context changed).
     */
    public void recreate(EglCore newEglCore) {
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        Log.d(TAG, "recreate WindowSurface");
        mEglCore = newEglCore;
        createWindowSurface(mSurface);
    }
}
