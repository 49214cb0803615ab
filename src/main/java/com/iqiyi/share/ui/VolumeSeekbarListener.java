/*
 * Only the release of the seek bar acts: the bar's progress becomes the shared start time, and the
 * music player jumps there.
 */
package com.iqiyi.share.ui;

import android.widget.SeekBar;

import com.iqiyi.share.system.MusicPlayer;

/**
 * 配乐开始位置的拖动条（毫秒）：松手后从该处开始试听，选取的结尾不早于开头。
 */
class VolumeSeekbarListener implements SeekBar.OnSeekBarChangeListener {

	private final MusicSettingForMVActivity activity;

	VolumeSeekbarListener(MusicSettingForMVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MusicSettingForMVActivity.startTime = seekBar.getProgress();
		// When the old end falls before the new start, the end moves to the track's full duration;
		// for example, a start of 30000 over an end of 20000 sets the end to the duration.
		if (MusicSettingForMVActivity.endTime < MusicSettingForMVActivity.startTime) {
			MusicSettingForMVActivity.endTime = MusicPlayer.getInstance(activity).getDuration();
		}
		MusicPlayer.getInstance(activity).seekTo(MusicSettingForMVActivity.startTime);
	}
}
