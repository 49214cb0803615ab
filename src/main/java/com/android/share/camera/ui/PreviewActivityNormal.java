/*
 * Previews a recording made of several segments, passed in as the "video_path_list" extra, with
 * the chosen camera filter applied to playback. onCreate reads parameters from the first segment,
 * sets up the player and the filter, and starts VideoTask, which joins the segments into
 * outputVideoPath on a background thread. Playback needs both the joined file and the GL surface.
 * Each side sets its own volatile flag and then checks the other's flag, and a side that finds the
 * other ready posts message 2. onPlayerMessage then rereads the parameters from the joined file
 * and starts the player; a failed join posts message 3 instead.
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
import com.android.share.camera.util.FilterList;
import com.android.share.camera.util.TimerPrefs;
import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.video.camcorder.CameraFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class PreviewActivityNormal extends AbsPreviewActivity implements PreviewProgressHandler.Screen {
    public static final String TAG3 = PreviewActivityNormal.class.getSimpleName();

    /**
     * Looked up once from the filter id and passed as both filter arguments of the player.
     */
    private CameraFilter cameraFilter;
    /**
     * Raw segment paths from the intent, in recording order; VideoTask works on a copy, and
     * deleteAllVideos removes the files after a successful join.
     */
    ArrayList videoPathList;
    /**
     * A fresh path from FileHelper that receives the joined video; the next screen, getVideoPath
     * and cleanupTemp all use it.
     */
    String outputVideoPath;
    private int filterType;
    /**
     * Written by onGLSurfaceCreatedListener and read on VideoTask's thread, and previewRequested
     * the other way round, so both are volatile.
     */
    volatile boolean glSurfaceReady = false;
    volatile boolean previewRequested = false;

    final void initVideoInfo2(String videoPath) {
        // Same index layout as the single-file preview: 0 width, 1 height, 2 duration in
        // milliseconds, and 3 copied into both sourceCount and rotation.
        int videoInfo[] = H264MediaRecoder.getVideoParameter(videoPath);
        videoWidth = videoInfo[0];
        videoHeight = videoInfo[1];
        durationMs = videoInfo[2];
        sourceCount = videoInfo[3];
        outputWidth = videoWidth;
        outputHeight = videoHeight;
        widthPx = videoWidth;
        heightPx = videoHeight;
        rotation = videoInfo[3];
        QLog.d(TAG3, "initVideoInfo() mTotalVideoTime = " + durationMs);
        QLog.d(TAG3, "initVideoInfo() mVideoAngle = " + sourceCount);
    }

    /**
     * Message 2 (segments joined and GL surface ready) reads the joined video and plays it;
     * message 3 reports that the segments could not be joined.
     */
    @Override
    public void onPlayerMessage(int what) {
        if (what == 2) {
            // Before this point the parameters come from segment 0 only; they are reread from the
            // joined file so the bar covers every segment. For example, with segments of 3000 and
            // 2000 ms the maximum goes from 3000 to 5000.
            if (!playing) {
                initVideoInfo2(outputVideoPath);
                initProgressBar();
            }
            // startPlay is called even while playing; its guard then skips the start and only
            // shows the views again.
            startPlay(outputVideoPath);
        } else if (what == 3) {
            combineProgress.setVisibility(View.INVISIBLE);
            ToastUtil.ToastShort(this, getString(StringRes.file_destroy));
        }
    }

    final void startPlay(String videoPath) {
        QLog.d(TAG3, "mOutputVideoPath = " + outputVideoPath);
        QLog.d(TAG3, "mTotalVideoTime = " + durationMs);
        try {
            if (!playing) {
                final File videoFile = new File(videoPath);
                // A missing joined file is reported, and the method returns before any flag is
                // set, so a later message 2 can try again.
                if (!videoFile.exists()) {// 安全检查
                    ToastUtil.ToastShort(PreviewActivityNormal.this,
                            getString(StringRes.file_not_exist));
                    return;
                }
                playerView.startPlay(videoPath, durationMs, sourceCount);

                released = false;
                playing = true;
                isPrepared = true;
            }

            combineProgress.setVisibility(View.INVISIBLE);
            playerView.setVisibility(View.VISIBLE);
            videoProgress.setVisibility(View.VISIBLE);
        } catch (Exception e) {

            // A player exception is reported as a damaged file, and the Next button and the tap
            // listener are removed.
            ToastUtil.ToastShort(PreviewActivityNormal.this, getString(StringRes.file_destroy));
            nextView.setVisibility(View.INVISIBLE);
            playerView.setOnClickListener(null);
        }
    }

    private void startBackgroundTask() {

        // The thread holds the activity only through a weak reference, so a closed activity is not
        // kept alive while the segments are joined.
        new VideoTask(this).start();
    }

    /** 删除所有录制的分段视频文件 */

    final void deleteAllVideos() {
        // The unchecked cast holds because the list came from getStringArrayListExtra.
        for (String videoPath : (ArrayList<String>) videoPathList) {
            FileHelper.deleteFile(videoPath);
        }
    }

    final void initProgressBar() {
        // 设置进度条的长度
        videoProgress.setMax(durationMs);
        videoProgress.setProgress(0);
    }

    @Override
    protected void onNextClicked() {
        Intent intent = createNextIntent();
        intent.putExtra("video_path", outputVideoPath);
        // Local imports ask for export only if computeOutputSize says so; recorded segments always
        // ask for it.
        intent.putExtra("is_need_export", fromLocal ? computeOutputSize() : true);
        intent.putExtra("video_filter", filterType);
        intent.putExtra("trans_code_rate", maxDurationSec);
        intent.putExtra("trans_code_height", outputHeight);
        intent.putExtra("trans_code_width", outputWidth);
        intent.putExtra("from_local", fromLocal);
        intent.putExtra("video_tag_name", videoTagName);
        // Clearing playing lets a later startPlay call pass its guard and start the player again.
        playing = false;
        playerView.stopPlay();
        released = true;
        resumingFromEdit = true;
        playerView.release();
        startActivity(intent);
    }

    @Override
    protected void cleanupTemp() {
        // Deletes only the joined file; after a successful join the segments have already been
        // removed by VideoTask.
        FileHelper.deleteFile(outputVideoPath);

    }

    @Override
    protected String getVideoPath() {
        return outputVideoPath;
    }

    @Override
    protected void onRecordPaused() {
        TimerPrefs.saveFilter(this, filterType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVideoEdit();
        // The output path exists before VideoTask starts, because the task copies it in its
        // constructor.
        outputVideoPath = FileHelper.createVideoPath(this);

        final Intent intent = getIntent();
        videoPathList = intent.getStringArrayListExtra("video_path_list");
        // With a missing or empty list nothing is set up and no join starts.
        if (videoPathList != null && videoPathList.size() != 0) {
            initVideoInfo2((String) videoPathList.get(0));
            initPlayer();

            // Defaults to filter 1 when the extra is absent.
            filterType = intent.getIntExtra("filter", 1);
            cameraFilter = FilterList.getFilter(filterType);
            // 播放滤镜使用
            playerView.setCameraFilter(cameraFilter, cameraFilter, 1.0f);

            startBackgroundTask();
            initProgressBar();

        }
    }

    @Override
    public void onGLSurfaceCreatedListener(SurfaceTexture surface) {
        QLog.d(TAG3, "onGLSurfaceCreatedListener()");
        // This flag is set before previewRequested is read, while VideoTask sets previewRequested
        // before reading this flag. With both volatile, at least one side sees the other and posts
        // message 2. If both post it, the playing guard absorbs the second.
        glSurfaceReady = true;
        if (previewRequested) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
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
     * Both the GL callback and VideoTask post to this handler.
     */
    Handler handler = new PreviewNormalHandler(this);

    /**
     * Called once from onCreate, before the segments are read.
     */
    protected abstract void initVideoEdit();

    private static class PreviewNormalHandler extends PreviewProgressHandler<PreviewActivityNormal> {
        PreviewNormalHandler(PreviewActivityNormal activity) {
            super(activity);
        }
    }

    /**
     * Joins the recorded segments, in recording order, into outputVideoPath (one segment is
     * copied), deletes the segments and asks for playing (message 2, sent here when the GL
     * surface already exists, else from onGLSurfaceCreatedListener). A failure sends message 3.
     */
    private static class VideoTask extends Thread {
        private final WeakReference<PreviewActivityNormal> ref;
        private final ArrayList<String> segments;
        private final String output;

        @SuppressWarnings("unchecked")
        VideoTask(PreviewActivityNormal activity) {
            super("PreviewVideoTask");
            ref = new WeakReference<PreviewActivityNormal>(activity);
            // The segment list and output path are copied at construction, so the worker thread
            // does not read those activity fields while it runs.
            segments = new ArrayList<String>((ArrayList<String>) activity.videoPathList);
            output = activity.outputVideoPath;
        }

        @Override
        public void run() {
            // The join runs before the weak reference is checked, so the files are written even if
            // the activity is gone; only the messages and the deletion are then skipped.
            boolean joined = joinSegments();
            PreviewActivityNormal activity = ref.get();
            if (activity == null) {
                return;
            }
            if (!joined) {
                activity.handler.sendEmptyMessage(3);
                return;
            }
            // Segments are deleted only after a successful join, so a failure leaves them on disk.
            activity.deleteAllVideos();
            activity.previewRequested = true;
            if (activity.glSurfaceReady) {
                activity.handler.sendEmptyMessage(2);
            }
        }

        private boolean joinSegments() {
            // An empty list counts as a failed join.
            if (segments.isEmpty()) {
                return false;
            }
            // A single segment needs no concatenation and is copied byte for byte.
            if (segments.size() == 1) {
                return copy(segments.get(0), output);
            }
            // Segments are joined pairwise, carrying the result forward, and only the last step
            // writes to output. With four segments: 0+1 go to output.part1, part1+2 to
            // output.part2, then part2+3 to output. Each part file is deleted in the step after it
            // is used.
            String current = segments.get(0);
            for (int i = 1; i < segments.size(); i++) {
                String target = i == segments.size() - 1 ? output : output + ".part" + i;
                H264MediaRecoder.Concat(current, segments.get(i), target);
                // At i == 1, current is still the first segment, which deleteAllVideos removes
                // later, so only part files are deleted here.
                if (i > 1) {
                    FileHelper.deleteFile(current);
                }
                // Whether Concat succeeded is judged only by whether the target file exists
                // afterwards.
                if (!new File(target).isFile()) {
                    return false;
                }
                current = target;
            }
            return true;
        }

        private static boolean copy(String from, String to) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(to);
                byte[] buffer = new byte[64 * 1024];
                int n;
                // Copies in 64 KB chunks until read reports the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The streams are closed in finally; an error while closing is only logged and
                // does not change the value already returned.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
