/*
 * Calls startPlayback when run, unless the activity is finishing.
 */
package com.iqiyi.share.ui;

/**
 * 回到预览界面片刻后接着播放。
 */
class ResumeDelayTask implements Runnable {

	private final CameraPreviewActivity activity;

	ResumeDelayTask(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.startPlayback();
		}
	}
}
