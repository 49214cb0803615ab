package com.iqiyi.video.gles;

/**
 * An off-screen (pbuffer) EGL surface, for rendering on a thread that has no window.
 */
public class OffscreenSurface extends EglSurfaceBase {
    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    public void release() {
        releaseEglSurface();
    }
}
