/*
 * Each callback passes the bar itself, so one listener can serve several bars.
 */
package com.iqiyi.share.ui.view;

/**
 * SegmentedSeekBar 的拖动：开始、进度（0–100）改变、结束。
 */
public interface SeekBarChangeListener {

	void onStartTrackingTouch(SegmentedSeekBar seekBar);

	void onProgressChanged(SegmentedSeekBar seekBar, int progress);

	void onStopTrackingTouch(SegmentedSeekBar seekBar);
}
