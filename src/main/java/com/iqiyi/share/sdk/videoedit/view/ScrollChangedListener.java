/*
 * Debounces scrolling of an EditCutScrollView: after the finger lifts, each scroll change reposts
 * one shared CheckRunnable. That runnable therefore runs only once scrolling has stayed quiet for
 * CheckRunnable.INTERVAL_MS.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.ViewTreeObserver;

/**
 * 手指抬起后（checkEnabled）滚动仍在继续时，开始定时检查滚动是否已停下（CheckRunnable）。
 */
class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

    private final EditCutScrollView scrollView;

    ScrollChangedListener(EditCutScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged() {
        if (!scrollView.checkEnabled || scrollView.touching || scrollView.handler == null) {
            return;
        }
        if (scrollView.checkRunnable == null) {
            scrollView.checkRunnable = new CheckRunnable(scrollView);
        }
        // Removing the runnable before posting it keeps at most one check pending.
        scrollView.handler.removeCallbacks(scrollView.checkRunnable);
        scrollView.handler.postDelayed(scrollView.checkRunnable, CheckRunnable.INTERVAL_MS);
    }
}
