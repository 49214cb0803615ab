/*
 * Listens to an item's shift animation during drag reordering. When the animation ends, it logs
 * the direction code and invalidates the EffectScrollView so that the list is drawn again.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.animation.Animation;

import com.iqiyi.share.sdk.videoedit.util.Logger;

/**
 * 拖动排序时条目让位动画的监听：101 向前让位，102 向后让位。结束后重绘列表。
 */
class PreparedDelegate implements Animation.AnimationListener {

    private final EffectScrollView scrollView;
    private final int direction;

    PreparedDelegate(EffectScrollView scrollView, int direction) {
        this.scrollView = scrollView;
        this.direction = direction;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Logger.debug only writes this line when the debug log switch is on.
        Logger.debug("EffectScrollView", "shift animation " + direction + " finished");
        scrollView.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
