/*
 * Prepared callback for the vertical-crop player: it applies the looping flag, seeks to
 * startPosition and records that position as the activity's current one.
 */
package com.iqiyi.share.sdk.videoedit.ui;

import android.media.MediaPlayer;

/**
 * 竖版裁剪的播放器准备好后跳到片段开头（startPosition，毫秒），looping 决定是否循环。
 */
class WifiAlertDelegate implements MediaPlayer.OnPreparedListener {

    private final VerticalCropVideoActivity activity;
    private final int startPosition;
    private final boolean looping;

    WifiAlertDelegate(VerticalCropVideoActivity activity, int startPosition, boolean looping) {
        this.activity = activity;
        this.startPosition = startPosition;
        this.looping = looping;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(looping);
        mp.seekTo(startPosition);
        // Recorded at once, before the seek completes, since seekTo returns without waiting.
        activity.currentPosition = startPosition;
    }
}
