/*
 * Handle-drag callbacks for SubtitleCutView. Each default method forwards to onCutViewUpdate,
 * onLayoutChanged or scrollBy, so an implementer supplies only those three.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * SubtitleCutView 拖动字幕范围把手时的回调。
 */
public interface ISubtitleCutListener {
    /** 把手移动到 currentTime（毫秒）、像素位置 currentSubPos */
    void onCutViewUpdate(long currentTime, int currentSubPos);

    void onLayoutChanged();

    void scrollBy(int distanceX);

    default void onHandleMoved(long time, int position) {
        onCutViewUpdate(time, position);
    }

    default void onSubtitleRangeChanged() {
        onLayoutChanged();
    }

    default void onScrollBy(int distanceX) {
        scrollBy(distanceX);
    }

    /**
     * @param changed 字幕范围是否改变
     */
    default void onHandleReleased(boolean changed) {
        // A release with no range change leads to no layout update.
        if (changed) {
            onLayoutChanged();
        }
    }
}
