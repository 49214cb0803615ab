/*
 * Surface callback for the vertical-crop preview. On the first surface it creates and starts the
 * preview thread and its handler, then sends the start message. On later surfaces it reuses the
 * handler and sends the restart message. Loss of the surface is ignored.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.os.HandlerThread;

import com.iqiyi.share.sdk.videoedit.listener.SurfaceCreatedListener;

/**
 * 预览表面就绪后开工作线程并开始预览；表面销毁时停止预览。
 */
class PreviewSurfaceListener implements SurfaceCreatedListener {

    private final VerticalCropPreviewActivity activity;

    PreviewSurfaceListener(VerticalCropPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceCreated() {
        // previewHandler also marks that the thread exists; getLooper waits until the new thread's
        // looper is ready.
        if (activity.previewHandler == null) {
            activity.handlerThread = new HandlerThread(VerticalCropPreviewActivity.tag);
            activity.handlerThread.start();
            activity.previewHandler = new PreviewHandler(activity, activity.handlerThread.getLooper());
            activity.previewHandler.sendEmptyMessage(257);
        } else {
            activity.previewHandler.sendEmptyMessage(260);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}
