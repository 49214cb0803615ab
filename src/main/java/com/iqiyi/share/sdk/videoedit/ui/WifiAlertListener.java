/*
 * Starts the speed-change preview once its surface exists. The first call creates a HandlerThread
 * named by the activity's tag, builds the preview handler on that thread's looper and posts
 * message 257. Later calls, with the handler already set, post 260 instead. Surface destruction is
 * ignored.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.os.HandlerThread;

import com.iqiyi.share.sdk.videoedit.listener.SurfaceCreatedListener;

/**
 * 变速预览表面就绪后开工作线程并开始预览。
 */
class WifiAlertListener implements SurfaceCreatedListener {

    private final VideoChangeSpeedActivity activity;

    WifiAlertListener(VideoChangeSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceCreated() {
        if (activity.previewHandler == null) {
            activity.handlerThread = new HandlerThread(VideoChangeSpeedActivity.tag);
            activity.handlerThread.start();
            activity.previewHandler = new VideoPreparedListener(activity, activity.handlerThread.getLooper());
            activity.previewHandler.sendEmptyMessage(257);
        } else {
            activity.previewHandler.sendEmptyMessage(260);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}
