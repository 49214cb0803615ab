/*
 * When the fade-in of the cut and speed buttons ends, clears the animation from both views so that
 * no finished animation stays attached to them. The other callbacks are empty.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.animation.Animation;

/**
 * 展开操作栏时剪切、变速淡入结束后清掉它们的动画。
 */
class ExpandAlphaListener implements Animation.AnimationListener {

    private final EditOptionsView optionsView;

    ExpandAlphaListener(EditOptionsView optionsView) {
        this.optionsView = optionsView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        optionsView.cutView.clearAnimation();
        optionsView.speedView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
