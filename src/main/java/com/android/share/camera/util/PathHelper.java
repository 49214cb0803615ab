package com.android.share.camera.util;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the camera module.
 */
public class PathHelper {

    private PathHelper() {
    }

    /**
     * The folder for the thumbnails of the video at videoPath (created if needed): one folder per
     * video under the cache's "thumbnails" folder, named after the path's hash.
     */
    public static String getThumbnailDir(Context context, String videoPath) {
        String name = videoPath == null ? "none" : Integer.toHexString(videoPath.hashCode());
        File dir = new File(new File(context.getCacheDir(), "thumbnails"), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
