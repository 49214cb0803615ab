/*
 * One callback per finished scan; the list is raw, so callers cast each element to EditItemModel
 * themselves.
 */
package com.iqiyi.share.sdk.videoedit.core.album;

import java.util.List;

/**
 * 相册扫描完成的回调（主线程），items 为 EditItemModel 列表，按拍摄时间从新到旧。
 */
public interface MediaLoadListener {
    void onMediaLoaded(List items, AlbumDataType dataType);
}
