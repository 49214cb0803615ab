/*
 * Upload lifecycle states, each with a fixed numeric index from 1 to 5.
 */
package com.iqiyi.share.controller.upload;

public enum UploadState {
	STATUS_UPLOADING(1), STATUS_WAITING(2), STATUS_PAUSE(3), STATUS_FAILED(4), STATUS_FINISHED(5);
	
	public final int index;
	private UploadState(int index) {
		this.index = index;
	}
}
