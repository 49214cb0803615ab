/*
 * Makes the play button preview_video_start visible again when the preview player reaches the end;
 * the null check skips a layout without that view.
 */
package com.iqiyi.share.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.iqiyi.share.R;

/**
 * 预览放完：显示播放按钮，下次从头播放。
 */
class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {

	private final CameraPreviewActivity activity;

	PlaybackCompleteListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		View playButton = activity.findViewById(R.id.preview_video_start);
		if (playButton != null) {
			playButton.setVisibility(View.VISIBLE);
		}
	}
}
