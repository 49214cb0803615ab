package com.iqiyi.share.model;

import java.io.Serializable;

/**
 * @Description 打开上传时服务器分配的文件ID及分片上传地址
 */
public class FileIdResponse implements Serializable {

	private static final long serialVersionUID = 5120364378890723541L;

	private String fileId;
	/**
	 * The host the file pieces are sent to, as given by the server.
	 */
	private String uploadUrl;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
}
