/*
 * When the fade-out of the options bar ends, sets the options view's cutView and speedView to
 * GONE. The start and repeat callbacks do nothing.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 收起操作栏时剪切、变速淡出结束后隐藏它们。
 */
class CollapseAlphaListener implements Animation.AnimationListener {

    private final EditOptionsView optionsView;

    CollapseAlphaListener(EditOptionsView optionsView) {
        this.optionsView = optionsView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also takes the two buttons out of the layout.
        optionsView.cutView.setVisibility(View.GONE);
        optionsView.speedView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
