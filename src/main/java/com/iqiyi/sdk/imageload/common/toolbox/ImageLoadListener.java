/*
 * Ties one NetworkImageView to its request and reads the view's animators, timing and image
 * resource ids directly.
 */
package com.iqiyi.sdk.imageload.common.toolbox;

import android.animation.Animator;

/**
 * NetworkImageView 的图片请求结果：加载好的图片放进控件（在布局过程中立即得到的，稍后再放，以免在
 * 布局中请求布局），并播放设定的动画；失败时显示出错图片。
 */
class ImageLoadListener implements ImageLoader.ImageListener {

    private final NetworkImageView view;
    private final boolean isInLayoutPass;

    ImageLoadListener(NetworkImageView view, boolean isInLayoutPass) {
        this.view = view;
        this.isInLayoutPass = isInLayoutPass;
    }

    @Override
    public void onResponse(final ImageContainer container, boolean isImmediate) {
        // The posted run calls back with isImmediate false, so the bitmap is set after layout and
        // the animation may then play.
        if (isImmediate && isInLayoutPass) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(container, false);
                }
            });
            return;
        }
        if (container.getBitmap() != null) {
            view.setImageBitmap(container.getBitmap());
            // Immediate results never animate. Each animator is retargeted to this view before the
            // set plays them together.
            if (!isImmediate && view.animators != null && view.animatorSet != null) {
                for (Animator animator : view.animators) {
                    animator.setTarget(view);
                }
                view.animatorSet.playTogether(view.animators);
                view.animatorSet.setDuration(view.animDuration);
                view.animatorSet.setStartDelay(view.animStartDelay);
                view.animatorSet.start();
            }
        } else if (view.defaultImageResId != 0) {
            view.setImageResource(view.defaultImageResId);
        }
    }

    @Override
    public void onErrorResponse(ImageContainer container) {
        // An id of 0 means no error image, so the view keeps what it shows.
        if (view.errorImageResId != 0) {
            view.setImageResource(view.errorImageResId);
        }
    }
}
