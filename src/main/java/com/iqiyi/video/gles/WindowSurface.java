package com.iqiyi.video.gles;

import android.util.Log;
import android.view.Surface;

/**
 * An EGL surface drawing into a Surface, e.g. the input surface of a video encoder.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private boolean mReleaseSurface;

    /** releaseSurface: release() lets go of surface too. */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /** Ends the EGL surface, and the Surface when it was handed over; no current context needed. */
    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    /** After releaseEglSurface: the same Surface again, now under newEglCore. */
    public void recreate(EglCore newEglCore) {
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        Log.d(TAG, "recreate WindowSurface");
        mEglCore = newEglCore;
        createWindowSurface(mSurface);
    }
}
