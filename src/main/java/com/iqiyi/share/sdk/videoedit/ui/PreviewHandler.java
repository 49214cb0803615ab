/*
 * Runs the activity's preview start and stop on the worker looper it is given, keeping those calls
 * off the main thread. The stop message also ends that looper's thread, and no message runs after
 * that.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 竖版裁剪预览的工作线程：257 开始预览，260 重新开始，261 停止并结束线程。
 */
class PreviewHandler extends Handler {

    private final VerticalCropPreviewActivity activity;

    PreviewHandler(VerticalCropPreviewActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
            case 260:
                activity.startPreview();
                break;
            case 261:
                activity.stopPreview();
                // The thread quits only after stopPreview returns; when handlerThread is null,
                // only the preview stops.
                if (activity.handlerThread != null) {
                    activity.handlerThread.quit();
                }
                break;
            default:
                break;
        }
    }
}
