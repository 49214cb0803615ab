/*
 * Seek-by-drag callbacks; each passes its source view, so one listener can serve several views.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * VideoTouchSeekView 的拖动定位回调，percent 为 0 到 100。
 */
public interface TouchSeekListener {
    void onTouchDown(VideoTouchSeekView view);

    void onSeeking(VideoTouchSeekView view, double percent);

    void onSeekEnd(VideoTouchSeekView view, double percent);
}
