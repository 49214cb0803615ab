/*
 * One cell of the edit thumbnail strip. Used as a Comparator, it orders cells by rect.left,
 * smallest first.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * 缩略图条中的一格：位置、大小、像素和对应的时间（微秒）。作为 Comparator 时按左边界排序。
 */
class ThumbInfo implements Comparator<Object> {

    Rect rect;
    int width;
    int height;
    /** 像素数组中第一个要画的像素的下标 */
    int offset;
    int[] pixels;
    long timeMs;
    long timestamp;

    ThumbInfo(EditContentView view) {
    }

    ThumbInfo(EditCutView view) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        int left = ((ThumbInfo) lhs).rect.left;
        int right = ((ThumbInfo) rhs).rect.left;
        // Compares the values directly rather than subtracting them; for example, lefts 10 and 40
        // give -1.
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
