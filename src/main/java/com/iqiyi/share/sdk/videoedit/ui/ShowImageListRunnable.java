/*
 * Runnable that switches the picker to its image list through showImageList unless the activity is
 * finishing.
 */
package com.iqiyi.share.sdk.videoedit.ui;

/**
 * 显示图片列表。
 */
class ShowImageListRunnable implements Runnable {

    private final AbsMediaSelectedActivity activity;

    ShowImageListRunnable(AbsMediaSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showImageList();
        }
    }
}
