package com.iqiyi.share.sdk.videoedit.media.thumbnail;

/**
 * 缩略图的返回形式：位图，或 ARGB 像素数组。
 */
public enum DecodeType {
    DECODE_TYPE_BITMAP,
    DECODE_TYPE_DATA
}
