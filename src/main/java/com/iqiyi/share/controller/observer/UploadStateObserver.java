/*
 * Callbacks for upload lifecycle events. For each event, UploadStateObservable calls one of these
 * methods with the affected UploadItem through Application.runOnUIThread.
 */
package com.iqiyi.share.controller.observer;

import com.iqiyi.share.model.UploadItem;

public interface UploadStateObserver {
	public void onDeleteUpload(UploadItem item);
	public void onFinishUpload(UploadItem item);
	public void onPauseUpload(UploadItem item);
	public void onErrorUpload(UploadItem item);
	public void onStartUpload(UploadItem item);
	public void onUploadingProgress(UploadItem item);
}
