package com.iqiyi.share.controller.upload;

import com.iqiyi.share.model.UploadItem;

/**
 * Told by UploadManager (on the main thread) what happens to the uploads; see
 * UploadManager.addListener.
 */
public interface UploadListener {

	void onPrepareUpload(UploadItem item);

	void onStartUpload(UploadItem item);

	void onUploadProgress(UploadItem item);

	void onPauseUpload(UploadItem item);

	/**
	 * @param code the upload's status number after the failure (UploadState.index)
	 */
	void onUploadError(UploadItem item, int code);

	void onFinishUpload(UploadItem item);

	void onDeleteUpload(UploadItem item);

	/** an upload was added to the queue */
	void onUploadListChanged();

	/** after any of the above */
	void onUploadStateChanged();
}
