/*
 * Reads video length and frame size from files with MediaMetadataRetriever and turns them into
 * import decisions. needsTranscode decides whether a clip must be converted. computeTrimDuration
 * caps how much of it is kept, and computeTranscodeParams picks the output size and bitrate.
 * buildOutputPath names the converted file, and getTotalDuration adds up clip lengths adjusted for
 * playback speed. All methods are static, and each retriever is released before its method
 * returns.
 */
package com.iqiyi.share.sdk.videoedit.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.util.List;

/**
 * 视频时长与导入转码参数的计算。导入的视频最长 MAX_IMPORT_DURATION 毫秒，画面不超过 1280x720
 * （横竖均可），超出的或不是 mp4 的视频要先转码。
 */
public class TimeUtils {

    private static final String TAG = "TimeUtils";

    /** 导入视频的最长时长，毫秒 */
    public static final long MAX_IMPORT_DURATION = 5 * 60 * 1000L;
    /** 长边、短边的上限（像素） */
    private static final int MAX_LONG_SIDE = 1280;
    private static final int MAX_SHORT_SIDE = 720;
    /** 每像素每帧的码率（bit），30 帧 1280x720 约 2.8 Mbps */
    private static final float BITS_PER_PIXEL = 0.1f;
    /**
     * The bitrate computed from the pixel count is clamped to the range between these two values.
     */
    private static final int MIN_BITRATE = 500000;
    private static final int MAX_BITRATE = 4000000;
    private static final int FRAME_RATE = 30;

    private TimeUtils() {
    }

    /**
     * 从文件本身读出视频时长（毫秒），读不出时返回 0。
     */
    public static long getVideoDuration(String path) {
        // An empty path or a missing file returns 0 without creating a retriever.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A malformed number throws NumberFormatException, which is a RuntimeException, so the
            // catch below turns it into 0.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            Logger.e(TAG, "getVideoDuration() failed: " + path + ", " + e);
            return 0;
        } finally {
            // release runs on every path, and an exception it throws is swallowed so that it
            // cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 导入时保留的时长：已知时长（0 表示未知，从文件读取）截到 MAX_IMPORT_DURATION。
     */
    public static long computeTrimDuration(String path, long durationMs) {
        // Any durationMs that is zero or negative means the length is unknown and is read from the
        // file.
        long duration = durationMs > 0 ? durationMs : getVideoDuration(path);
        // For example, 400000 ms is cut to 300000, and an unreadable file gives 0.
        return Math.min(Math.max(duration, 0), MAX_IMPORT_DURATION);
    }

    /**
     * 转码输出的 {宽, 高, 码率}：按比例缩到长边不超过 1280、短边不超过 720，宽高取偶数；码率随像素数
     * 变化并限定在 0.5 到 4 Mbps 之间。宽高为 0 时从文件读取，仍读不到则返回 null。trimDuration 不影响
     * 画面参数，只用于日志。
     */
    public static long[] computeTranscodeParams(String path, int width, int height, long durationMs,
            long trimDuration) {
        if (width <= 0 || height <= 0) {
            int[] size = readVideoSize(path);
            if (size == null) {
                return null;
            }
            width = size[0];
            height = size[1];
        }
        // A square frame counts as landscape, so its width becomes the long side.
        boolean landscape = width >= height;
        int longSide = landscape ? width : height;
        int shortSide = landscape ? height : width;
        // For example, 1920x1080 gives min(1280/1920, 720/1080) = 0.667, which yields 1280x720.
        // 4000x3000 gives min(0.32, 0.24) = 0.24, which yields 960x720. Capping at 1 means a small
        // video is never enlarged.
        float scale = Math.min(1f, Math.min((float) MAX_LONG_SIDE / longSide, (float) MAX_SHORT_SIDE / shortSide));
        // even rounds down to an even number with a floor of 2, so 853 becomes 852 and 1 becomes
        // 2.
        int outLong = even(Math.round(longSide * scale));
        int outShort = even(Math.round(shortSide * scale));
        // Mapping the long and short sides back by orientation keeps a portrait 1080x1920 video
        // portrait, giving 720x1280.
        long outWidth = landscape ? outLong : outShort;
        long outHeight = landscape ? outShort : outLong;
        // For example, 1280x720 at 30 fps and 0.1 bit per pixel gives 2,764,800 bps.
        long bitrate = (long) (outWidth * outHeight * FRAME_RATE * BITS_PER_PIXEL);
        // A 320x240 output computes to 230,400 bps and is raised to 500,000. A large output is
        // held at 4,000,000.
        bitrate = Math.max(MIN_BITRATE, Math.min(MAX_BITRATE, bitrate));
        Logger.d(TAG, "transcode " + width + "x" + height + " " + durationMs + "ms -> " + outWidth + "x"
                + outHeight + " " + trimDuration + "ms, " + bitrate + "bps");
        return new long[]{outWidth, outHeight, bitrate};
    }

    /**
     * 不是 mp4、画面超过 1280x720 或长于 MAX_IMPORT_DURATION 的视频需要转码。
     */
    public static boolean needsTranscode(String path, int width, int height, long durationMs) {
        // Any file that does not end in .mp4, including an empty path, needs transcoding
        // regardless of its size or length.
        if (TextUtils.isEmpty(path) || !path.toLowerCase().endsWith(".mp4")) {
            return true;
        }
        // Comparing the long and short sides makes the size limit hold in both orientations. With
        // a width and height of 0, only the length check below can require transcoding.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (longSide > MAX_LONG_SIDE || shortSide > MAX_SHORT_SIDE) {
            return true;
        }
        return durationMs > MAX_IMPORT_DURATION;
    }

    /**
     * 转码输出文件：应用私有目录下 import/VID_时间戳.mp4，目录不存在时创建。
     */
    public static String buildOutputPath(Context context, long timeMillis) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "import");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name depends only on timeMillis, so two calls with the same value return the
        // same path.
        return new File(dir, "VID_" + timeMillis + ".mp4").getAbsolutePath();
    }

    /**
     * 素材列表按播放速度换算后的总时长（毫秒）：每段时长除以它的播放速度，速度为 0 按 1 计。
     */
    public static long getTotalDuration(List models) {
        long total = 0;
        if (models == null) {
            return total;
        }
        // The list is untyped, and any element that is not an MvModel is skipped.
        for (Object object : models) {
            if (object instanceof MvModel) {
                MvModel model = (MvModel) object;
                // Any speed of zero or below is treated as 1.0, so it cannot cause a division by
                // zero.
                double speed = model.getPlaySpeed() > 0 ? model.getPlaySpeed() : 1.0;
                // For example, a 10000 ms clip at speed 2.0 adds 5000, and at 0.5 it adds 20000.
                // The cast truncates the fraction.
                total += (long) (model.getDuration() / speed);
            }
        }
        return total;
    }

    private static int even(int value) {
        return Math.max(2, value / 2 * 2);
    }

    private static int[] readVideoSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // If either dimension is missing from the metadata, null is returned, and
            // computeTranscodeParams then returns null as well.
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
                return null;
            }
            // A parse failure here is caught below and also gives null.
            return new int[]{Integer.parseInt(w.trim()), Integer.parseInt(h.trim())};
        } catch (RuntimeException e) {
            Logger.e(TAG, "readVideoSize() failed: " + path + ", " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
