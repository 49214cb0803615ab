/*
 * A Handler that holds the crop view only through a weak reference, so a queued message does not
 * keep the view in memory. Message 257 clears the view's moveLocked flag.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 修剪条按下 100 ms 后（消息 257）解除移动锁，此前的移动被忽略，以免轻点被当作拖动。
 */
class CropHandler extends Handler {

    private final WeakReference<EditVideoCropNoImageView> viewRef;

    CropHandler(EditVideoCropNoImageView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        EditVideoCropNoImageView view = viewRef.get();
        // Any other message code, or a view that has been collected, is ignored.
        if (view != null && msg.what == 257) {
            view.moveLocked = false;
        }
    }
}
