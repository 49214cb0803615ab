/*
 * Handles the confirm button of the music picker.
 */
package com.iqiyi.share.ui;

import android.view.View;

import com.iqiyi.share.system.MusicPlayer;

/**
 * 选配乐界面的“确定”：停止试听，返回所选的配乐。
 */
class OnVideoCropListener implements View.OnClickListener {

	private final MusicSettingForMVActivity activity;

	OnVideoCropListener(MusicSettingForMVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The shared player is reset before confirmSelection runs, so the preview stops first.
		MusicPlayer.getInstance(activity).reset();
		activity.confirmSelection();
	}
}
