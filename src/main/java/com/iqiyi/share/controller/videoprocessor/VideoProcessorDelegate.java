/*
 * Callback contract that reports an upload item's start, finish, pause, error, deletion and
 * progress to a listener.
 */
package com.iqiyi.share.controller.videoprocessor;

import com.iqiyi.share.model.UploadItem;

public interface VideoProcessorDelegate {
	void onStartUpload(UploadItem item);
	void onFinishUpload(UploadItem item);
	void onPauseUpload(UploadItem item);
	void onErrorUpload(UploadItem item);
	void onDeleteUpload(UploadItem item);
	void onUploadingProgress(UploadItem item);
}
