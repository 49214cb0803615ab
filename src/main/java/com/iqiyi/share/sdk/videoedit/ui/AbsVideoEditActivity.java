/*
 * Hosts EditFragment2 and reacts to its result callbacks. onCreate loads native libraries, sets a
 * fullscreen window and StrictMode, attaches the fragment, and then reads the draft flags. This
 * order matters because readIntentFlags pushes draftFromHome into the fragment that
 * showEditFragment creates. A selected video stops and releases the engine before onVideoEditReady
 * runs. Cancelling, or a back press with no dialog, menu or panel open, marks the fragment as
 * exiting and registers with DraftManager.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.core.data.DraftManager;
import com.iqiyi.share.sdk.videoedit.core.engine.EngineManager;
import com.iqiyi.share.sdk.videoedit.ui.callback.EditResultCallback;
import com.iqiyi.share.sdk.videoedit.ui.fragment.EditFragment2;

/**
 * Base activity hosting the video edit fragment.
 */
public abstract class AbsVideoEditActivity extends Activity implements EditResultCallback {

    /**
     * These default to false, true and false when the extras are absent; they are protected so
     * subclasses can read them.
     */
    protected boolean isDraft = false;
    protected boolean draftFromHome = false;
    protected boolean newPreview = true;

    private static final String TAG = AbsVideoEditActivity.class.getSimpleName();
    private EditFragment2 editFragment;

    /**
     * Requires editFragment to exist, so it can only be called after showEditFragment.
     */
    private void readIntentFlags() {
        this.isDraft = this.getIntent().getBooleanExtra("edit_is_draft", false);
        this.newPreview = this.getIntent().getBooleanExtra("new_preview", true);
        this.draftFromHome = this.getIntent().getBooleanExtra("draft_from_home", false);
        editFragment.setDraftFromHome(this.draftFromHome);
    }

    /**
     * Load native libraries used during edit process.
     */
    private static void loadNativeLibraries() {
        // These run on every onCreate; a library that fails to load throws UnsatisfiedLinkError
        // out of onCreate.
        System.loadLibrary("ppqffmpeg_neon");
        System.loadLibrary("mediaedit");
        System.loadLibrary("vincecore");
        System.loadLibrary("vinceavformat");
        System.loadLibrary("vince++");
        System.loadLibrary("iconv");
        System.loadLibrary("xml2");
        System.loadLibrary("vinceopengl");
    }

    /**
     * Registers this activity with the draft manager.
     */
    private void registerListener() {
        DraftManager.getInstance().register(this);
    }

    /**
     * Add edit fragment.
     */
    protected void showEditFragment() {
        // The callback is set only when the fragment is first created.
        if (editFragment == null) {
            editFragment = new EditFragment2();
            editFragment.setCallback(this);
        }

        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        // Replaces the fragment when one with this tag is already attached, and adds it under the
        // tag otherwise.
        if (this.getFragmentManager().findFragmentByTag(EditFragment2.TAG) != null) {
            ft.replace(IdRes.act_video_edit_fragment, editFragment);
        } else {
            ft.add(IdRes.act_video_edit_fragment, editFragment, EditFragment2.TAG);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onVideoSelected(String path, int[] videoSettings) {
        // The engine is stopped and released before the subclass receives the chosen path.
        EngineManager.getInstance(this).stop();
        EngineManager.getInstance(this).release();
        this.onVideoEditReady(path, videoSettings);
    }

    @Override
    public void onCancel() {
        // Marks the fragment as exiting before it registers and finishes.
        editFragment.setExiting(true);
        this.registerListener();
        this.finish();
    }

    protected abstract void onVideoEditReady(String path, int[] info);

    @Override
    public String getSourcePath() {
        return getOutputPath();
    }

    protected abstract String getOutputPath();

    @Override
    public void onBackPressed() {
        // Each back press closes the topmost open layer, checked in the order dialog, menu, panel.
        // Only when none of them is shown does the activity go back and register with
        // DraftManager.
        if (editFragment != null && editFragment.isDialogShown()) {
            editFragment.dismissDialog();
        } else if (editFragment != null && editFragment.isMenuShown()) {
            editFragment.hideMenu();
        } else if (editFragment != null && editFragment.isPanelShown()) {
            editFragment.hidePanel();
        } else {
            super.onBackPressed();
            this.registerListener();
            editFragment.setExiting(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeLibraries();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(LayoutRes.act_video_edit);
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
        // Creates the fragment that readIntentFlags writes into on the next line.
        this.showEditFragment();
        this.readIntentFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Keeps the screen on only between onResume and onPause.
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
