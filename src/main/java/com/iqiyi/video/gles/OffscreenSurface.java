package com.iqiyi.video.gles;

/**
 * An off-screen (pbuffer) EGL surface, for rendering on a thread that has no window.
 */
public class OffscreenSurface extends EglSurfaceBase {
    /**
     * Creates an off-screen surface of width x height.
     */
    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    /**
     * Releases the EGL surface.
     */
    public void release() {
        releaseEglSurface();
    }
}
