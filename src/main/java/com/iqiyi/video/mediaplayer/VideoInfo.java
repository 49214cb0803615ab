package com.iqiyi.video.mediaplayer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * The video a VideoDecoder plays: its file path and the GL texture its frames go to.
 */
public class VideoInfo {
    private String mPath;
    private int mTexId;
    private int mOrder;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public VideoInfo(String path, int texId) {
        mPath = path;
        mTexId = texId;
    }

    /**
     * For the gallery decoder: a video by its place in the movie, with the surface texture and
     * surface its frames go to (null until they are made).
     */
    public VideoInfo(int order, String path, SurfaceTexture surfaceTexture, Surface surface) {
        mOrder = order;
        mPath = path;
        mSurfaceTexture = surfaceTexture;
        mSurface = surface;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getTexId() {
        return mTexId;
    }

    public void setTexId(int texId) {
        mTexId = texId;
    }
}
