/*
 * When a first-use notice on the subtitle panel closes, stores its type as shown through
 * GuideStateStore, using the panel's context.
 */
package com.iqiyi.share.sdk.videoedit.view;

import com.iqiyi.share.sdk.videoedit.core.guide.GuideStateStore;

/**
 * 字幕面板的首次使用提示关闭后，记下这条提示已看过。
 */
class NoticeFinishListener implements OrientationListener {

    private final SubTitlePanelView panelView;

    NoticeFinishListener(SubTitlePanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onFinish(FullScreenDelegate noticeType) {
        // A null type is skipped, so nothing is written.
        if (noticeType != null) {
            GuideStateStore.setNoticeShown(panelView.context, noticeType);
        }
    }
}
