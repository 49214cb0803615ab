/*
 * Lets the user choose a vertical crop of a clip while it plays in a VideoView, then passes it to
 * VerticalCropPreviewActivity and returns the accepted model. readIntent loads the first MvModel,
 * schedules delayed playback and gives the model and video ratio to the VerticalCropView. That
 * view reports seeks back through onPlaySeek and onSeekFinished. currentPosition is the shared
 * state: pausePlayer and onPlaySeek write it, and resumePlayer seeks to it before starting.
 * Progress updates run as progressUpdater on a background HandlerThread; stopPlayer and onDestroy
 * remove them.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.iqiyi.share.sdk.videoedit.DrawableRes;
import com.iqiyi.share.sdk.videoedit.IdRes;
import com.iqiyi.share.sdk.videoedit.LayoutRes;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.iqiyi.share.sdk.videoedit.util.Logger;
import com.iqiyi.share.sdk.videoedit.view.PlaySeekListener;
import com.iqiyi.share.sdk.videoedit.view.VerticalCropView;
import com.iqiyi.video.mediaplayer.MvModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 功能描述: 视频的竖版剪切
 */
@SuppressWarnings("unchecked")
public class VerticalCropVideoActivity extends Activity implements View.OnClickListener, PlaySeekListener{

    static final String tag = VerticalCropVideoActivity.class.getSimpleName();

    VideoView videoView;

    VerticalCropView cropView;

    private ImageView backIcon;
    private TextView titleText;
    private TextView nextText;

    ImageView playButton;
    private View cropFrame;

    @SuppressWarnings("rawtypes")
    private ArrayList mvModels;

    MvModel mvModel;

    /**
     * Whole-number copies of the model's start time and duration; the casts drop any fraction, so
     * 1500.9 becomes 1500.
     */
    int startTime;
    int duration;

    private float videoRatio;

    private boolean playing = false;

    /**
     * Main-thread handler for the delayed start and seek-finish runnables.
     */
    Handler uiHandler = new Handler();
    /**
     * Background handler on handlerThread. It stays null if readIntent returns early, so every use
     * checks it first.
     */
    Handler handler;
    private WifiAlertDelegate preparedListener;
    private HandlerThread handlerThread;
    /**
     * Posted to handler by resumePlayer; stopPlayer and onDestroy remove it.
     */
    ProgressUpdater progressUpdater = new ProgressUpdater(this);

    CancelDelegate previewListener;

    /**
     * pausePlayer and onPlaySeek save this position, and resumePlayer restores it.
     */
    int currentPosition;

