/*
 * Full-screen preview built around an EffectPlayerFragment declared in the activity_preview
 * layout. The action bar's right button reads next or save depending on the launching intent.
 * Pause, resume and activity results are forwarded to the player. Back asks for confirmation
 * unless the player is loading an effect or exporting. As the fragment host, it appends music
 * tracks to a serialized list file and launches the post screen, passing this activity's extras
 * along.
 */
package com.iqiyi.share.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.iqiyi.share.R;
import com.iqiyi.share.controller.observable.MediaController;
import com.iqiyi.share.controller.observer.MediaObserver;
import com.iqiyi.share.sdk.videoedit.model.MusicTrack;
import com.iqiyi.share.system.ActivitiesInfo;
import com.iqiyi.share.system.IntentFactory;
import com.iqiyi.share.ui.fragment.EffectPlayerFragment;
import com.iqiyi.share.ui.fragment.FragmentHost;
import com.iqiyi.share.ui.fragment.dialog.AlertDialogFragment;
import com.iqiyi.share.ui.view.AlbumRightView;
import com.iqiyi.share.ui.view.CustomActionView;
import com.iqiyi.share.utils.FileUtil;

import java.util.ArrayList;

public class PreviewActivityNew extends BaseActivity implements MediaObserver, FragmentHost {

    AlbumRightView albumRightView;
    EffectPlayerFragment effectPlayerFragment;

    private AlertDialogFragment alertDialog;

    private Handler handler = new Handler();

    @Override
    protected ComponentName getLaunchComponent() {
        return getComponentName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen flags are set on the window before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview);
        setupActionBar(getString(R.string.title_video_save));

        // The fragment is looked up by id from the inflated layout, so this must come after
        // setContentView.
        effectPlayerFragment = (EffectPlayerFragment) getFragmentManager().findFragmentById(
                R.id.effect_player);

        // The rest of the setup runs in DelayedInitTask, 500 ms later, through this activity's
        // handler.
        handler.postDelayed(new DelayedInitTask(this), 500);
        MediaController.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Stops media updates, then dismisses any visible exit dialog.
        MediaController.getInstance().unregister(this);
        dismissAlertDialog();
    }

    /**
     * Overrides the base setup. The bar comes from initActionBar with a back label, and the right
     * button reads next when the intent has "preview_mv_from" (as PromoActivity.launchPreview
     * sets) and save otherwise. The left view's clicks go to BackClickListener.
     */
    @Override
    protected ActionBar setupActionBar(String title) {
        ActionBar actionBar = super.initActionBar(getString(R.string.back), title);

        CustomActionView customView = (CustomActionView) actionBar.getCustomView();

        albumRightView = new AlbumRightView(this);
        if (getIntent().hasExtra("preview_mv_from")) {
            albumRightView.getButton().setText(R.string.next);
        } else {
            albumRightView.getButton().setText(R.string.save);
        }
        customView.setRightView(albumRightView);

        customView.getLeftView().setOnClickListener(new BackClickListener(this));

        return actionBar;
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        dispatchPause(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        dispatchResume(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      
        if (effectPlayerFragment != null) {
            effectPlayerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an effect is loading or an export is running. Otherwise the
        // confirmation dialog is shown instead of finishing at once.
        if (effectPlayerFragment != null && effectPlayerFragment.isLoadingEffect()) {
            return;
        }

        if (effectPlayerFragment.isExportingNow()) {
            return;
        }

        showExitConfirmDialog();
    }

    /**
     * Removes any dialog tagged "alert_dialog" and adds the transaction to the back stack. OK then
     * goes to ExitConfirmListener and cancel to ExitCancelListener.
     */
    final void showExitConfirmDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("alert_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        alertDialog = new AlertDialogFragment();
        alertDialog.setTitle(getString(R.string.dialog_title));
        alertDialog.setMessage(getString(R.string.dialog_leave_preview));
        alertDialog.setPositiveButton(getString(R.string.dialog_ok), new ExitConfirmListener(this));
        alertDialog.setNegativeButton(getString(R.string.dialog_cancel), new ExitCancelListener(this));

        alertDialog.show(ft, "alert_dialog");
    }

    @Override
    public void saveMusicTrack(MusicTrack track) {
        String path = getFilesDir().getAbsolutePath() + "/music/download_music.dat";
        Object obj = FileUtil.readSerObjectFromFile(path);
        ArrayList trackList = null;
        if (obj == null) {
            trackList = new ArrayList();
        } else {
            trackList = (ArrayList) obj;
        }

        trackList.add(track);
        FileUtil.writeSerObjectToFile(trackList, path);
    }

    @Override
    public void launchPostActivity(String path, String videoId, int[] params) {
        Intent postIntent = IntentFactory.getPostIntent(this, path, videoId, params[0], params[1], params[2]);

        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // "activity_from" falls back to GLOBAL_VALUE_INT_FROM_NULL when the launching intent lacks
        // it.
        int originActivity = i.getIntExtra("activity_from", ActivitiesInfo.GLOBAL_VALUE_INT_FROM_NULL);

        if (bundle != null) {
            postIntent.putExtras(bundle);
        }

        postIntent.putExtra("activity_from", originActivity);
        postIntent.putExtra("post_video", postVideo);
        // The topic is added only when postVideo is true. The result returns to onActivityResult
        // with request code 1026 and is forwarded to the player.
        if (postVideo) {
            postIntent.putExtra("post_video_topic", postVideoTopic);
        }
        postIntent.putExtra("is_from_other_app", fromOtherApp);

        startActivityForResult(postIntent, 1026);
    }
}
