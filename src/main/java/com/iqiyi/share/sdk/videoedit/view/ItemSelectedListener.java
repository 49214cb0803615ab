/*
 * Drag-to-reorder callbacks from EffectScrollView: a selection change, then the drag start with a
 * snapshot bitmap, the moves and the end.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.graphics.Bitmap;

/**
 * EffectScrollView 中拖动排序条目的回调，坐标为屏幕坐标。
 */
public interface ItemSelectedListener {
    void onSelectedStateChanged(boolean selected, int position);

    /** 开始拖动，dragBitmap 为条目截图 */
    void onDragStart(Bitmap dragBitmap, int left, int top);

    void onDragMove(int left, int top);

    void onDragEnd(int left, int top);
}
