/*
 * Operations the subtitle thumbnail panel offers the editor: adding a marker for each Total,
 * reporting the centre position and bounds through an array the caller supplies, and updating the
 * split visibility and the subtitle text.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.widget.ImageView;

import com.iqiyi.share.sdk.videoedit.model.Total;

/**
 * 字幕缩略图条（字幕面板）对编辑界面提供的操作。
 */
public interface ISubtitleThumbListener {
    /** 为一条字幕加上缩略图标记，返回标记视图 */
    ImageView addTotalMarker(Total total);

    /** 中心线的像素位置 */
    int getCenterPos();

    /** 填入 {左位置, 右位置, 开始时间, 结束时间, 中心位置} */
    void getSubtitleBounds(long[] bounds);

    void onLayoutChanged();

    void resetSubtitleState(Total total);

    void setSplitVisible(boolean visible);

    void setSubtitleText(String text);

    void showTotal(Total total);
}
