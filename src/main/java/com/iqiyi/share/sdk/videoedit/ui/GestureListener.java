/*
 * Runnable that makes the speed-change screen's play button visible without checking the player's
 * actual state.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 变速预览暂停后（主线程）：显示播放按钮。
 */
class GestureListener implements Runnable {

    private final VideoChangeSpeedActivity activity;

    GestureListener(VideoChangeSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playButton.setVisibility(View.VISIBLE);
    }
}
