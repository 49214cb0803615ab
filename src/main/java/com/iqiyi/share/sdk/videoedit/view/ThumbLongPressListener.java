/*
 * Long-press callbacks of EditCutView. The default methods forward onThumbMove, onThumbRelease and
 * onSelectionDeleted to the abstract methods; onCutFinished does nothing unless it is overridden.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * EditCutView 中长按选中片段的回调，坐标相对于 EditCutView。
 */
public interface ThumbLongPressListener {
    void onLongPressStart(int x, int y);

    void onLongPressMove(boolean cancel, int x, int y);

    void onLongPressDrag(int position, int alignIndexPx);

    void onLongPressEnd(int x, int y);

    /**
     * 选中的片段被删除后剪辑点松开
     *
     * @param offset 删除掉的宽度（像素）
     */
    void onCutReleased(int offset);

    /** 拖动选中的片段 */
    default void onThumbMove(int x, int y) {
        onLongPressMove(false, x, y);
    }

    /** 松开选中的片段，delete 表示落在删除区域 */
    default void onThumbRelease(boolean delete, int x, int y) {
        // The delete flag is not passed on; override onThumbRelease to act on it.
        onLongPressEnd(x, y);
    }

    /** 长按被滚动或抬起结束 */
    default void onCutFinished(int x, int y) {
    }

    /** 选中的片段已删除 */
    default void onSelectionDeleted(int deletedWidth) {
        onCutReleased(deletedWidth);
    }
}
