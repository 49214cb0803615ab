/*
 * Once the rightward slide of the copy and delete buttons ends, lays the options bar out again by
 * calling layoutOptions.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.animation.Animation;

/**
 * 展开操作栏时复制、删除右移结束后，按五格布局重新排列。
 */
class ExpandSlideListener implements Animation.AnimationListener {

    private final EditOptionsView optionsView;

    ExpandSlideListener(EditOptionsView optionsView) {
        this.optionsView = optionsView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // false selects the five-slot layout. CollapseSlideListener passes true to get four slots.
        optionsView.layoutOptions(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
