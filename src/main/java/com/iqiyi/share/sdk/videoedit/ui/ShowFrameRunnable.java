/*
 * Runnable that puts frameBitmap into the horizontal-crop image view, skipping when either is
 * missing or the bitmap was recycled, since a recycled bitmap cannot be drawn.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 显示图片素材的缩略图。
 */
class ShowFrameRunnable implements Runnable {

    private final HorizontalCropVideoActivity activity;

    ShowFrameRunnable(HorizontalCropVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imageView != null && activity.frameBitmap != null && !activity.frameBitmap.isRecycled()) {
            activity.imageView.setImageBitmap(activity.frameBitmap);
        }
    }
}
