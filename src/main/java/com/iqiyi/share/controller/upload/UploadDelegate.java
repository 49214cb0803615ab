/*
 * Callback contract through which the upload pipeline reports each upload item's progress to
 * listeners. Every method receives the manager, the task and the item concerned, and most stages
 * come as a finish and error pair, with the error variant also carrying an ErrorCode. Stages
 * covered are start, metadata, video file id, video effect, per-block progress and completion,
 * whole-upload completion and completion notification.
 */
package com.iqiyi.share.controller.upload;

import com.iqiyi.share.controller.http.ErrorCode;
import com.iqiyi.share.model.UploadItem;

public interface UploadDelegate {

	/**
	 * The willUI methods and didUIDeleteUploadModel are named for user actions, while the rest
	 * report pipeline events.
	 */
	public void willUIStartUploadModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void willUIPauseUploadModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didStartUploadModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didFinishMetaData(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didErrorWhenMetaData(final UploadManager manager, final UploadTask task, final UploadItem item, ErrorCode code);
	
	public void didFinishVideoFileId(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didErrorWhenVideoFileId(final UploadManager manager, final UploadTask task, final UploadItem item, ErrorCode code);
	
	public void didFinishVideoEffect(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didErrorWhenVideoEffect(final UploadManager manager, final UploadTask task, final UploadItem item, ErrorCode code);
	
	/**
	 * Has no error counterpart; block failures go to didErrorWhenBlockModel.
	 */
	public void didProgressBlockModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didFinishBlockModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didFinishUploadModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didErrorWhenStartUploadModel(final UploadManager manager, final UploadTask task, final UploadItem item, ErrorCode code);
	public void didErrorWhenBlockModel(final UploadManager manager, final UploadTask task, final UploadItem item, ErrorCode errCode);
	
	public void didFinishNotifyCompleted(final UploadManager manager, final UploadTask task, final UploadItem item);
	public void didErrorWhenNotifyCompleted(final UploadManager manager, final UploadTask task, final UploadItem item, ErrorCode errCode);
	
	/**
	 * Takes no ErrorCode, so a deletion cannot report a failure through this method.
	 */
	public void didUIDeleteUploadModel(final UploadManager manager, final UploadTask task, final UploadItem item);
	
}
