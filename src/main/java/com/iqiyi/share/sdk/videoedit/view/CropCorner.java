/*
 * The four corners of the crop frame that a drag can hold.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 裁剪框被拖动的角。
 */
public enum CropCorner {
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM
}
