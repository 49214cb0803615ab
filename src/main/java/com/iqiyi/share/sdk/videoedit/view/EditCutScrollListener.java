package com.iqiyi.share.sdk.videoedit.view;

/**
 * EditCutScrollView 的滚动回调。
 */
public interface EditCutScrollListener {
    /**
     * @param touching 手指是否在屏幕上
     */
    void onEditCutScrollChanged(int l, int t, int oldl, int oldt, boolean touching);

    /** 手指抬起 */
    void onScrollEnd();
}
