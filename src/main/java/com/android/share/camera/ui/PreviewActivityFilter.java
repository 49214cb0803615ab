/*
 * Plays back one recorded video, passed in as the "video_path" extra, on a preview screen whose
 * player, views and flags come from the base class. onCreate reads the video's parameters through
 * H264MediaRecoder and sets up the player and progress bar. Playback waits for the GL surface: its
 * callback posts message 2 to the handler, which reaches onPlayerMessage and startPlay. Player
 * progress goes to the same handler as message 1. Moving on stops and releases the player and
 * hands the same file to the next screen without asking for export.
 */
package com.android.share.camera.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.share.utils.QLog;
import com.iqiyi.share.utils.ToastUtil;
import com.iqiyi.share.sdk.videoedit.StringRes;
import com.android.share.camera.util.FileHelper;
import com.android.share.camera.util.TimerPrefs;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;

public abstract class PreviewActivityFilter extends AbsPreviewActivity implements PreviewProgressHandler.Screen {

    private String videoPath;
    public static final String TAG2 = PreviewActivityFilter.class.getSimpleName();

    /**
     * Created with the activity; onGLSurfaceCreatedListener posts message 2 to it and
     * onVideoProgress posts message 1.
     */
    private Handler handler = new PreviewFilterHandler(this);

    final void initProgressBar() {
        // 设置进度条的长度
        videoProgress.setMax(durationMs);
        videoProgress.setProgress(0);
    }

    final void readVideoParameters() {
        // The array is read by position: 0 width, 1 height, 2 duration in milliseconds, and index
        // 3 feeds both sourceCount and rotation.
        int[] videoInfo = H264MediaRecoder.getVideoParameter(videoPath);
        videoWidth = videoInfo[0];
        videoHeight = videoInfo[1];
        durationMs = videoInfo[2];
        sourceCount = videoInfo[3];
        // Output and pixel sizes start equal to the source size; nothing in this screen changes
        // them.
        outputWidth = videoWidth;
        outputHeight = videoHeight;
        widthPx = videoWidth;
        heightPx = videoHeight;
        rotation = videoInfo[3];
    }

    /** Message 2: the GL surface exists, playing starts. */
    @Override
    public void onPlayerMessage(int what) {
        if (what == 2) {
            startPlay();
        }
    }

    final void startPlay() {
        try {
            // Because of the playing flag, a repeated message 2 does nothing once playback has
            // begun.
            if (!playing) {
                playerView.setOnClickListener(this);
                playerView.startPlay(videoPath, durationMs, sourceCount);
                playing = true;
                isPrepared = true;
                released = false;

                // 首先播放视频
                combineProgress.setVisibility(View.INVISIBLE);
                playerView.setVisibility(View.VISIBLE);
                videoProgress.setVisibility(View.VISIBLE);
                playView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any exception from the player is reported as a damaged file, and the Next button and
            // the tap listener are removed so nothing acts on it.
            ToastUtil.ToastShort(this, getString(StringRes.file_destroy));
            nextView.setVisibility(View.INVISIBLE);
            playerView.setOnClickListener(null);
        }
    }

    @Override
    protected void onNextClicked() {
        Intent intent = createNextIntent();
        intent.putExtra("video_path", videoPath);
        // The file is handed on unchanged, so this screen never asks the next one to export.
        intent.putExtra("is_need_export", false);
        intent.putExtra("video_tag_name", videoTagName);
        // Playback is stopped and the player released before the next screen is started.
        playerView.stopPlay();
        released = true;
        playerView.release();
        startActivity(intent);
        resumingFromEdit = true;
    }

    @Override
    protected void cleanupTemp() {
        FileHelper.deleteFile(videoPath);
    }

    @Override
    protected String getVideoPath() {
        return videoPath;
    }

    @Override
    protected void onRecordPaused() {
        // Saves -1 as the filter, because this screen never sets a filter on the player.
        TimerPrefs.saveFilter(this, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVideoEdit();
        videoPath = getIntent().getStringExtra("video_path");// 前面一个activity传过来的

        // Without a path, the parameters, the player and the progress bar are left unset.
        if (videoPath != null) {
            combineProgress.setVisibility(View.INVISIBLE);
            readVideoParameters();
            initPlayer();
            initProgressBar();
        }
    }

    @Override
    public void onGLSurfaceCreatedListener(SurfaceTexture surface) {
        QLog.d(TAG2, "onGLSurfaceCreatedListener()");

        // Posting message 2 rather than calling startPlay here moves the start onto the handler's
        // thread, where the views are changed.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back marks the screen as exiting and runs the base exit path; the key still goes on
            // to the default handling.
            setExiting(true);
            exitPreview();
        }

        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onVideoProgress(double progress) {
        Message msg = new Message();
        msg.obj = progress;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Called once from onCreate, before the video is read.
     */
    protected abstract void initVideoEdit();

    /**
     * Adds nothing to its base class and only fixes the screen type to this activity.
     */
    private static class PreviewFilterHandler extends PreviewProgressHandler<PreviewActivityFilter> {
        PreviewFilterHandler(PreviewActivityFilter activity) {
            super(activity);
        }
    }
}
