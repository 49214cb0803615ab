/*
 * Main-thread handler for the speed-change screen. Message 513 also hides the progress bar and the
 * play button, while 514 only refreshes; both redraw the clip length divided by the current speed.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.Locale;

/**
 * 变速界面的界面更新（主线程）：513 预览已开始，514 速度已改变；两者都按当前速度显示片段时长。
 */
class FullScreenDelegate extends Handler {

    private final VideoChangeSpeedActivity activity;

    FullScreenDelegate(VideoChangeSpeedActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after finish are dropped.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 513:
                activity.progressBar.setVisibility(View.GONE);
                activity.playButton.setVisibility(View.INVISIBLE);
                showDuration();
                break;
            case 514:
                showDuration();
                break;
            default:
                break;
        }
    }

    private void showDuration() {
        if (activity.mvModel == null || activity.durationText == null) {
            return;
        }
        // A speed of zero or less falls back to 1.0, which also avoids dividing by zero.
        double speed = activity.mvModel.getPlaySpeed() > 0 ? activity.mvModel.getPlaySpeed() : 1.0;
        // Example: 90000 ms at speed 2.0 gives 45 s, shown as 00:45; at 0.5 it gives 180 s, shown
        // as 03:00.
        long seconds = Math.round(activity.mvModel.getDuration() / speed / 1000.0);
        activity.durationText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
