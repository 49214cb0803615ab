/*
 * Completes the shared video-cut screen with the screens it opens and the cleanup it runs on exit.
 * A status change opens MediaSelectedActivity in add mode, passing the status as the picked count
 * (request 4099). Trimming opens VideoEditActivity with the video ratio (request 1281).
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.content.Intent;

import com.iqiyi.share.sdk.videoedit.data.state.EditStateHolder;
import com.iqiyi.share.sdk.videoedit.core.state.EditStateManager;
import com.iqiyi.share.sdk.videoedit.ui.adapter.MediaGridAdapter;

/**
 * 功能描述:视频剪裁
 */
public class VideoCutActivity extends AbsVideoCutActivity{
    @Override
    public void onStatusChanged(int status) {
        Intent intent = new Intent(this, MediaSelectedActivity.class);
        intent.putExtra("key_single_media_select", false);
        intent.putExtra("key_show_already_select", false);
        intent.putExtra("key_media_select", MediaGridAdapter.MODE_ADD);
        intent.putExtra("key_has_picked_count", status);
        startActivityForResult(intent, 4099);
    }

    @Override
    protected void onExit() {
        // Clearing the callback and observers on both getInstance() edit-state objects before
        // finish keeps them from holding references to this activity.
        EditStateManager.getInstance().setCallback(null);
        EditStateManager.getInstance().deleteObservers();
        EditStateHolder.getInstance().setCallback(null);
        EditStateHolder.getInstance().deleteObservers();
        finish();
    }

    @Override
    protected void onTrimProgress(float videoRatio) {
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("key_init_video_ratio", videoRatio);
        startActivityForResult(intent, 1281);
    }

    @Override
    protected void onCutResult(String filePath) {

    }

    @Override
    protected void onResultPath(String filePath) {

    }

    @Override
    public void onVideoReady(String filePath, int[] rotateSize) {

    }
}
