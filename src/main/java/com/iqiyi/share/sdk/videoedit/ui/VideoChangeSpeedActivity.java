/*
 * Previews a clip on a GPU surface and lets the user change its playback speed with a
 * VideoChangeSpeedView. readIntent takes the first MvModel from the "key_change_speed" list and
 * sets the speed view to the model's speed. setupSurface connects the view, play button and
 * surface to this activity. Speed callbacks write the new speed into the model and send numbered
 * messages to previewHandler and uiHandler, but each callback only logs while initializing is
 * true. The back key sends 4177, the same message as a cancelled change, instead of finishing
 * here.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.util.DensityUtil;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.view.GPUSurfaceView;
import com.iqiyi.share.sdk.videoedit.view.SpeedChangeListener;
import com.iqiyi.share.sdk.videoedit.view.VideoChangeSpeedView;
import com.iqiyi.share.sdk.videoedit.view.VideoProgressListener;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 功能描述: 变速Activity
 */
@SuppressWarnings("unchecked")
public class VideoChangeSpeedActivity extends Activity implements View.OnClickListener, VideoProgressListener, SpeedChangeListener {

    static final String tag = VideoChangeSpeedActivity.class.getSimpleName();

    private View previewLayout;

    GPUSurfaceView surfaceView;

    ProgressBar progressBar;

    TextView durationText;

    private ProgressBar videoProgressBar;

    ImageView playButton;

    private WifiAlertListener surfaceListener;

    private ArrayList pendingModels = new ArrayList();

    private ArrayList mvModels;
    MvModel mvModel;

    private VideoChangeSpeedView speedView;

    HandlerThread handlerThread;

    /**
     * Used as a Handler. It receives 260 on a speed change, 4176 with the final speed, 4177 on
     * cancel or back, and 261 on destroy.
     */
    VideoPreparedListener previewHandler;

    /**
     * Set true at the end of onCreate; while it is true, each speed callback only logs.
     */
    boolean initializing = false;

    /**
     * Main-thread handler. It receives 513 after startPreview and 514 after a speed change, and
     * runs the runnables that the playback methods post.
     */
    Handler uiHandler = new FullScreenDelegate(this);