    /**
     * exitActivity sets this just before stopPlayback.
     */
    boolean finishing = false;

    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_vertical_trim")) {
            ArrayList array = intent.getParcelableArrayListExtra("key_vertical_trim");
            // A null or empty list returns before the handler thread is created, which leaves
            // handler null.
            if (array == null || array.isEmpty()) {
                Logger.log(tag, "vetical trim list == null");
                return;
            }
            mvModel = (MvModel) array.get(0);
            startTime = (int) mvModel.getStartTime();
            duration = (int) mvModel.getDuration();
            // StartPlaybackRunnable starts playback one second later on the main thread.
            uiHandler.postDelayed(new StartPlaybackRunnable(this),1000);
            preparedListener = new WifiAlertDelegate(this, startTime, false);
            videoView.setOnPreparedListener(preparedListener);
            // Falls back to 1.7777778 when the caller sends no ratio.
            videoRatio = intent.getFloatExtra("key_init_video_ratio", 1.7777778F);
            cropView.setData(mvModel, videoRatio);
        }

        // The thread is created whenever the method does not return early, whether or not the
        // extra was present.
        handlerThread = new HandlerThread(tag);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void startPreviewActivity() {
        if (mvModel == null) {
            return;
        }
        Intent intent = new Intent(this, VerticalCropPreviewActivity.class);
        ArrayList<MvModel> array = new ArrayList<>();
        HashMap map = cropView.getCropArray();
        // The crop map is stored on mvModel itself, so the model that onActivityResult later
        // returns carries it too.
        mvModel.setCropInfo(map);
        array.add(mvModel);
        intent.putParcelableArrayListExtra("key_vertical_trim", array);
        // onActivityResult acts on any RESULT_OK, whatever the request code.
        startActivityForResult(intent, 12321);
    }

    private void stopPlayer() {
        Logger.log(tag, "playView: stopPlayer");
        // Pauses only if the video is playing, and stops progress updates without saving the
        // position.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    private void resumePlayer() {
        Logger.log(tag, "playView: resumePlayer");
        // Seeks to the saved position before starting, so playback continues from where a pause or
        // seek left it.
        if (videoView != null &&  (!videoView.isPlaying())) {
            Logger.log(tag, "playView: currentTime: " + currentPosition);
            videoView.seekTo(currentPosition);
            videoView.start();
        }
        cropView.setPlayFinishState(false);
        playButton.setVisibility(View.INVISIBLE);
        if (handler != null) {
            handler.post(progressUpdater);
        }
    }

    final void pausePlayer() {
        Logger.log(tag, "playView: pausePlayer");
        if (videoView != null) {
            // The position is read after pausing so that resumePlayer can seek back to it.
            videoView.pause();
            currentPosition = videoView.getCurrentPosition();
        }
        playButton.setVisibility(View.VISIBLE);
    }

    final void togglePlayer() {
        Logger.log(tag, "playView: togglePlayer");
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                resumePlayer();
                playButton.setVisibility(View.INVISIBLE);
            } else {
                pausePlayer();
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void exitActivity() {
        if (videoView != null) {
            stopPlayer();
            // finishing is set after progress updates are removed and before playback is stopped.
            finishing = true;
            videoView.stopPlayback();
        }
        finish();
    }

    @Override
    public void onPlaySeek(float progress) {
        Logger.log(tag, "playView: onPlaySeek");
        if (videoView != null) {
            videoView.pause();
            // The target is the start plus progress times the duration. For example, start 2000
            // and duration 10000 at progress 0.25 give 4500.
            int position = (int) (mvModel.getStartTime() + mvModel.getDuration() * progress);
            videoView.seekTo(position);
            currentPosition = position;
            // After a seek the video stays paused and the play button is visible.
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSeekFinished(boolean seeking) {
        if (seeking) {
            // Only when seeking is true is SeekFinishRunnable scheduled, 300 ms later.
            uiHandler.postDelayed(new SeekFinishRunnable(this), 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the preview returns the same mvModel, now holding the crop map, under
        // key_vertical_trim_result.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            ArrayList<MvModel> array = new ArrayList<>();
            array.add(mvModel);
            intent.putParcelableArrayListExtra("key_vertical_trim_result", array);
            setResult(RESULT_OK, intent);
            exitActivity();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back then cancels and stops playback the same way as the title back icon.
        setResult(RESULT_CANCELED);
        exitActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.vw_title_back_icon) {
            setResult(RESULT_CANCELED);
            exitActivity();
        } else if (id == IdRes.vw_edit_title_next_text) {
            stopPlayer();
            startPreviewActivity();
        } else if (id == IdRes.vw_play_crop_btn || id == IdRes.vw_play_crop_frame) {
            togglePlayer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(LayoutRes.act_vertical_crop);

        cropView = (VerticalCropView) findViewById(IdRes.act_vertical_crop);
        cropView.setOnPlaySeekListener(this);

        videoView = (VideoView) findViewById(IdRes.vw_play_view);
        backIcon = (ImageView) findViewById(IdRes.vw_title_back_icon);
        backIcon.setImageResource(DrawableRes.cancel_white);
        backIcon.setOnClickListener(this);

        titleText = (TextView) findViewById(IdRes.vw_edit_title_title_text);
        titleText.setText(StringRes.edit_options_trim);

        nextText = (TextView) findViewById(IdRes.vw_edit_title_next_text);
        nextText.setOnClickListener(this);
        nextText.setText(StringRes.next);
        nextText.setTextColor(Color.WHITE);

        playButton = (ImageView) findViewById(IdRes.vw_play_crop_btn);
        cropFrame = findViewById(IdRes.vw_play_crop_frame);

        // readIntent runs last because it uses videoView and cropView, which are bound above.
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are removed before the thread quits, and handler is set to null so later stop
        // or resume calls skip posting.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing through togglePlayer saves currentPosition for the next resume.
        if (videoView.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            togglePlayer();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    protected void onStart() {
        super.onStart();
    }
}
