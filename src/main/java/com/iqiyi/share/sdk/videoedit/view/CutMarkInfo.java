/*
 * A cut point record that compares by rect.left. The constructor ignores its view argument.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * 剪辑条上的一个剪辑点：所在矩形和宽度。作为 Comparator 时按左边界从左到右排序。
 */
class CutMarkInfo implements Comparator<Object> {

    Rect rect;
    int width;

    CutMarkInfo(EditCutView view) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be CutMarkInfo objects with a non-null rect. Otherwise the cast or
        // the field read throws.
        int left = ((CutMarkInfo) lhs).rect.left;
        int right = ((CutMarkInfo) rhs).rect.left;
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
