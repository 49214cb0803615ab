package com.iqiyi.share.ui.view;

import android.view.View;

import com.iqiyi.share.model.UploadItem;

/**
 * The close button of UploadView: tells its listener which upload the row shows.
 */
class CloseClickListener implements View.OnClickListener {

	private final UploadView uploadView;

	CloseClickListener(UploadView uploadView) {
		this.uploadView = uploadView;
	}

	@Override
	public void onClick(View v) {
		if (uploadView.closeListener != null) {
			uploadView.closeListener.onUploadClose((UploadItem) uploadView.getTag());
		}
	}
}
