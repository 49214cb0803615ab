/*
 * Holds an immutable crop area as fractions of the frame's width and height, and hands the same
 * four values on as an MvModel.CropInfo.
 */
package com.iqiyi.video.mediaplayer;

import java.io.Serializable;

/**
 * 画面上的一块裁剪区域，以画面宽高的比例表示：左、上、宽、高（0 到 1）。
 */
public class CropRect implements Serializable {

    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public CropRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * 同一区域的 MvModel.CropInfo 表示
     */
    public MvModel.CropInfo toCropInfo() {
        // The four fractions pass through unchanged, in left, top, width, height order.
        return new MvModel.CropInfo(left, top, width, height);
    }
}
