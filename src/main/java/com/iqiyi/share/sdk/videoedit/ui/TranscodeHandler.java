/*
 * Worker-looper handler for importing on the media picker. Engine work, file checks and reads of
 * video parameters happen on this thread, and only the view changes are sent to the main thread.
 * Both start codes transcode currentItem, and the stop, cancel and share codes each release or
 * read the single output at transcodeOutputPath.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.android.share.opengles.ffmpeg.H264MediaRecoder;
import com.iqiyi.share.utils.FileUtil;

import java.io.File;

/**
 * 导入转码的工作线程。257：首次导入，初始化引擎后开始转码；260：再次导入，直接转码；261：转码结束或
 * 中止，停下引擎，若输出已完成则播放确认动画（之后经 onTransResult 发来 4176）；262：取消，停下引擎、
 * 删掉未完成的输出并重置界面；4176：把转码结果交给 startShare。
 */
class TranscodeHandler extends Handler {

    private final AbsMediaSelectedActivity activity;

    TranscodeHandler(AbsMediaSelectedActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
                // Runs on the same thread before startTranscode, so the copy is finished before
                // transcoding begins.
                activity.copyFfmpegAssets();
                activity.startTranscode(activity.currentItem);
                break;
            case 260:
                activity.startTranscode(activity.currentItem);
                break;
            case 261:
                activity.stopAndRelease();
                showResult();
                break;
            case 262:
                activity.stopAndRelease();
                String output = activity.transcodeOutputPath;
                if (output != null) {
                    // The result of delete is ignored; an output that was never written is simply
                    // absent.
                    new File(output).delete();
                }
                activity.postStopTask();
                break;
            case 4176:
                share();
                break;
            default:
                break;
        }
    }

    private void showResult() {
        final String output = activity.transcodeOutputPath;
        // Without an output file there is nothing to confirm, so no animation plays.
        if (output == null || !FileUtil.exists(output)) {
            return;
        }
        // Parameters are read here on the worker thread; only the view call goes to the main
        // thread.
        final int[] params = H264MediaRecoder.getVideoParameter(output);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Animates only while the import view is still showing, so a view hidden in the
                // meantime is left alone.
                if (activity.importView != null && activity.importView.getVisibility() == View.VISIBLE) {
                    activity.importView.animateIn(params);
                }
            }
        });
    }

    private void share() {
        final String output = activity.transcodeOutputPath;
        if (output == null || activity.currentItem == null || !FileUtil.exists(output)) {
            return;
        }
        // Read again here because the share step may run separately from the stop step.
        final int[] params = H264MediaRecoder.getVideoParameter(output);
        final String source = activity.currentItem.getPath();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.importView != null) {
                    activity.importView.setVisibility(View.GONE);
                }
                // The first three values of the parameter array become the three numeric
                // arguments.
                activity.startShare(output, source, params[0], params[1], params[2]);
            }
        });
    }
}
