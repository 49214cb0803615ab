/*
 * Once the slide-back animation of the options bar ends, lays the bar out again by calling
 * layoutOptions(true). The other callbacks are empty.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.animation.Animation;

/**
 * 收起操作栏时复制、删除移回后，按四格布局重新排列。
 */
class CollapseSlideListener implements Animation.AnimationListener {

    private final EditOptionsView optionsView;

    CollapseSlideListener(EditOptionsView optionsView) {
        this.optionsView = optionsView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // true selects the four-slot layout. ExpandSlideListener passes false to get five slots.
        optionsView.layoutOptions(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
