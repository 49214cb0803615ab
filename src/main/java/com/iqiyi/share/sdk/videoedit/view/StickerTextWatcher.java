package com.iqiyi.share.sdk.videoedit.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 字幕文字改变后重新布局贴纸框，让边框、删除和缩放按钮跟随文字大小。
 */
class StickerTextWatcher implements TextWatcher {

    private final StickerView stickerView;

    StickerTextWatcher(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        stickerView.mStickerLayout.requestLayout();
    }
}
