package com.android.share.camera.view;

/**
 * Told when the cancel button of a {@link VideoImportView} is pressed.
 */
public interface VideoImportListener {

    void onCancel();
}
