package com.android.share.opengles.videodecoder;

/**
 * Told by {@link VideoDecoder} when it stops feeding the surface texture.
 */
public interface ISurfaceTexture {

    void onVideoStop();
}
