/*
 * Shows the download task's callbacks on the view: the percent goes to the bar and to an "N%"
 * label, and a finish sets the bar to 100 and shows the saved path. A finish or a failure also
 * reaches the optional DownloadListener.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

import com.iqiyi.share.net.download.DownloadTask;

/**
 * 把 DownloadView 的下载进度显示在进度条和状态文字上，结果交给它的 DownloadListener。
 */
class DownloadProgressListener implements DownloadTask.ProgressListener {

	private final DownloadView view;

	DownloadProgressListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public void onProgress(int percent) {
		view.progressBar.setProgress(percent);
		view.statusText.setText(percent + "%");
	}

	@Override
	public void onFinished(String savePath) {
		view.progressBar.setProgress(100);
		view.statusText.setText(savePath);
		if (view.downloadListener != null) {
			view.downloadListener.onDownloadFinished(savePath);
		}
	}

	@Override
	public void onFailed(String message) {
		view.statusText.setText(message);
		// On failure the bar is made visible and keeps the last progress it had.
		view.progressBar.setVisibility(View.VISIBLE);
		if (view.downloadListener != null) {
			view.downloadListener.onDownloadFailed(message);
		}
	}
}
