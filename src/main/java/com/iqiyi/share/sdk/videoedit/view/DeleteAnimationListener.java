/*
 * When the closing animation of a dragged image ends, hides the delete layer. For the delete
 * variant, it also sets the icon back to unselected so the next drag starts with the plain icon.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 拖动图片的收尾动画结束后隐藏删除层：100 为松手移回，101 为进入删除图标。
 */
class DeleteAnimationListener implements Animation.AnimationListener {

    static final int ANIMATION_BACK = 100;
    static final int ANIMATION_DELETE = 101;

    private final VideoDeleteView deleteView;
    private final int type;

    DeleteAnimationListener(VideoDeleteView deleteView, int type) {
        this.deleteView = deleteView;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        deleteView.setVisibility(View.GONE);
        // Any type other than 101, including ANIMATION_BACK, leaves the icon state as it is.
        if (type == ANIMATION_DELETE) {
            deleteView.setIconSelected(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
