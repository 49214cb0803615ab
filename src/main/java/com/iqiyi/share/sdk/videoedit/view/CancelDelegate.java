/*
 * When run, reads the panel's currentTab, switches which of the music and filter scroll views is
 * visible, and then reports the tab to the panel's tabChangeListener. The tab is read when the
 * runnable runs, not when it is built.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.View;

/**
 * 特效面板切换标签后执行：按 currentTab 显示音乐或滤镜列表，并通知监听者。转场(3)、字体(4)不切换列表。
 */
class CancelDelegate implements Runnable {

    private final EffectTabPanelView panel;

    CancelDelegate(EffectTabPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        int tab = panel.currentTab;
        // Only tabs 1 and 2 change visibility. Any other value leaves both lists as they are but
        // is still reported.
        if (tab == 1) {
            panel.getMusicScrollView().setVisibility(View.VISIBLE);
            panel.getFilterScrollView().setVisibility(View.GONE);
        } else if (tab == 2) {
            panel.getMusicScrollView().setVisibility(View.GONE);
            panel.getFilterScrollView().setVisibility(View.VISIBLE);
        }
        if (panel.tabChangeListener != null) {
            panel.tabChangeListener.onTabChanged(tab);
        }
    }
}
