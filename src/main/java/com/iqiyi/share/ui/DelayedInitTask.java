/*
 * Sets the right button's click handler only when the task runs, and only if the activity is still
 * open and has the view.
 */
package com.iqiyi.share.ui;

import android.view.View;

/**
 * 预览界面打开片刻后，标题栏右边的“保存／下一步”开始可用：点它导出视频（加载或导出中不响应）。
 */
class DelayedInitTask implements Runnable {

	private final PreviewActivityNew activity;

	DelayedInitTask(PreviewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || activity.albumRightView == null) {
			return;
		}
		activity.albumRightView.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks while an effect is loading or an export is running are ignored, so a
				// second export cannot start over the first.
				if (activity.effectPlayerFragment != null && !activity.effectPlayerFragment.isLoadingEffect()
						&& !activity.effectPlayerFragment.isExportingNow()) {
					activity.effectPlayerFragment.startExport();
				}
			}
		});
	}
}
