package com.iqiyi.share.ui.fragment;

import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.ui.view.UploadStatusListener;

/**
 * RecommendFragment's upload rows: tapping a paused or failed upload queues it again; the close
 * button asks whether to discard the upload.
 */
class UploadStatusCallback implements UploadStatusListener {

	/** UploadState.index of a running and a waiting upload */
	private static final int STATUS_UPLOADING = 1;
	private static final int STATUS_WAITING = 2;

	private final RecommendFragment fragment;

	UploadStatusCallback(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUploadItemClick(UploadItem item) {
		int status = item.getStatusIndex();
		if (status == STATUS_UPLOADING || status == STATUS_WAITING) {
			return;
		}
		fragment.selectedUpload = item;
		fragment.cancelSelectedUpload();
	}

	@Override
	public void onUploadClose(UploadItem item) {
		if (item == null) {
			return;
		}
		fragment.selectedUpload = item;
		fragment.showDiscardDialog();
	}
}
