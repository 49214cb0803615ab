/*
 * Back button of the music picker: it resets the shared MusicPlayer first so a preview stops, then
 * closes the screen with a cancelled result.
 */
package com.iqiyi.share.ui;

import android.app.Activity;
import android.view.View;

import com.iqiyi.share.system.MusicPlayer;

/**
 * 选配乐界面的返回：停止试听，不带结果关闭。
 */
class Frame implements View.OnClickListener {

	private final MusicSettingForMVActivity activity;

	Frame(MusicSettingForMVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MusicPlayer.getInstance(activity).reset();
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
