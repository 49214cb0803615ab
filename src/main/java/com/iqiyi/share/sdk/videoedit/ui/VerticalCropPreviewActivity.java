/*
 * Plays the cropped clip from the vertical crop screen on a GPU surface and returns OK or CANCELED
 * to the caller. onCreate binds the title bar, progress bar and play button. readIntent then takes
 * the first MvModel from the "key_vertical_trim" list. setupSurface sizes the surface and
 * registers a PreviewSurfaceListener, with this activity as the progress listener. startPreview
 * rebuilds a one-model list and starts the surface, and the toggle methods flip the surface
 * between paused and running while posting runnables to the main-thread handler. Back, title back
 * and save each send message 261 to previewHandler before finishing.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.view.GPUSurfaceView;
import com.iqiyi.share.sdk.videoedit.view.VideoProgressListener;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class VerticalCropPreviewActivity extends Activity implements View.OnClickListener, VideoProgressListener {

    static final String tag = VerticalCropVideoActivity.class.getSimpleName();

    private View backLayout;
    private ImageView backIcon;

    private TextView titleText;
    private TextView nextText;

    private ProgressBar progressBar;

    GPUSurfaceView surfaceView;

    private View cropFrame;

    ImageView playButton;

    private MvModel mvModel;
    /**
     * startPreview rebuilds this list to hold only mvModel; until then it stays null, and onResume
     * skips its file check.
     */
    private ArrayList mvModels;

    /**
     * Main-thread handler for the runnables that the playback methods post; readIntent creates it
     * from onCreate.
     */
    private Handler handler;

    HandlerThread handlerThread;
    /**
     * Receives message 261 from finishWithResult and from onDestroy.
     */
    PreviewHandler previewHandler;
    private PreviewSurfaceListener surfaceListener;


    /**
     * The 261 message goes out before the result is set and the activity finishes.
     */
    private void finishWithResult(boolean result) {
        previewHandler.sendEmptyMessage(261);
        if (result) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The handler is created even when the extra is missing, so the playback methods can still
        // post to it.
        handler = new Handler();
        if (intent.hasExtra("key_vertical_trim")) {
            ArrayList array = intent.getParcelableArrayListExtra("key_vertical_trim");
            // Only the first model is used. A null or empty list leaves mvModel null, and
            // startPreview then logs and builds nothing.
            if (array != null && !array.isEmpty()) {
                mvModel = (MvModel) array.get(0);
            } else {
                Logger.log(tag, "vertical trim preivew data == null");
            }
        }
    }

    private void setupSurface() {
        int height = DensityUtil.getScreenHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

        layoutParams.height = height;
        // Gives a 16:9 band from the screen height; for example, 1920 pixels becomes 1080.
        layoutParams.height = (int) (height / 1.7777778F);
        surfaceView.setLayoutParams(layoutParams);

        surfaceListener = new PreviewSurfaceListener(this);
        surfaceView.setOnSurfaceCreatedListener(surfaceListener);
        // Progress from the surface arrives in onProgress.
        surfaceView.setmVideoProgressListener(this);

        // A tap on the surface reaches onClick as act_crop_preivew and toggles playback.
        surfaceView.setOnClickListener(this);
    }

    final void startPreview() {
        if (surfaceView != null) {
            // The surface is stopped first so the list can be rebuilt from scratch on each call.
            surfaceView.stop();
            if (mvModels == null) {
                mvModels = new ArrayList();
            }
            mvModels.clear();
            if (mvModel == null) {
                Logger.log(tag, "current mv model == null");
                return;
            }
            // Any speed passes this test, because no value equals both 0 and 1, so the model is
            // always set to speed 1 before the effect is built.
            if (mvModel.getPlaySpeed() != 0 || mvModel.getPlaySpeed() != 1) {
                mvModel.setPlaySpeed(1);
            }
            mvModels.add(mvModel);
            String path = getApplicationContext().getFilesDir().getAbsolutePath();
            surfaceView.buildEditEffect(mvModels, path, null);
            surfaceView.start();
        }
    }

    final void stopPreview() {
        if (surfaceView != null) {
            surfaceView.stop();
        }
    }

    /**
     * Resumes the surface only if it is paused, then posts PausePlaybackRunnable to the main
     * handler.
     */
    final void pausePlayback() {
        if (surfaceView != null && surfaceView.isPaused()) {
            surfaceView.resume();
        }
        if (handler != null) {
            handler.post(new PausePlaybackRunnable(this));
        }
    }

    /**
     * Pauses the surface unconditionally, then posts ResumePlaybackRunnable.
     */
    final void resumePlayback() {
        if (surfaceView != null) {
            surfaceView.pause();
        }
        if (handler != null) {
            handler.post(new ResumePlaybackRunnable(this));
        }
    }

    /**
     * A paused surface goes through pausePlayback, which resumes it, and then PauseToggleRunnable
     * is posted. A running surface goes through resumePlayback, which pauses it, and then
     * ResumeToggleRunnable is posted. Each branch therefore queues two runnables in that order.
     */
    private void togglePlayback() {
        if (surfaceView != null) {
            if (surfaceView.isPaused()) {
                pausePlayback();
                if (handler != null) {
                    handler.post(new PauseToggleRunnable(this));
                }
            } else {
                resumePlayback();
                if (handler != null) {
                    handler.post(new ResumeToggleRunnable(this));
                }
            }
        }
    }

    @Override
    public void onProgress(double progress) {
        // The value is truncated to int; for example, 99.7 shows as 99.
        progressBar.setProgress((int)progress);
        // At 100 or more, a running surface is paused through togglePlayback and rewound to 0, so
        // the clip stops at its start.
        if (progress >= 100) {
            togglePlayback();
            surfaceView.seekToProgress(0);
        }
    }

    @Override
    public void onProgressFinished(double v) {

    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.vw_edit_title_back_layout) {
            finishWithResult(false);
        } else if (id == IdRes.vw_edit_title_next_text) {
            finishWithResult(true);
        } else if (id == IdRes.vw_play_crop_btn) {
            // The play button only calls pausePlayback, which resumes a paused surface and never
            // pauses a running one.
            pausePlayback();
        } else if (id == IdRes.act_crop_preivew) {
            togglePlayback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_vertical_crop_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        surfaceView = (GPUSurfaceView) findViewById(IdRes.act_crop_preivew);

        backIcon = (ImageView) findViewById(IdRes.vw_title_back_icon);
        backIcon.setImageResource(DrawableRes.action_bar_back_bg);
        backLayout = findViewById(IdRes.vw_edit_title_back_layout);

        titleText = (TextView) findViewById(IdRes.vw_edit_title_title_text);
        titleText.setText(StringRes.preview);

        nextText = (TextView) findViewById(IdRes.vw_edit_title_next_text);
        nextText.setText(StringRes.save);
        nextText.setTextColor(Color.WHITE);

        progressBar = (ProgressBar) findViewById(IdRes.pb_video_progress);
        cropFrame = findViewById(IdRes.vw_play_crop_frame);
        playButton = (ImageView) findViewById(IdRes.vw_play_crop_btn);

        backLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        playButton.setOnClickListener(this);

        readIntent();
        // setupSurface needs surfaceView, which is bound above.
        setupSurface();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewHandler != null) {
            previewHandler.sendEmptyMessage(261);
        }
        // Clears the screen-on flag that onResume adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // State 8 is compared as-is. In that state the play button is shown and the surface's
        // togglePlay is called.
        if(surfaceView.getCurrentState() == 8){
            playButton.setVisibility(View.VISIBLE);
            surfaceView.togglePlay();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes every model whose file no longer exists, and exit records whether any were
        // removed.
        if (mvModels != null) {
            boolean exit = false;
            Iterator iter = mvModels.iterator();
            while (iter.hasNext()) {
                MvModel model = (MvModel) iter.next();
                String path = model.getPath();
                if (!new File(path).exists()) {
                    iter.remove();
                    exit = true;
                }
            }
            if (!mvModels.isEmpty() &&  exit) {
                // TO-DO 文件不存在
            }
            // The screen-on flag is only requested once startPreview has created the list.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }
}
