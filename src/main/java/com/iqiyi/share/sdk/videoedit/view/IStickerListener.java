/*
 * Reports the whole list of subtitle stickers after a change.
 */
package com.iqiyi.share.sdk.videoedit.view;

import java.util.ArrayList;

/**
 * 字幕贴纸列表变化的回调，列表元素为 Total。
 */
public interface IStickerListener {
    void onStickersChanged(ArrayList stickers);
}
