/*
 * Maps a video path to a cache folder named by the hex of its String hashCode, creating the folder
 * on demand. Paths with the same hash share a folder.
 */
package com.iqiyi.share.sdk.videoedit.media.storage;

import android.content.Context;

import java.io.File;

/**
 * 视频封面图的存放目录：应用缓存目录下 thumbs/&lt;视频路径的散列值&gt;，每个视频一个目录。
 */
public class ThumbPathUtil {

    private ThumbPathUtil() {
    }

    /**
     * 返回（并创建）videoPath 对应的封面目录
     */
    public static String getThumbDir(Context context, String videoPath) {
        // A null path uses unknown. toHexString prints the unsigned form, so hashCode -1 gives
        // ffffffff.
        String name = videoPath == null ? "unknown" : Integer.toHexString(videoPath.hashCode());
        File dir = new File(new File(context.getCacheDir(), "thumbs"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
