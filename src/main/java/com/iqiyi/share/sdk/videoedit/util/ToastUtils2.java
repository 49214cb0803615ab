/*
 * Shows a short Toast for a string resource at a position set by the caller's gravity and pixel
 * offsets.
 */
package com.iqiyi.share.sdk.videoedit.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 可指定位置的短提示。
 */
public class ToastUtils2 {

    private ToastUtils2() {
    }

    /**
     * 按 gravity 和偏移量显示字符串资源 resId 的短 Toast。
     */
    public static void showToast(Context context, int resId, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // The gravity has to be set before show() for the position to apply.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
