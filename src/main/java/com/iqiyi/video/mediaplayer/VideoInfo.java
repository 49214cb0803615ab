package com.iqiyi.video.mediaplayer;

/**
 * The video a VideoDecoder plays: its file path and the GL texture its frames go to.
 */
public class VideoInfo {
    private String mPath;
    private int mTexId;

    public VideoInfo(String path, int texId) {
        mPath = path;
        mTexId = texId;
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
