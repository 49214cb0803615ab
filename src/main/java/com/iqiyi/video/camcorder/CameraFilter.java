package com.iqiyi.video.camcorder;

/**
 * Filter type.
 * 
 */
public enum CameraFilter {
    /**
     * Declared first, so its ordinal is 0. The other filters follow in the order declared.
     */
    FILTER_PORTRAIT_NORMAL,
    /** 冷淡 */
    FILTER_PORTRAIT_COOL,
    /** 日系 */
    FILTER_PORTRAIT_JAPAN,
    /** 光彩 */
    FILTER_PORTRAIT_LIGHT,
    /** 香甜 */
    FILTER_PORTRAIT_SWEET,
    /** 美白 */
    FILTER_PORTRAIT_WHITEN,
    /** 冷白皮 */
    FILTER_PORTRAIT_COLD_WHITE,
    /** 粉嫩 */
    FILTER_PORTRAIT_PINK,
    /** 淡雅 */
    FILTER_PORTRAIT_RED_TASSEL
}
