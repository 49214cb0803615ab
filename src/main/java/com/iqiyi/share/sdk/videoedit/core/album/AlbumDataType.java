/*
 * The two kinds tell MediaScanner which table to query, and tell the listener which kind of items
 * a result list holds.
 */
package com.iqiyi.share.sdk.videoedit.core.album;

/**
 * 相册扫描结果的种类。
 */
public enum AlbumDataType {
    ALBUM_DATA_TYPE_VIDEO,
    ALBUM_DATA_TYPE_PIC
}
