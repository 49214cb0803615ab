/*
 * Keeps encoder settings given at construction and hands them to native code. initEncoder calls
 * init with the stored width, height, bitrate and file name and then calls start; writeVideoFrame
 * and stop are native calls made directly by the caller.
 */
package org.cocos2dx.lib.encoder;

public class SwEncoder {
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private String mFilename;

    public SwEncoder(int width, int height, int bitrate, String filename) {
        mWidth = width;
        mHeight = height;
        mBitrate = bitrate;
        mFilename = filename;
    }

    public void initEncoder() {
        init(mWidth, mHeight, mBitrate, mFilename);
        // start runs only after init has received the stored settings.
        start();
    }

    public native void init(int width, int height, int bitrate, String filename);
    public native void writeVideoFrame(byte[] img, int length, long pts, int duration);
    public native void start();
    public native void stop();
}
