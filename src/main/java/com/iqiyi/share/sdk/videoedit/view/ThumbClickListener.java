/*
 * Opens, in the panel, the subtitle whose Total is stored as the clicked view's tag; a view with
 * any other tag, or with none, is ignored.
 */
package com.iqiyi.share.sdk.videoedit.view;

import android.view.View;

import com.iqiyi.share.sdk.videoedit.model.Total;

/**
 * 点缩略图条下的字幕标记，打开这条字幕继续编辑。
 */
class ThumbClickListener implements View.OnClickListener {

    private final SubTitlePanelView panelView;

    ThumbClickListener(SubTitlePanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Total) {
            panelView.showTotal((Total) v.getTag());
        }
    }
}
