/*
 * After each edit of the subtitle text, it requests a new layout of the sticker frame so the
 * frame's bounds follow the text size.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.text.Editable;

import com.iqiyi.share.ui.AfterTextWatcher;

/**
 * 字幕文字改变后重新布局贴纸框，让边框、删除和缩放按钮跟随文字大小。
 */
class StickerTextWatcher extends AfterTextWatcher {

    private final StickerView stickerView;

    StickerTextWatcher(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        stickerView.mStickerLayout.requestLayout();
    }
}
