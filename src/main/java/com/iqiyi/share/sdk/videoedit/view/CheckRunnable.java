/*
 * Polls the horizontal offset of an EditCutScrollView through that view's handler to find when a
 * fling has stopped. It reads and writes the view's checkEnabled, touching, lastOffset and
 * listener fields.
 */
package com.iqiyi.share.sdk.videoedit.view;

/**
 * 每 INTERVAL_MS 检查一次滚动位置，两次相同即认为惯性滚动已停，通知一次 onScrollEnd 并停止检查。
 */
class CheckRunnable implements Runnable {

    static final long INTERVAL_MS = 100;

    private final EditCutScrollView scrollView;

    CheckRunnable(EditCutScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // A finger on the screen or a cleared flag ends the loop without posting this runnable
        // again.
        if (!scrollView.checkEnabled || scrollView.touching) {
            return;
        }
        int offset = scrollView.getScrollX();
        if (offset == scrollView.lastOffset) {
            scrollView.checkEnabled = false;
            // Resetting lastOffset makes the next round store a fresh sample first instead of
            // stopping on its first check.
            scrollView.lastOffset = -100;
            if (scrollView.listener != null) {
                scrollView.listener.onScrollEnd();
            }
        } else {
            scrollView.lastOffset = offset;
            // Each time the offset changes, one more check is scheduled, so the loop runs until
            // two samples taken 100 ms apart are equal.
            scrollView.handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
