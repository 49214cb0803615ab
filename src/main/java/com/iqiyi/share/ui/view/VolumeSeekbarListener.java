/*
 * Callbacks for one drag of a VolumeVerticalSeekbar: its start, each progress change, then its
 * stop.
 */
package com.iqiyi.share.ui.view;

/**
 * VolumeVerticalSeekbar 的拖动：开始、进度改变、结束。
 */
public interface VolumeSeekbarListener {

	void onStartTrackingTouch(VolumeVerticalSeekbar seekbar);

	void onProgressChanged(VolumeVerticalSeekbar seekbar, int progress);

	void onStopTrackingTouch(VolumeVerticalSeekbar seekbar);
}
