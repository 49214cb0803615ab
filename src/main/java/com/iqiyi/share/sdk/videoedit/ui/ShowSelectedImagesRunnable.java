/*
 * Runnable that loads the list it was given into the image adapter: first the picker's selection
 * type, then the items, then a grid refresh.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import java.util.List;

/**
 * 图片扫描结果交给图片宫格。
 */
class ShowSelectedImagesRunnable implements Runnable {

    private final AbsMediaSelectedActivity activity;
    private final List items;

    ShowSelectedImagesRunnable(AbsMediaSelectedActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        // Skipped when the activity is finishing or the adapter has not been created.
        if (activity.isFinishing() || activity.imageAdapter == null) {
            return;
        }
        activity.imageAdapter.setMediaType(activity.mediaSelectType);
        activity.imageAdapter.setItems(items);
        activity.imageAdapter.notifyDataSetChanged();
    }
}
