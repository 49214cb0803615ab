package com.android.share.camera.model;

/**
 * Width and height of a recorded frame, in pixels.
 */
public class FrameSize {

    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
