package com.android.share.camera.touch;

/**
 * Gestures {@link CameraTouchHandler} recognises on the view it watches.
 */
public interface CameraEventListener {

    /** A single tap at (x, y) in the view's coordinates. */
    void onSingleTap(int x, int y);

    /** A horizontal fling towards the left edge. */
    void onSwipeLeft();

    /** A horizontal fling towards the right edge. */
    void onSwipeRight();
}