    private void finishWithResult(boolean result) {
        if (result) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void readIntent() {
        Intent intent = getIntent();

        if (intent.hasExtra("key_change_speed")) {
            ArrayList array = intent.getParcelableArrayListExtra("key_change_speed");
            // A null or empty list leaves mvModel null and the speed view untouched.
            if (array == null || array.isEmpty()) {
                Logger.log(tag, "change speed list == null");
                return;
            }
            mvModel = (MvModel) array.get(0);
            // The model's speed is cast to float and selects the speed view's current index.
            speedView.setCurrentSpeedIndex((float) mvModel.getPlaySpeed());
        }
    }

    private void setupSurface() {
        playButton.setOnClickListener(this);
        speedView.setOnChangeSpeedListener(this);

        int height = DensityUtil.getScreenHeight(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();

        layoutParams.height = height;
        // The preview layout, not the surface, gets a 16:9 height from the screen height; for
        // example, 1920 becomes 1080.
        layoutParams.height = (int) (height / 1.7777778F);
        previewLayout.setLayoutParams(layoutParams);

        surfaceListener = new WifiAlertListener(this);
        surfaceView.setOnSurfaceCreatedListener(surfaceListener);
        surfaceView.setmVideoProgressListener(this);

        surfaceView.setOnClickListener(this);
    }

    final void startPreview() {
        if (surfaceView != null) {
            surfaceView.stop();
            if (mvModels == null) {
                mvModels = new ArrayList();
            }
            mvModels.clear();
            if (mvModel == null) {
                Logger.log(tag, "current mv model == null");
                return;
            }
            // The model keeps its current speed, so a speed set by onChangeSpeed applies whenever
            // the preview is rebuilt.
            mvModels.add(mvModel);
            String path = getApplicationContext().getFilesDir().getAbsolutePath();
            surfaceView.buildEditEffect(mvModels, path, null);
            surfaceView.start();
        }
        // 513 is sent even when surfaceView is null, but not when mvModel is null, because of the
        // return above.
        uiHandler.sendEmptyMessage(513);
    }

    final void stopPreview() {
        if (surfaceView != null) {
            surfaceView.stop();
        }
    }

    /**
     * Resumes a paused surface, then posts OrientationListener to uiHandler.
     */
    final void pausePlayback() {
        if (surfaceView != null && surfaceView.isPaused()) {
            surfaceView.resume();
        }
        if (uiHandler != null) {
            uiHandler.post(new OrientationListener(this));
        }
    }

    /**
     * Pauses the surface, then posts GestureListener to uiHandler.
     */
    final void resumePlayback() {
        if (surfaceView != null) {
            surfaceView.pause();
        }
        if (uiHandler != null) {
            uiHandler.post(new GestureListener(this));
        }
    }

    /**
     * A paused surface is resumed through pausePlayback and CancelListener is posted. A running
     * one is paused through resumePlayback and VideoErrorListener is posted.
     */
    private void togglePlayback() {
        if (surfaceView != null) {
            if (surfaceView.isPaused()) {
                pausePlayback();
                if (uiHandler != null) {
                    uiHandler.post(new CancelListener(this));
                }
            } else {
                resumePlayback();
                if (uiHandler != null) {
                    uiHandler.post(new VideoErrorListener(this));
                }
            }
        }
    }

    @Override
    public void onChangeSpeedStart() {
        if (initializing) {
            Logger.log(tag, "onChangeSpeedStart called() init = true");
        } else {
            // Starting a speed change pauses the surface.
            resumePlayback();
        }
    }

    @Override
    public void onProgress(double progress) {
        videoProgressBar.setProgress((int)progress);
        // Only a value of exactly 100 pauses the surface and rewinds it to 0.
        if (progress == 100) {
            resumePlayback();
            surfaceView.seekToProgress(0);
        }
    }

    @Override
    public void onChangeSpeed(float speed) {
        if (initializing) {
            Logger.log(tag, "onChangeSpeed called() init = true");
        } else {
            Logger.log(tag, "change speed : " + speed);
            // The speed is written to the model before the messages are queued, so their handlers
            // run after the model holds the new value.
            mvModel.setPlaySpeed(speed);
            previewHandler.sendEmptyMessage(260);
            uiHandler.sendEmptyMessage(514);
        }
    }

    @Override
    public void onChangeSpeedCancel() {
        if (initializing) {
            Logger.log(tag, "onChangeSpeedCancel called() init = true");
        } else {
            previewHandler.sendEmptyMessage(4177);
        }
    }

    @Override
    public void onProgressFinished(double v) {

    }

    @Override
    public void onChangeSpeedFinish(float speed) {
        if (initializing) {
            Logger.log(tag, "onChangeSpeedFinish called() init = true");
        } else {
            // The final speed is sent in the message bundle under key_change_speed_result, with
            // what set to 4176.
            Message message = new Message();
            message.what = 4176;
            Bundle bundle = new Bundle();
            bundle.putFloat("key_change_speed_result", speed);
            message.setData(bundle);
            previewHandler.sendMessage(message);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity here; the press is forwarded
        // as 4177, the same message as a cancel.
        previewHandler.sendEmptyMessage(4177);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the play button and the surface toggle playback.
        if (id == IdRes.fg_touch_player_btn) {
            togglePlayback();
        } else if (id == IdRes.fg_video_edit_cut_player_view) {
            togglePlayback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(LayoutRes.act_video_edit_change_speed);

        previewLayout = findViewById(IdRes.fg_video_edit_cut_preview_layout);
        surfaceView = (GPUSurfaceView) findViewById(IdRes.fg_video_edit_cut_player_view);
        progressBar = (ProgressBar) findViewById(IdRes.pb_progress);
        videoProgressBar = (ProgressBar) findViewById(IdRes.pb_video_progress);
        playButton = (ImageView) findViewById(IdRes.fg_touch_player_btn);
        durationText = (TextView) findViewById(IdRes.fg_video_duration);
        speedView = (VideoChangeSpeedView) findViewById(IdRes.fg_video_change_speed);

        readIntent();
        setupSurface();

        // Set after readIntent and setupSurface, so speed callbacks that arrive from here on are
        // ignored while it stays true.
        initializing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewHandler != null) {
            previewHandler.sendEmptyMessage(261);
        }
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
        // Removes models whose files are gone. The list only exists after startPreview has run,
        // and only then is the screen-on flag added.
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
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }
}
