/*
 * Filter-camera preview screen that decides where a finished recording goes next: to the editor,
 * to the video edit screen, or on to publishing. Which edit screen opens depends on whether a
 * saved edit list exists in the app files. Leaving the preview deletes that list.
 */
package com.iqiyi.share.ui;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.sdk.videoedit.app.tracker.ActivityTracker;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.model.VideoEditDataModel;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.system.ActivityNavigator;

import java.io.File;

public class PreviewFilterActivity extends com.android.share.camera.ui.PreviewActivityFilter {

    @Override
    protected void onFinalPathReady(String editFilepath) {
        Intent i = ActivityNavigator.buildEditorIntent(this, editFilepath);
        // The editor is opened as if from a draft of a local file, and it carries the video tag
        // name.
        i.putExtra("create_from_draft", true);
        i.putExtra("from_local", true);
        i.putExtra("video_tag_name", videoTagName);
        startActivity(i);
    }

    @Override
    protected Intent createEditIntent(String editFilepath) {
        // If the saved edit list can be read, the edit screen reopens it with no new item.
        // Otherwise a new item is built from this recording's path, rotation, duration and size,
        // starting at 0 ms.
        Intent result = null;
        String draftPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/VIDEO_EDIT_LIST.dat";
        VideoEditDataModel model = (VideoEditDataModel) FileUtil.readObject(draftPath);
        if (null != model) {
            result = ActivityNavigator.buildVideoEditIntent((Context) this, (EditItemModel) null, true);
        } else {
            EditItemModel editItemModel = new EditItemModel();
            editItemModel.setPath(editFilepath);
            editItemModel.setRotation(rotation);
            editItemModel.setDurationMs((long) durationMs);
            editItemModel.setHeightPx(heightPx);
            editItemModel.setWidthPx(widthPx);
            editItemModel.setStartTime(0L);
            editItemModel.setItemType(1);
            result = ActivityNavigator.buildVideoEditIntent(this, editItemModel, false);
        }
        return result;
    }

    @Override
    protected void cleanupTemp() {
        // Adds nothing to the parent's cleanup.
        super.cleanupTemp();
    }

    @Override
    protected Intent createDraftEditIntent() {
        // Here the draft entry also resumes the saved edit list, giving the same intent that
        // createEditIntent builds when that list exists.
        return ActivityNavigator.buildVideoEditIntent((Context) this, (EditItemModel) null, true);
    }

    @Override
    protected void initVideoEdit() {
        // Registers this screen with the shared activity tracker.
        ActivityTracker.getInstance().track(this);
    }

    @Override
    public Intent createNextIntent() {
        // After the preview, the flow continues to this app's PublishActivity.
        return new Intent(this, PublishActivity.class);
    }

    /**
     * Leaving the preview drops the recording, so a saved edit list (VIDEO_EDIT_LIST.dat, which
     * createEditIntent would open) is deleted with it.
     */
    @Override
    protected void onPreviewDestroyed() {
        new File(getApplicationContext().getFilesDir(), "VIDEO_EDIT_LIST.dat").delete();
    }

}
