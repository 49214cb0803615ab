/*
 * Static JNI declarations for a native gallery renderer; the static block loads the ppqgallery
 * library when the class is first initialized, so class initialization fails if the library cannot
 * be loaded.
 */
package com.android.share.opengles.iqiyigallery;

import java.util.ArrayList;

public class GalleryJNILib {

    static {
        System.loadLibrary("ppqgallery");
    }

    public static native void init(int videoTextureID);
    public static native float render(float pos[]);
    public static native void resize(int w, int h);
    public static native void setAPKPath(String apkPath);
    public static native void setupTrackList(ArrayList trackList);
    public static native void onVideoPrepared();
    public static native void switchEffect(int index);
    public static native void setVideoSize(int width, int height);
    public static native void seekTo(float targetPos);
    public static native void toContinue();
    public static native void toPause();
}
