/*
 * Long-press drag callbacks for a segment on the cut bar, covering start, moves, drag steps, end
 * and release.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 剪辑条长按拖动片段的回调，坐标为屏幕坐标。
 */
public interface CutLongPressListener {
    void onLongPressStart(int x, int y);

    void onLongPressMove(boolean cancel, int x, int y);

    void onLongPressDrag(int position, int alignIndexPx);

    void onLongPressEnd(int x, int y);

    /** 剪辑点已松开 */
    void onPressReleased();
}
