/*
 * Main-thread handler that keeps preview playback inside the chosen range: each progress position
 * is compared with the activity's static endTime, and the shared MusicPlayer seeks back to
 * startTime once it is passed.
 */
package com.iqiyi.share.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.share.system.MusicPlayer;

/**
 * 试听进度（512，arg1 为位置、arg2 为总时长，毫秒）：播过选取的结尾就回到选取的开头，只试听选中的一段。
 */
class MusicHandler extends Handler {

	private final MusicSettingForMVActivity activity;

	MusicHandler(MusicSettingForMVActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message kinds, and messages reaching a finishing activity, are dropped.
		if (msg.what != 512 || activity.isFinishing()) {
			return;
		}
		int position = msg.arg1;
		int end = MusicSettingForMVActivity.endTime;
		// An endTime not above startTime, such as the 0 and 0 set when a track is tapped, means no
		// range, so playback runs on untouched.
		if (end > MusicSettingForMVActivity.startTime && position >= end) {
			MusicPlayer.getInstance(activity).seekTo(MusicSettingForMVActivity.startTime);
		}
	}
}
