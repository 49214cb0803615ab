/*
 * Delivers loaded thumbnails into SubtitleCutView's thumbs. Both callbacks go through fill, which
 * matches cells by the requested item's path and kind, and matches video frames also by exact
 * timestamp. Matching cells share the pixel array and have their size and rect updated. The view
 * is redrawn once if any cell changed.
 */
package com.iqiyi.share.sdk.videoedit.view;

import com.iqiyi.share.sdk.videoedit.media.thumbnail.ThumbCallback;

/**
 * 字幕缩略图条的加载结果：视频帧按文件和时间戳填到对应的格子，图片按文件填到所有同一图片的格子。
 */
class ThumbLoadCallback implements ThumbCallback {

    private final SubtitleCutView cutView;
    private final ThumbItem requested;

    ThumbLoadCallback(SubtitleCutView cutView, ThumbItem requested) {
        this.cutView = cutView;
        this.requested = requested;
    }

    @Override
    public void onThumbPixelsAt(int[] pixels, int width, int height, int reqWidth, int reqHeight,
            long timestamp) {
        fill(pixels, width, height, true, timestamp);
    }

    @Override
    public void onThumbPixels(int[] pixels, int width, int height, int reqWidth, int reqHeight) {
        fill(pixels, width, height, false, 0);
    }

    private void fill(int[] pixels, int width, int height, boolean clip, long timestamp) {
        if (pixels == null || cutView.thumbs == null) {
            return;
        }
        boolean changed = false;
        for (Object object : cutView.thumbs) {
            ThumbItem item = (ThumbItem) object;
            // Cells of the other kind or of another file are skipped; a cell with a null path
            // never matches.
            if (item.isClip != clip || item.path == null || !item.path.equals(requested.path)) {
                continue;
            }
            if (clip && item.timeMs != timestamp) {
                continue;
            }
            item.pixels = pixels;
            item.offset = 0;
            // Only the right and bottom edges move; for example, a rect at left 20 given width 80
            // ends at right 100.
            if (item.width != width || item.height != height) {
                item.width = width;
                item.height = height;
                if (item.rect != null) {
                    item.rect.right = item.rect.left + width;
                    item.rect.bottom = item.rect.top + height;
                }
            }
            changed = true;
        }
        if (changed) {
            cutView.invalidate();
        }
    }
}
