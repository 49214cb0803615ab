/*
 * A single callback, fired when a dragged segment enters or leaves the delete area.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 拖动片段进入或离开删除区域时的回调。
 */
public interface DeleteListener {
    void onDeleteAreaChanged(boolean inDeleteArea);
}
