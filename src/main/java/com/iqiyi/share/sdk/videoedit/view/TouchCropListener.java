/*
 * Drag callbacks in three steps: down, then moves carrying the cumulative horizontal delta, then
 * up.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * EditTouchCropView 的拖动回调，delta 为累计的水平位移（像素）。
 */
public interface TouchCropListener {
    void onTouchDown();

    void onTouchMove(float delta);

    void onTouchUp();
}
