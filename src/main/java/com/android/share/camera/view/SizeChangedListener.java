package com.android.share.camera.view;

/**
 * Told the new size of a {@link PreviewFrameLayout} after layout.
 */
public interface SizeChangedListener {

    void onSizeChanged(int width, int height);
}
