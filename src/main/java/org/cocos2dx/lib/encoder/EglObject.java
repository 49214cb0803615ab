package org.cocos2dx.lib.encoder;

import android.opengl.EGL14;
import android.opengl.EGLContext;

/**
 * EGL access for the encoders.
 */
public class EglObject {

    private EglObject() {
    }

    /**
     * Returns the EGL context current on the calling thread (EGL_NO_CONTEXT if none), e.g. the
     * GLSurfaceView's context on its render thread, for an encoder context to share textures
     * with.
     */
    public static EGLContext eglGetCurrentContext() {
        return EGL14.eglGetCurrentContext();
    }
}
