/*
 * Handles message 257 for EditCutView. It selects the segment at the press point given in arg1 and
 * arg2; if a segment is selected, it enters long-press mode and reports the start point.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 剪辑条按住 500 ms（消息 257，arg1/arg2 为按下点）进入长按：选中按下处所在的片段并通知监听者。
 */
class ThumbHandler extends Handler {

    /**
     * A weak reference, so a pending message does not keep the view reachable after it is gone.
     */
    private final WeakReference<EditCutView> viewRef;

    ThumbHandler(EditCutView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        EditCutView view = viewRef.get();
        if (view == null || msg.what != 257) {
            return;
        }
        view.updateSelection(msg.arg1, msg.arg2);
        if (view.selectionRight <= view.selectionLeft) {
            return;
        }
        view.inLongPress = true;
        view.invalidate();
        if (view.thumbLongPressListener != null) {
            int middleX = (view.selectionRight - view.selectionLeft) / 2;
            int middleY = view.thumbHeight / 2;
            view.thumbLongPressListener.onLongPressStart(msg.arg1 - middleX, msg.arg2 - middleY);
        }
    }
}
