/*
 * A handler on the main looper that polls GPUSurfaceView.getCurProgress and passes the result to
 * the view's videoProgressListener, using two message codes that each post themselves again. It
 * holds the view only weakly, so once the view is collected, any pending message does nothing.
 * Both loops write the view's lastProgress.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * GPUSurfaceView 的进度轮询，在主线程上运行。4097：预览播放中，每 INTERVAL_MS 报告一次 onProgress；
 * 4098：输出文件中，报告 onTranscodeProgress 和 onImportProgress，到 100 时报告 onProgressFinished 和
 * onTranscodeFinished 并停止。stop() 移除两种消息，pause() 只移除 4097。
 */
class GestureListener extends Handler {

    static final long INTERVAL_MS = 100;

    private final WeakReference<GPUSurfaceView> viewRef;

    GestureListener(GPUSurfaceView view) {
        // Binding to the main looper makes the listener callbacks run on the UI thread, whichever
        // thread sends the first message.
        super(Looper.getMainLooper());
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        GPUSurfaceView view = viewRef.get();
        if (view == null) {
            return;
        }
        double progress = view.getCurProgress();
        // NaN fails every comparison, so it is tested on its own. For example, NaN or -3 becomes
        // 0, and 104.2 becomes 100.
        if (Double.isNaN(progress) || progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        VideoProgressListener listener = view.videoProgressListener;
        switch (msg.what) {
            case 4097:
                // A value equal to the last one is not reported again. Two polls that both read
                // 42.0 produce a single onProgress call.
                if (listener != null && progress != view.lastProgress) {
                    listener.onProgress(progress);
                }
                view.lastProgress = progress;
                // The loop posts itself again only while mvState is 8. In any other state it stops
                // after this tick.
                if (view.mvState == 8) {
                    sendEmptyMessageDelayed(4097, INTERVAL_MS);
                }
                break;
            case 4098:
                if (listener != null) {
                    listener.onTranscodeProgress(progress);
                    listener.onImportProgress(progress);
                }
                view.lastProgress = progress;
                // Reaching 100 ends the 4098 loop: the finish callbacks fire and no further 4098
                // is posted.
                if (progress >= 100) {
                    if (listener != null) {
                        listener.onProgressFinished(progress);
                        listener.onTranscodeFinished();
                    }
                } else {
                    sendEmptyMessageDelayed(4098, INTERVAL_MS);
                }
                break;
            default:
                break;
        }
    }
}
