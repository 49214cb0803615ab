/*
 * When the hide animation of a guide card ends, hides the card, stores its guide type as seen
 * through GuideStateStore, and then tells guideListener which type was hidden.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.View;
import android.view.animation.Animation;

import com.iqiyi.share.sdk.videoedit.core.guide.GuideStateStore;

/**
 * 引导卡片的收起动画结束后隐藏卡片，记下该引导已看过，并通知监听者。
 */
class GuideHideListener implements Animation.AnimationListener {

    private final EditGuideTipsView guideView;

    GuideHideListener(EditGuideTipsView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        guideView.setVisibility(View.GONE);
        // showListener holds the guide type. When it is null, nothing is stored.
        if (guideView.showListener != null) {
            GuideStateStore.setGuideShown(guideView.context, guideView.showListener);
        }
        if (guideView.guideListener != null) {
            // The listener is still called when the type is null.
            guideView.guideListener.onGuideHidden(guideView.showListener);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
