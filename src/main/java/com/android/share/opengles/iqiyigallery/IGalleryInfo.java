package com.android.share.opengles.iqiyigallery;

/**
 * Playback reports of the effect gallery preview.
 */
public interface IGalleryInfo {

    /**
     * @param percentage the position played so far
     */
    void onPlayingProcess(float percentage);
}
