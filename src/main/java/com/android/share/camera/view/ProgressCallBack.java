package com.android.share.camera.view;

/**
 * Events of the recording bar ({@link ProgressView}), sent while it draws.
 */
public interface ProgressCallBack {

    /** The bar is full: the maximum length is recorded. Sent on every frame while full. */
    void stopAndGoPreview();

    /** The recorded length has reached the minimum; sent once per recording. */
    void showFinishButton();
}
