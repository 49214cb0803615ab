/*
 * Runnable that hides the speed-change screen's play button with INVISIBLE, so the button keeps
 * its layout space.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

/**
 * 变速预览恢复播放后（主线程）：隐藏播放按钮。
 */
class OrientationListener implements Runnable {

    private final VideoChangeSpeedActivity activity;

    OrientationListener(VideoChangeSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playButton.setVisibility(View.INVISIBLE);
    }
}
