// Stand-in for the app's backend (test support, not part of the app): a comment on a video.
package com.iqiyi.share.server;

/**
 * A comment: its id, the video's file id, the writer and the text.
 */
public final class Comment {

	final long seq;
	final String id;
	final String fileId;
	final String uid;
	final String content;
	final long createTime;

	Comment(long seq, String id, String fileId, String uid, String content, long now) {
		this.seq = seq;
		this.id = id;
		this.fileId = fileId;
		this.uid = uid;
		this.content = content;
		this.createTime = now;
	}

	public String getId() {
		return id;
	}

	public String getFileId() {
		return fileId;
	}

	public String getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}
}
