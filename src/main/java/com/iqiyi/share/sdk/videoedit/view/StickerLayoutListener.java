/*
 * Records the sticker's first laid-out left and top margins in StickerView's init fields, then
 * unregisters itself.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.ViewTreeObserver;

/**
 * 贴纸框第一次完成布局后记下它的初始边距，供重置时恢复；之后不再监听。
 */
class StickerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final StickerView stickerView;

    StickerLayoutListener(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void onGlobalLayout() {
        // A width of zero means layout has not happened yet, so it keeps listening for the next
        // pass.
        if (stickerView.mStickerLayout.getWidth() == 0) {
            return;
        }
        stickerView.mInitLeftMargin = stickerView.mLayoutParams.leftMargin;
        stickerView.mInitTopMargin = stickerView.mLayoutParams.topMargin;
        stickerView.mStickerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
