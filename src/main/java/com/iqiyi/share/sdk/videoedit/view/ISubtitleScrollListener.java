/*
 * Scroll callback for SubtitleScrollView. The default onScrollChanged passes its arguments to
 * onSubScrollChanged2 unchanged.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * SubtitleScrollView 的滚动回调。
 */
public interface ISubtitleScrollListener {
    /**
     * @param byUser 是否由用户拖动（包括拖动后的惯性滚动）
     */
    void onSubScrollChanged2(int l, int t, int oldl, int oldt, boolean byUser);

    void scrollBy(int distanceX);

    default void onScrollChanged(int l, int t, int oldl, int oldt, boolean byUser) {
        onSubScrollChanged2(l, t, oldl, oldt, byUser);
    }
}
