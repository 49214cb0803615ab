/*
 * Runnable that clears the media picker's keep-screen-on window flag, so the screen can time out
 * again.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.WindowManager;

/**
 * 转码引擎停下后（主线程）：不再需要保持屏幕常亮。
 */
class ReleaseRunnable implements Runnable {

    private final AbsMediaSelectedActivity activity;

    ReleaseRunnable(AbsMediaSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
