/*
 * The two kinds of first-use notice on the subtitle panel. Each is stored as seen once it closes.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 字幕面板首次使用提示的种类：缩略图位置、时间位置。
 */
public enum FullScreenDelegate {
    NOTICE_TYPE_SUBTITLE_THUMB_POSITION,
    NOTICE_TYPE_SUBTITLE_TIME_POSITION
}
