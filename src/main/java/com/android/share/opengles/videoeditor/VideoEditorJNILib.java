/*
 * Static entry points into the native video editor library. Each one is a native call; the library
 * loads when the class initialises.
 */
package com.android.share.opengles.videoeditor;

import java.util.ArrayList;

public class VideoEditorJNILib {
    public static native void render();
    public static native void init();
    public static native void resize(int width, int height);

    public static native void destroy() ;
    
    public static native void setupTrackList(ArrayList list);
    public static native void setVideoSize(int w ,int h);
    public static native void setAPKPath(String apkPath);
    
    public static native void startAt(float percent) ;
    
    
    static {
         // If the library is missing, this throws and class initialisation fails.
         System.loadLibrary("ppqvideoeditor");
    }
}
