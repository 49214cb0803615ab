/*
 * Cancel-button handler that hands all its work to DownloadView.reset and ignores which view was
 * tapped.
 */
package com.iqiyi.share.ui.view;

import android.view.View;

/**
 * DownloadView 的取消按钮：停止下载，清掉显示。
 */
class CancelClickListener implements View.OnClickListener {

	private final DownloadView view;

	CancelClickListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.reset();
	}
}
