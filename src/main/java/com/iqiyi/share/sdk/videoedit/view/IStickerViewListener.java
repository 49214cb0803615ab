package com.iqiyi.share.sdk.videoedit.view;

import com.iqiyi.share.sdk.videoedit.model.Total;

/**
 * StickerView 与字幕面板之间的回调。
 */
public interface IStickerViewListener {
    /**
     * 填入当前字幕的 {左位置, 上位置, 开始时间, 结束时间, 轨道}
     */
    void fillTimeRange(long[] timeInfo);

    /** 当前播放时间（毫秒） */
    int getCurrentTime();

    void onStickerAdded(Total total);

    void onStickerClicked(Total total);

    void onStickerRemoved(Total total);
}
