/*
 * Server reply for one uploaded file piece. It holds whether the piece was accepted, the video id
 * returned for the upload, and the MD5 the server computed over that range.
 */
package com.iqiyi.share.model;

import java.io.Serializable;

public class FilePieceResponse implements Serializable{
	
	private static final long serialVersionUID = -8234557570358131596L;
	
	//fileRangeAccept		服务器是否接受此分片。1为接受，0为不接受。
	//fileId				string类型。录像上传后返回的爱奇艺视频id
	//rangeMd5				string类型，服务器计算的分片MD5
	private int fileRangeAccept;
	private String fileId;
	private String rangeMd5;
	
	public int getFileRangeAccept() {
		return fileRangeAccept;
	}
	public void setFileRangeAccept(int fileRangeAccept) {
		this.fileRangeAccept = fileRangeAccept;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getRangeMd5() {
		return rangeMd5;
	}
	public void setRangeMd5(String rangeMd5) {
		this.rangeMd5 = rangeMd5;
	}
}
