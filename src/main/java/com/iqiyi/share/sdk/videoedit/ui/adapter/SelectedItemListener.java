package com.iqiyi.share.sdk.videoedit.ui.adapter;

import android.view.View;

import com.iqiyi.share.sdk.videoedit.model.EditItemModel;

/**
 * 素材宫格的选择回调。
 */
public interface SelectedItemListener {
    /** 单选模式下点了一个素材 */
    void onMediaItemSelected(EditItemModel model, View item);

    /** 多选模式下取消了一个选择，宿主检查是否已一个都没选 */
    void checkEmptySelection();
}
