package com.android.share.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the camera module keeps its videos: the "video" folder of the application's external
 * files directory (its internal files directory when there is no external storage).
 */
public class FileHelper {

    private static final String VIDEO_DIR = "video";
    private static final String SEGMENT_DIR = "segments";

    private static int sequence;

    private FileHelper() {
    }

    /**
     * A new path for a finished or converted video; the file is not created.
     */
    public static String createVideoPath(Context context) {
        return newFile(videoDir(context), "VID_").getAbsolutePath();
    }

    /**
     * A new path for one recorded segment, in the segments folder under the video folder.
     */
    public static String createVideoFilePath(Context context) {
        File dir = new File(videoDir(context), SEGMENT_DIR);
        dir.mkdirs();
        return newFile(dir, "SEG_").getAbsolutePath();
    }

    /**
     * Deletes the file; a null or empty path, or a missing file, is ignored.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Writes bitmap as a JPEG to path (creating its folder) and returns path; null when bitmap is
     * null or the file cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File videoDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, VIDEO_DIR);
        dir.mkdirs();
        return dir;
    }

    /** prefix + time stamp (+ a counter when the name is taken) + ".mp4" */
    private static synchronized File newFile(File dir, String prefix) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, prefix + stamp + ".mp4");
        while (file.exists()) {
            file = new File(dir, prefix + stamp + "_" + (++sequence) + ".mp4");
        }
        return file;
    }
}
