/*
 * Reads a video's rotation tag through MediaMetadataRetriever and maps an empty path, a missing
 * tag or a runtime failure to 0.
 */
package com.iqiyi.share.sdk.videoedit.core.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.iqiyi.share.sdk.videoedit.util.Logger;

/**
 * 读取视频文件的元数据。
 */
public class VideoInfoUtil {

    private VideoInfoUtil() {
    }

    /**
     * 视频的旋转角度（0、90、180、270），读不到时为 0
     */
    public static int getRotation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // trim lets a value with surrounding spaces parse. A non-numeric value throws
            // NumberFormatException, and the catch below turns it into 0.
            return TextUtils.isEmpty(rotation) ? 0 : Integer.parseInt(rotation.trim());
        } catch (RuntimeException e) {
            Logger.e("VideoInfoUtil", "getRotation() failed: " + path + ", " + e);
            return 0;
        } finally {
            // Runs even after a failure, and any exception from release is swallowed so it cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
