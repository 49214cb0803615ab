package com.android.share.opengles.iqiyigallery;

/**
 * Told about the GL side of the gallery by {@link com.android.share.opengles.videodecoder.VideoDecoder}.
 */
public interface IGLState {

    /** The GL context is set up. */
    void OnGLInitOK();

    /** A video is ready to show: prepared, or a seek finished. */
    void onVideoComplete();
}
