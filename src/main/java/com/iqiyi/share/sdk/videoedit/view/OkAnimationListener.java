/*
 * When the fade of the completion icon ends, hands the stored import result to the importListener
 * of the import view.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.animation.Animation;

/**
 * 导入完成的确认图标淡入后，把导入结果交给监听者。
 */
class OkAnimationListener implements Animation.AnimationListener {

    private final VideoImportView importView;
    private final int[] result;
    private final Animation animation;

    OkAnimationListener(VideoImportView importView, int[] result, Animation animation) {
        this.importView = importView;
        this.result = result;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removing this listener from the stored animation means a later run of that same
        // Animation does not deliver the result again.
        this.animation.setAnimationListener(null);
        // The listener is read when the animation ends, so a listener set during the fade still
        // receives the result.
        if (importView.importListener != null) {
            importView.importListener.onTransResult(result);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
