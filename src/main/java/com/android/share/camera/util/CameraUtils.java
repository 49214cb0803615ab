package com.android.share.camera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers of the camera screens.
 */
public class CameraUtils {

    /** Read by the GL renderers from the application's files directory. */
    private static final String LOGO_FILE = "logo.png";

    private CameraUtils() {
    }

    /**
     * Puts the files the GL renderers read into the application's files directory: the logo is
     * copied from the assets when it is not there yet. A missing asset is skipped.
     */
    public static void init(Context context) {
        File logo = new File(context.getFilesDir(), LOGO_FILE);
        if (logo.exists()) {
            return;
        }
        AssetManager assets = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(LOGO_FILE);
            out = new FileOutputStream(logo);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            logo.delete();
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The file path behind uri: a file uri's path, or the DATA column of a content uri (media
     * store). null when it cannot be found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The length of the video at path in seconds, as its container states it; durationSec (the
     * length known so far) when the file does not state one.
     */
    public static double computeDuration(String path, double durationSec) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                long ms = Long.parseLong(value);
                if (ms > 0) {
                    return ms / 1000.0;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return durationSec;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
