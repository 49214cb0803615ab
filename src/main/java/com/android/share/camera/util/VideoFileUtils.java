package com.android.share.camera.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells video files by their name.
 */
public class VideoFileUtils {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "3gpp",
            "m4v", "mov", "mkv", "avi", "flv", "wmv", "ts", "webm", "mpg", "mpeg");

    private VideoFileUtils() {
    }

    /**
     * True for an existing file whose extension is a video format.
     */
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        return VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
