/*
 * Lists the clip and upload stages of a processed video, each with a fixed integer index from 1 to
 * 7.
 */
package com.iqiyi.share.controller.videoprocessor;

public enum VideoProcessState {
	STATUS_WAITCLIPING(1), STATUS_CLIPING(2), STATUS_PAUSE(3), STATUS_FAILED(4), 
	STATUS_FINISHED(5), STATUS_UPLOADING(6), STATUS_WAITUPLOADING(7);
	public final int index;
	
	private VideoProcessState(int index){
		this.index = index;
	}
}
