/*
 * Hosts an edit fragment for cutting videos, set up from launch extras. onCreate sets a fullscreen
 * window and StrictMode policies, then readIntent collects either prebuilt edit items or video
 * paths, probes the paths and publishes the item list to EditStateManager, and then
 * showEditFragment attaches the fragment with this activity as its callback. Fragment events come
 * back through the EditCallback methods, which pass them on to abstract hooks. onActivityResult
 * hands some request codes to the fragment and sends a final output path to onCutResult or
 * onResultPath. Leaving by back press or onEditFinished marks the fragment as exiting, registers
 * with DraftManager when launched from home, and then calls onExit.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.core.data.DraftManager;
import com.iqiyi.share.sdk.videoedit.core.state.EditStateManager;
import com.iqiyi.share.sdk.videoedit.model.EditItemModel;
import com.iqiyi.share.sdk.videoedit.model.VideoEditDataModel;
import com.iqiyi.share.sdk.videoedit.ui.callback.EditCallback;
import com.iqiyi.share.sdk.videoedit.ui.fragment.EditFragment;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.video.mediaplayer.MvModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for user interaction.
 */
public abstract class AbsVideoCutActivity extends Activity implements EditCallback {

    private static final String TAG = AbsVideoCutActivity.class.getSimpleName();

    /**
     * In draft mode, cutList and effectList are replaced by the draft's secondary and overlay
     * lists in loadVideoModels.
     */
    private List cutList = new ArrayList();
    private List effectList = new ArrayList();
    private List pendingList = new ArrayList();
    /**
     * Filled from the "video_edit_list" extra, or replaced by the single file of a share intent.
     */
    private List videoPaths;
    private List mvModels;
    /**
     * Edit items taken from the intent, or built from videoPaths when the intent carries none.
     */
    private List editItems;
    private EditFragment editFragment;
    /**
     * True when either the "edit_cut_draft" extra or the "edit_is_draft" extra is set.
     */
    private boolean draftMode = false;
    private boolean isMediaSelect = false;
    private boolean createFromDraft = true;
    private int currentIndex;
    private boolean draftFromHome = false;
    /**
     * Together with draftMode, decides whether a final path goes to onCutResult or to
     * onResultPath.
     */
    private boolean newPreview = true;

    /**
     * Runs the same exit sequence as onBackPressed, setting the exiting flag before registering
     * and calling onExit, but without first checking whether an exit is already under way.
     */
    @Override
    public void onEditFinished() {
        editFragment.setExiting(true);
        registerDraftListener();
        onExit();
    }

    @Override
    public void onProgressChanged(float value) {
        // Passes trim progress reported by the fragment straight to the subclass hook.
        onTrimProgress(value);
    }

    protected abstract void onTrimProgress(float value);

    /**
     * Probes each path once and builds an EditItemModel and an MvModel from the same probe result.
     * Null or empty paths yield null models, which are skipped. Both lists are created only when
     * absent, so new entries are appended after any that already exist. In draft mode the MV lists
     * and currentIndex are then overwritten from the draft data, so the MvModels built here are
     * replaced, while the edit items are kept.
     */
    private void loadVideoModels(List list) {
        if (editItems == null) {
            editItems = new ArrayList();
        }

        if (mvModels == null) {
            mvModels = new ArrayList();
        }

        EditItemModel item = null;
        MvModel model = null;
        for (Object object : list) {
            // The list must hold Strings; any other element type throws ClassCastException here.
            String path = (String) object;
            // The probe result is read by index below: 0 is width in pixels, 1 is height, 2 is
            // duration in ms, 3 is rotation.
            int[] info = H264MediaRecoder.getVideoParameter(path);
            item = createEditItem(path, info);
            if (item != null) {
                editItems.add(item);
            }
            model = createMvModel(path, info);
            if (model != null) {
                mvModels.add(model);
            }
        }
        if (draftMode) {
            VideoEditDataModel videoEidtData = DraftManager.getInstance().getEditData();
            mvModels = videoEidtData.getPrimaryMvs();
            cutList = videoEidtData.getSecondaryMvs();
            effectList = videoEidtData.getOverlayMvs();
            currentIndex = videoEidtData.getOutputWidth();
        }
        // Published even when the list is empty, for example when every path was empty.
        EditStateManager.getInstance().setEditItems(editItems);
    }

    /**
     * Returns null for a null or empty path without reading info. Otherwise the item starts at 0,
     * so it covers the whole clip. For example, info {1920, 1080, 5000, 90} gives a 1920x1080 item
     * that lasts 5000 ms with rotation 90. info needs at least four entries.
     */
    private EditItemModel createEditItem(String path, int[] info) {
        EditItemModel item = null;
        if (!TextUtils.isEmpty(path)) {
            item = new EditItemModel();
            item.setPath(path);
            item.setStartTime(0L);
            item.setItemType(MvModel.TYPE_VIDEO);
            item.setDurationMs((long) info[2]);
            item.setWidthPx(info[0]);
            item.setHeightPx(info[1]);
            item.setRotation(info[3]);
        }
        return item;
    }

    /**
     * Uses the same index mapping as createEditItem, with rotation passed to setAngel; it returns
     * null under the same condition.
     */
    private MvModel createMvModel(String path, int[] info) {
        MvModel model = null;
        if (!TextUtils.isEmpty(path)) {
            model = new MvModel();
            model.setPath(path);
            model.setStartTime(0L);
            model.setItemType(MvModel.TYPE_VIDEO);
            model.setDuration(info[2]);
            model.setWidth(info[0]);
            model.setHeight(info[1]);
            model.setAngel(info[3]);
        }
        return model;
    }

