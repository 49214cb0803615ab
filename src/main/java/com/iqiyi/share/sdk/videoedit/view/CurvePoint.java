/*
 * One point on the centre curve. The constructor ignores its view argument.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 竖版裁剪中心曲线上的一点：时间位置和它在指示线视图中的坐标 {x, y}。
 */
class CurvePoint {

    float position;
    float[] coordinates;

    CurvePoint(IndicateLineView view) {
    }
}
