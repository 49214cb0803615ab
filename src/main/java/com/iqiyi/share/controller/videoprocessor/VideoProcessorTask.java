/*
 * Moves one VideoProcessorModel through clipping and then into the upload queue. setClipController
 * must be called before startProcess, because it registers this task as the controller's callback
 * target and startProcess uses that controller when a clip is needed. The clip callbacks update
 * the model's flags and report to the VideoProcessorManager singleton. An upload item is queued
 * only after the clip has finished.
 */
package com.iqiyi.share.controller.videoprocessor;

import com.iqiyi.share.controller.upload.UploadManager;
import com.iqiyi.share.controller.upload.UploadState;
import com.iqiyi.share.controller.video.VideoClipController;
import com.iqiyi.share.model.UploadItem;
import com.iqiyi.share.model.VideoClipModel;
import com.iqiyi.share.model.VideoProcessorModel;

import java.util.ArrayList;

public class VideoProcessorTask implements VideoClipController.VideoClipDelegate{
	private VideoProcessorModel processorModel;
	private VideoClipController videoClipController = null;
	private VideoProcessorDelegate processorDelegate = null;
	
	public VideoProcessorTask(VideoProcessorModel model){
		this.processorModel = model;
	}
	
	public void setClipController(VideoClipController clipController){
		this.videoClipController = clipController;
		this.videoClipController.setVideoClipDelegate(this);
	}
	
	//开始剪接
	public void startProcess(){
		// A finished clip makes this a no-op, so calling it again neither restarts clipping nor
		// queues another upload.
		if(!this.processorModel.isFinishClip()){
			if(this.processorModel.needClip()){
				VideoClipModel model = this.processorModel.getVideoClipModel();
				this.videoClipController.startProcess(model, true);
			}else{
				// When no clip is needed, the clip is marked done at once and the model's own clip
				// settings become the shared video, unless sharing was cancelled.
				this.processorModel.finishClip(true);
				if(!processorModel.getCancelShare()){
					this.processorModel.setShareVideoClip(this.processorModel.getVideoClipModel());
					retryUploadTask();
				}else{
					VideoProcessorManager.getInstance().cancelTask(processorModel);
				}
			}
		}
	}
	
	//再次尝试加入上传任务
	public void updateProcessorModel(VideoProcessorModel model){
		// The argument is not read; only this task's own model is checked again.
		retryUploadTask();
	}
	
	//重新加入Upload task  ----VideoProcessState.STATUS_UPLOADING
	public void retryUploadTask(){
		// All three conditions must hold. Setting startUpload afterwards means repeated calls from
		// startProcess, updateProcessorModel or the clip success callback queue the item at most
		// once.
		if(this.processorModel.isFinishClip() && this.processorModel.isUpdated() && !this.processorModel.isStartUpload()){
			UploadItem uploadItem = this.processorModel.generateUploadItem();
			UploadManager.getInstance().addTaskSync(uploadItem);
			this.processorModel.setProcessorState(VideoProcessState.STATUS_UPLOADING);
			this.processorModel.setStartUpload(true);
		}
	}
	
	//设置回调函数
	public void setProcessDelegate(VideoProcessorDelegate delegate){
		this.processorDelegate = delegate;
	}

	@Override
	public void onVideoClipStart() {
		this.processorModel.startClip(true);
	}

	@Override
	public void onVideoClipSuccess(VideoClipModel model, boolean success) {
		//将model拷贝给分享视频信息
		this.processorModel.finishClip(true);
		this.processorModel.setShareVideoClip(model);
		VideoProcessorManager.getInstance().notifyfinish(false, null);
		VideoProcessorManager.getInstance().finishNotifyProgress();
		if(!this.processorModel.getCancelShare()){
			retryUploadTask();
		}else{
			VideoProcessorManager.getInstance().cancelTask(processorModel);
		}
	}

	@Override
	public void onVideoClipFail(String fakeVideoPath) {
		VideoProcessorManager.getInstance().notifyError(false, null);
		VideoProcessorManager.getInstance().removeTask(processorModel);
	}

	@Override
	public void onVideoClipError(int errorCode) {
		// An error code of zero is ignored; any other code reports the error and removes this
		// task.
		if(errorCode != 0x00){
			VideoProcessorManager.getInstance().notifyError(false, null);
			VideoProcessorManager.getInstance().removeTask(processorModel);
		}
	}

	@Override
	public void onVideoClipProgressChange(int progress) {
		ArrayList<UploadItem> uploadingList = UploadManager.getInstance().getUploadingList();
		// If any upload is running or waiting, clipping gives way: the model goes back to
		// waiting-for-clip, the controller is stopped and no progress is reported.
		for(UploadItem item : uploadingList){
			if(item.getStatus() == UploadState.STATUS_UPLOADING || item.getStatus() == UploadState.STATUS_WAITING){
				this.processorModel.startClip(false);
				this.processorModel.finishClip(false);
				this.processorModel.setProcessorState(VideoProcessState.STATUS_WAITCLIPING);
				this.videoClipController.stopProcess();
				return;
			}
		}
		VideoProcessorManager.getInstance().notifyProcess(false, progress, null);
	}
}
