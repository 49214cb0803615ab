/*
 * Click handler for the media picker. The two tab buttons flip their selected states and swap the
 * list shown, and cancel goes through normal back navigation. Import gathers the selections from
 * both grids and passes them to the activity in one call.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.view.View;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.ui.adapter.MediaGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选素材界面的点击：视频、图片标签切换列表，取消即返回，导入把两边选中的素材（先视频后图片）交给
 * onMediaListChanged。补选模式（4098）下结果作为挑选结果返回。
 */
class ClickListener implements View.OnClickListener {

    private final AbsMediaSelectedActivity activity;

    ClickListener(AbsMediaSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in turn; a click on any other view does nothing.
        int id = v.getId();
        if (id == IdRes.act_media_select_video_btn) {
            activity.videoTabButton.setSelected(true);
            activity.picTabButton.setSelected(false);
            activity.showVideoList();
        } else if (id == IdRes.act_media_select_pic_btn) {
            activity.videoTabButton.setSelected(false);
            activity.picTabButton.setSelected(true);
            activity.showImageList();
        } else if (id == IdRes.act_media_select_cancel) {
            activity.onBackPressed();
        } else if (id == IdRes.act_media_select_import_btn) {
            // A raw list because it mixes entries from both adapters; video items are added first,
            // so they come before the images.
            List selected = new ArrayList();
            if (activity.videoAdapter != null) {
                selected.addAll(activity.videoAdapter.getSelectedItems());
            }
            if (activity.imageAdapter != null) {
                selected.addAll(activity.imageAdapter.getSelectedItems());
            }
            // With nothing selected in either grid, import is ignored and nothing is reported.
            if (!selected.isEmpty()) {
                // The flag is true only when the picker was opened in add mode.
                activity.onMediaListChanged(selected, activity.mediaSelectType == MediaGridAdapter.MODE_ADD);
            }
        }
    }
}
