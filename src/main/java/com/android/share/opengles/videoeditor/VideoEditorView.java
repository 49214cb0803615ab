package com.android.share.opengles.videoeditor;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.android.share.opengles.videodecoder.VideoDecoder.IVideoRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view of the native video editor: the editor's scene ({@link VideoEditorJNILib}) is set up
 * when the surface is created and drawn continuously. The listener is told when rendering is
 * ready and when it stops.
 */
public class VideoEditorView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private IVideoRenderer listener;

    public VideoEditorView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void setGLListener(IVideoRenderer listener) {
        this.listener = listener;
    }

    /**
     * Frees the native editor on the GL thread and tells the listener rendering stopped.
     */
    public void destroy() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoEditorJNILib.destroy();
            }
        });
        if (listener != null) {
            listener.onRenderStop();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        VideoEditorJNILib.setAPKPath(getContext().getPackageResourcePath());
        VideoEditorJNILib.init();
        if (listener != null) {
            listener.onRenderReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        VideoEditorJNILib.resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        VideoEditorJNILib.render();
    }
}