    /**
     * Receives the "key_final_path" result when both draftMode and newPreview are set.
     */
    protected abstract void onCutResult(String path);

    public abstract void onStatusChanged(int what);

    /**
     * Registers this activity with the draft manager when started from home.
     */
    private void registerDraftListener() {
        if (draftFromHome) {
            DraftManager.getInstance().register(this);
        }
    }

    /**
     * Reads every flag before it looks at the action, so a share intent still carries its draft
     * flags. A share action replaces the path list with the file in its data URI, and finishes the
     * activity if that file is missing. When neither paths nor items are present the activity
     * finishes. Otherwise, items from the intent take precedence over paths and are published
     * directly, without probing.
     */
    private void readIntent() {
        String action;
        Intent intent = this.getIntent();
        if (intent == null) {
            Logger.error(TAG, "call intent == null");
            return;
        } else {
            videoPaths = intent.getStringArrayListExtra("video_edit_list");
            editItems = intent.getParcelableArrayListExtra("edit_item_list");
            draftMode = intent.getBooleanExtra("edit_cut_draft", false);
            draftMode = draftMode || intent.getBooleanExtra("edit_is_draft", false);
            createFromDraft = intent.getBooleanExtra("create_from_draft", true);
            newPreview = intent.getBooleanExtra("new_preview", true);
            draftFromHome = intent.getBooleanExtra("draft_from_home", false);
        }

        action = intent.getAction();
        if (action != null && action.equals("android.intent.action.ppqshare")) {
            Uri uri = intent.getData();
            String path = null;
            if (uri != null) {
                path = uri.getPath();
            }
            // path is null only when uri is null, so these checks require a non-empty path that
            // FileUtil reports as existing.
            if (uri == null || TextUtils.isEmpty(uri.getPath()) || TextUtils.isEmpty(path) || !FileUtil.exists(path)) {
                Logger.debug(TAG, "uri file == null");
                this.finish();
                return;
            } else {
                if (videoPaths == null) {
                    videoPaths = new ArrayList();
                }
                // Cleared first, so a share intent yields exactly one path even when
                // "video_edit_list" held several.
                videoPaths.clear();
                videoPaths.add(path);
            }
        }

        if (videoPaths == null && editItems == null) {
            Logger.debug(TAG, " input video file list == null");
            this.finish();
        } else {
            if (editItems != null) {
                EditStateManager.getInstance().setEditItems(editItems);
            } else {
                loadVideoModels(videoPaths);
            }
            if (intent.hasExtra("key_is_media_select")) {
                // Stores the extra as given; when the extra is absent the flag stays false.
                isMediaSelect = intent.getBooleanExtra("key_is_media_select", false);
            }
        }
    }

    public abstract void onVideoReady(String path, int[] videoSettings);

    protected abstract void onExit();

    protected abstract void onResultPath(String path);

    /**
     * Reuses the fragment instance if one exists, and copies the current flags into it on every
     * call, so readIntent must run first. The fragment is replaced when one with the same tag is
     * already attached, and added otherwise. commitAllowingStateLoss lets the commit go through
     * even after the activity state has been saved.
     */
    protected void showEditFragment() {
        if (editFragment == null) {
            editFragment = new EditFragment();
        }
        editFragment.setDraftFromHome(draftFromHome);
        editFragment.setDraftMode(draftMode);
        editFragment.setCallback(this);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (getFragmentManager().findFragmentByTag(EditFragment.TAG) != null) {
            ft.replace(IdRes.act_video_edit_fragment, editFragment, EditFragment.TAG);
        } else {
            ft.add(IdRes.act_video_edit_fragment, editFragment, EditFragment.TAG);
        }
        ft.commitAllowingStateLoss();
    }

    public boolean isMediaSelectMode() {
        return isMediaSelect;
    }

    /**
     * Passes touch events on to the edit fragment after normal dispatch.
     *
     * @param ev Touch motion event.
     * @return The result of the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees every touch event after normal dispatch, whether or not a view
        // consumed it.
        boolean result = super.dispatchTouchEvent(ev);
        if (editFragment != null) {
            editFragment.handleTouchEvent(ev);
        }
        return result;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // These request codes are passed to the fragment unchanged.
            case 769:
            case 770:
            case 4099:
                if (editFragment != null) {
                    editFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Only RESULT_OK is handled; the path comes from the "key_final_path" extra. Request
            // codes not listed here are ignored.
            case 1281:
                if (resultCode == Activity.RESULT_OK) {
                    if (draftMode && newPreview) {
                        onCutResult(data.getStringExtra("key_final_path"));
                    } else {
                        onResultPath(data.getStringExtra("key_final_path"));
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The exiting flag keeps repeated back presses from running the exit sequence more than
        // once.
        if (!editFragment.isExiting()) {
            editFragment.setExiting(true);
            registerDraftListener();
            onExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(LayoutRes.act_video_edit);
        // Network access on this thread is only logged, but leaked SQLite objects also kill the
        // process through penaltyDeath.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());

        // Must run before showEditFragment, which copies draftFromHome and draftMode into the
        // fragment.
        this.readIntent();
        this.showEditFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent var, int requestCode) {
        super.startActivityForResult(var, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is resumed; onResume sets the flag again.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "activity stop called");
        editFragment.onHostStop();
    }
}
